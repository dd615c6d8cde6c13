/*
 * Drives EditActivity the way the tools open it, through ImageHelper.openEditor, and checks its
 * frame, filter, sticker, overlay and save paths under Robolectric with native graphics. Offline
 * tests clear the active network through the connectivity shadow so frames come from bundled
 * assets; online tests start ContentServer and wait for its categories and downloads. Background
 * loading is awaited with waitFor, which idles the main looper between short sleeps. Save is
 * followed through ShareImageActivity on to MyCreationActivity, which must then list the saved
 * file.
 */
package com.common.TPView.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.dialog.LoadingDialogBuilder;
import app.frame2.FrameCategoryFragment;
import app.frame2.FrameCategoryFragment2;
import app.image.ImageHelper;
import app.overlay.adapter.FrameOverlayAdapter;
import app.overlay.fragment.FrameSelectionFragment;
import app.sticker.StickerView;
import app.ui.effect.EffectManager;

import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.MyCreationActivity;
import com.vellavik.activity.ShareImageActivity;

import server.content.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {
    /**
     * Application context shared by setUpHost, goOffline and the test bodies.
     */
    Context app = ApplicationProvider.getApplicationContext();

    /** Host fact: GPUImage asks for OpenGL ES 2 before it is made. */
    @Before
    public void setUpHost() {
        ConfigurationInfo gles = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reads as 2.0.
        gles.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);
    }

    void goOffline() {
        // A null active network makes connectivity checks report no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling then sleeping 10 ms, about five seconds; the final assert
        // turns a timeout into a failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the editor the way the tools do: ImageHelper.openEditor from the tool's screen. */
    EditActivity openEditor(Bitmap photo, String type) {
        // A plain Activity is the caller; Robolectric records its start without launching it, so
        // the recorded intent is replayed into buildActivity for the editor.
        Activity tool = Robolectric.buildActivity(Activity.class).setup().get();
        ImageHelper.openEditor(tool, photo, type);
        Intent intent = shadowOf(tool).getNextStartedActivity();
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    static Bitmap photo() {
        // A 300 by 200 photo in one known colour, so the image and save checks have fixed content
        // to compare.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        return photo;
    }

    @Test
    public void showsTheBitmapHandedInWithAFrameFromTheBundledCategoriesAndRunsTheFilters() throws Exception {
        goOffline();
        Bitmap photo = photo();
        EditActivity editor = openEditor(photo, "Photo Edit");
        ImageView mainImage = editor.findViewById(R.id.ivEditImage);
        // assertSame shows the editor displays the very Bitmap handed in, not a copy or a decoded
        // file.
        assertSame(photo, ((BitmapDrawable) mainImage.getDrawable()).getBitmap());

        editor.findViewById(R.id.tvToolFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.getCurrentFragment() instanceof FrameCategoryFragment);
        // Offline and uncached: the categories come from assets/frame, the first one's zip unpacks
        // into a strip of set-default plus its frames.
        RecyclerView strip = editor.getCurrentFragment().getView().findViewById(R.id.recFrame);
        // Child 0 is the set-default entry, so more than one child must exist before a frame can
        // be tapped at index 1.
        waitFor(() -> strip.getChildCount() > 1);
        strip.getChildAt(1).performClick();
        ImageView frame = editor.findViewById(R.id.ivEditFrame);
        Bitmap frameBitmap = ((BitmapDrawable) frame.getDrawable()).getBitmap();
        assertEquals(200, frameBitmap.getWidth());
        // The frame is 200 wide and transparent at (100,100), so its middle lets the photo show
        // through.
        assertEquals(0, Color.alpha(frameBitmap.getPixel(100, 100)));

        // Filters: the original plus every EffectManager effect. GPUImage renders through OpenGL,
        // which Robolectric lacks, so a chosen effect leaves the photo as it was handed in.
        editor.findViewById(R.id.tvToolFilter).performClick();
        RecyclerView filters = editor.findViewById(R.id.rvEditFilter);
        waitFor(() -> filters.getAdapter() != null && filters.getChildCount() > 1);
        assertEquals(1 + EffectManager.EffectType.values().length, filters.getAdapter().getItemCount());
        // Child 1 is the first effect, since child 0 is the original.
        filters.getChildAt(1).performClick();
        // Waits until currentFilter is set and the loading dialog is gone, so the image check
        // below sees the finished result.
        waitFor(() -> editor.currentFilter != null && !LoadingDialogBuilder.loadingDialog.isShowing());
        assertSame(photo, ((BitmapDrawable) mainImage.getDrawable()).getBitmap());
    }

    @Test
    public void aStickerIsPlacedAndSaveWritesThePngAndOpensTheShareScreen() throws Exception {
        goOffline();
        EditActivity editor = openEditor(photo(), "Photo Edit");
        editor.findViewById(R.id.tvToolSticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView stickers = editor.getCurrentFragment().getView().findViewById(R.id.reChild);
        waitFor(() -> stickers.getChildCount() > 0);
        ((ViewGroup) stickers.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup editLayout = editor.findViewById(R.id.rlEditLayout);
        // A placed sticker is added as the last child of rlEditLayout, so it sits above the photo.
        assertTrue(editLayout.getChildAt(editLayout.getChildCount() - 1) instanceof StickerView);

        editor.findViewById(R.id.tvEditSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Save opens a DialogFragment tagged SaveImageDialog, whose btnSave starts the write and
        // the later start of the share screen.
        DialogFragment dialog = (DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SaveImageDialog");
        dialog.getView().findViewById(R.id.btnSave).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);

        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareImageActivity.class.getName(), share.getComponent().getClassName());
        // imageSaveLocation carries the path of the written PNG; its folder is Downloads, then the
        // app_folder string, MyCreation and the type given to openEditor, here Photo Edit.
        File saved = new File(share.getStringExtra("imageSaveLocation"));
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getString(R.string.app_folder) + "/MyCreation/Photo Edit");
        assertEquals(folder, saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
        // The editor finishes once the share screen is started.
        assertTrue(editor.isFinishing());

        ShareImageActivity shareScreen = Robolectric.buildActivity(ShareImageActivity.class, share).setup().get();
        assertNotNull(((ImageView) shareScreen.findViewById(R.id.imgFinalImg)).getDrawable());
        shareScreen.findViewById(R.id.btnWhatsapp).performClick();
        Intent whatsapp = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsapp.getAction());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        // The WhatsApp button sends the saved image as EXTRA_STREAM in an ACTION_SEND aimed at
        // that package.
        assertNotNull(whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        // Back from a share screen opened by the editor goes on to My creations.
        shareScreen.onBackPressed();
        // The start after back may be posted, so it is awaited rather than read at once.
        waitFor(() -> shadowOf(shareScreen).peekNextStartedActivity() != null);
        Intent creations = shadowOf(shareScreen).getNextStartedActivity();
        assertEquals(MyCreationActivity.class.getName(), creations.getComponent().getClassName());
        assertTrue(creations.getBooleanExtra("IS_FROM_EDIT", false));
        MyCreationActivity creationsScreen = Robolectric.buildActivity(MyCreationActivity.class, creations).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView listed = creationsScreen.findViewById(R.id.rvMyCreation);
        // The creations list holds exactly one item, the PNG saved above.
        assertEquals(1, listed.getAdapter().getItemCount());
    }

    @Test
    public void onlineFrameCategoriesComeFromTheContentApiAndTheirThemesDownloadIntoTheStrip() throws Exception {
        ContentServer.start(app);
        EditActivity editor = openEditor(photo(), "Photo Edit");
        editor.findViewById(R.id.tvToolFrame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FrameCategoryFragment categories = (FrameCategoryFragment) editor.getCurrentFragment();
        // Two tabs must come from the content API, and page 0 must exist before it is cast.
        waitFor(() -> categories.tabLayout.getTabCount() == 2 && categories.getFragmentAt(0) != null);
        FrameCategoryFragment2 page = (FrameCategoryFragment2) categories.getFragmentAt(0);
        // Themes whose zip is not here yet sit behind one "Get More" row at the end of the strip.
        waitFor(() -> page.items.get(page.items.size() - 1).getThumnail_Big().equals("DownloadImages")
                && page.recyclerView.findViewHolderForAdapterPosition(page.items.size() - 1) != null);
        page.recyclerView.findViewHolderForAdapterPosition(page.items.size() - 1).itemView.performClick();
        // Downloaded themes join the strip with paths containing /gold/, so any such item shows
        // the download was unpacked.
        waitFor(() -> page.items.stream().anyMatch(item -> item.getThumnail_Big().contains("/gold/")));

        int gold = 0;
        while (!page.items.get(gold).getThumnail_Big().contains("/gold/")) gold++;
        // Copied into a variable that is never reassigned, since the lambda below cannot capture
        // gold, which the loop changes.
        int position = gold;
        waitFor(() -> page.recyclerView.findViewHolderForAdapterPosition(position) != null);
        page.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertNotNull(((ImageView) editor.findViewById(R.id.ivEditFrame)).getDrawable());
        // selectedItemKey is the item's Thumnail_Big with its position appended, e.g. the path
        // followed by 3 at position 3, so the same frame at another position gives a different
        // key.
        assertEquals(page.items.get(position).getThumnail_Big() + position, EditActivity.selectedItemKey);
    }

    @Test
    public void anOverlayFromTheContentApiIsDownloadedThenLaidOverThePhoto() throws Exception {
        ContentServer.start(app);
        EditActivity editor = openEditor(photo(), "Photo Edit");
        editor.findViewById(R.id.tvToolOverlay).performClick();
        // The photo overlay screen's categories, each a page of its overlays
        waitFor(() -> editor.overlayTabs.getTabCount() == 2);
        // Tab 0 is the Light category, whose first overlay is used below.
        assertEquals("Light", editor.overlayTabs.getTabAt(0).getText().toString());
        FrameSelectionFragment[] light = new FrameSelectionFragment[1];
        // Pages are looked up through the fragment manager because the pager creates them later;
        // light is a one-slot array so the lambda can store the match.
        waitFor(() -> {
            for (Fragment page : editor.getSupportFragmentManager().getFragments()) {
                if (page instanceof FrameSelectionFragment && "Light".equals(((FrameSelectionFragment) page).categoryName)
                        && ((FrameSelectionFragment) page).rvFrames.findViewHolderForAdapterPosition(0) != null) {
                    light[0] = (FrameSelectionFragment) page;
                }
            }
            return light[0] != null;
        });
        FrameOverlayAdapter.FrameViewHolder flare = (FrameOverlayAdapter.FrameViewHolder) light[0].rvFrames.findViewHolderForAdapterPosition(0);

        // The first tap downloads it, the next lays it over the photo
        flare.itemView.performClick();
        // Waiting for the holder's progress view to be GONE marks the download as ended before the
        // second tap.
        waitFor(() -> flare.getProgressView().getVisibility() == View.GONE);
        flare.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup editLayout = editor.findViewById(R.id.rlEditLayout);
        // A placed overlay is added as the last child of rlEditLayout, the same way as a sticker.
        assertTrue(editLayout.getChildAt(editLayout.getChildCount() - 1) instanceof StickerView);
        // The flare's white middle, in what Save writes
        Bitmap saved = editor.captureEditLayout();
        // OR-ing with 0xFF000000 forces full alpha, so only the centre pixel's RGB is compared
        // with white, whatever its transparency.
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2) | 0xFF000000);
    }
}
