/*
 * Exercises the status viewer screen under Robolectric. Before each test, the status folder
 * contents prepared by WhatsAppStatuses.setUp are reached through a MediaStore provider, storage
 * permissions are granted, AlrizaStatusMainActivity is launched, and its folder picker is answered
 * with WhatsAppStatuses.TREE. The tests then read the static pager, fragment lists and adapters
 * the screen publishes to check listing, saving into FileSaver's folder, deleting, the player
 * screen and the menu's navigation. Because those lists are static fields, a test that changes
 * one, such as clearing AlrizaVideoPlayerActivity.videos, first reads what it needs from it.
 */
package com.alriza.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.status.fragment.ImageFragment;
import app.status.fragment.PhotoFragment;
import app.status.fragment.VideoListFragment;
import app.status.holder.ImageHolder;
import app.status.model.MediaItem;
import app.status.util.FileSaver;

import com.melbevio.dSLRcameraeffect.R;
import com.melbevio.dSLRcameraeffect.WhatsAppStatuses;
import com.vellavik.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.media.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    private AlrizaStatusMainActivity activity;

    @Before
    public void openWithTheStatusFolderGranted() throws Exception {
        // Runs before the activity is built, because the listing checks depend on what it
        // prepares: two video and three photo statuses.
        WhatsAppStatuses.setUp();
        // MediaStore queries made by the screen resolve to MediaStoreProvider, registered under
        // MediaStore.AUTHORITY.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Granted before setup(), because onCreate and onResume run inside setup().
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(AlrizaStatusMainActivity.class).setup().get();
        // The user opens the system folder picker from the dialog and picks WhatsApp's status folder
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the picker start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // The picker's own intent is fed back with RESULT_OK and the tree URI, carrying both read
        // and write grant flags.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(WhatsAppStatuses.TREE)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        // A second idle lets the screen finish handling the result and fill its tabs before any
        // test body runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGrantedFolderStatusesAreListedOnTheVideoAndPhotoTabs() {
        // Three pages: videos at 0, photos at 1 and saved statuses at 2, the index the save test
        // switches to.
        assertEquals(3, AlrizaStatusMainActivity.pagerAdapter.getCount());
        // ImageFragment.mediaList holds the two video statuses; PhotoFragment.mediaList holds the
        // three photos.
        assertEquals(2, ImageFragment.mediaAdapter.getItemCount());
        assertTrue(ImageFragment.mediaList.get(0).getName().startsWith("video_status_"));
        assertEquals(3, PhotoFragment.mediaAdapter.getItemCount());
        assertTrue(PhotoFragment.mediaList.get(0).getName().startsWith("photo_status_"));
        // Both video rows are laid out, which the holder helper relies on to find positions 0 and
        // 1.
        assertEquals(2, ((RecyclerView) AlrizaStatusMainActivity.videoFragment.getView().findViewById(R.id.rvView)).getChildCount());

        // The menu opens WhatsApp and the help, back goes (past the ad gate) to Home
        ResolveInfo whatsApp = new ResolveInfo();
        // Registered with Robolectric's package manager so the launcher intent for com.whatsapp
        // resolves, giving the menu item an activity to start.
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsApp);
        shadowOf(activity).clickMenuItem(R.id.action_alriza);
        assertEquals("com.whatsapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        // Help lists its four entries; back leaves it for the status screen
        shadowOf(activity).clickMenuItem(R.id.action_help);
        // Robolectric records the start without launching it, so the help screen is built from
        // that recorded intent.
        AlrizaHelpActivity help = Robolectric.buildActivity(AlrizaHelpActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals(4, help.recyclerView.getAdapter().getItemCount());
        help.onBackPressed();
        assertTrue(help.isFinishing());
        // Idling lets the ad gate finish, so the start of HomeActivity is recorded before it is
        // read.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedStatusIsListedOnSavedAndItsDeleteRemovesIt() {
        // The row's action button saves the status; the saved copy keeps the status's file name in
        // FileSaver's folder.
        ImageHolder first = holder(AlrizaStatusMainActivity.videoFragment.getView(), 0);
        String name = ImageFragment.mediaList.get(0).getName();
        first.actionButton.performClick();
        File saved = new File(FileSaver.getSaveFolder(), name);
        assertTrue(saved.isFile());

        // Switching to the saved page and idling lets it reload, so VideoListFragment.mediaList
        // reflects the new file.
        AlrizaStatusMainActivity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, VideoListFragment.mediaList.size());
        assertEquals(name, VideoListFragment.mediaList.get(0).getName());

        AlrizaStatusMainActivity.viewPager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // On a status already saved, the same button asks for confirmation, and the positive
        // button deletes the copy.
        holder(AlrizaStatusMainActivity.videoFragment.getView(), 0).actionButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(saved.exists());
        // After the delete the saved page is reloaded again, and its list must be empty.
        AlrizaStatusMainActivity.viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, VideoListFragment.mediaList.size());
    }

    @Test
    public void aTappedStatusOpensInThePlayerWhichSavesAndSharesThatOne() {
        // The item at position 1 is read before the tap, so the started intent's uri extra can be
        // compared with it.
        MediaItem chosen = ImageFragment.mediaList.get(1);
        holder(AlrizaStatusMainActivity.videoFragment.getView(), 1).thumbnail.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The player learns which status to show from the string form of its Uri.
        assertEquals(chosen.getUri().toString(), open.getStringExtra("uri"));

        AlrizaVideoPlayerActivity player = Robolectric.buildActivity(AlrizaVideoPlayerActivity.class, open).setup().get();
        // The player lists the same two video statuses as the video tab.
        assertEquals(2, player.recyclerViewVideo.getAdapter().getItemCount());
        // In the player, imgDelete saves the shown status into FileSaver's folder, as the next
        // check shows.
        player.imgDelete.performClick();
        assertTrue(new File(FileSaver.getSaveFolder(), chosen.getName()).isFile());
        player.imgShareStatus.performClick();
        // Share goes through a chooser, so the send intent is the chooser's EXTRA_INTENT, and its
        // EXTRA_STREAM is the status's own Uri.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(chosen.getUri(), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Set as status hands WhatsApp the video as a video
        player.imgSetStatus.performClick();
        Intent status = shadowOf(player).getNextStartedActivity();
        assertEquals("com.whatsapp", status.getPackage());
        assertEquals("video/*", status.getType());
    }

    @Test
    public void aPlayerReopenedWithoutItsListGoesBackToTheStatuses() {
        holder(AlrizaStatusMainActivity.videoFragment.getView(), 1).thumbnail.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The list lives in a static field, empty when the system re-creates the player
        AlrizaVideoPlayerActivity.videos.clear();

        // Built from the same intent but with an empty list, the player finishes at once and
        // starts the status screen.
        AlrizaVideoPlayerActivity player = Robolectric.buildActivity(AlrizaVideoPlayerActivity.class, open).setup().get();
        assertTrue(player.isFinishing());
        assertEquals(AlrizaStatusMainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the ImageHolder at a position in a tab's rvView list;
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers use
     * positions already on screen.
     */
    private static ImageHolder holder(android.view.View tab, int position) {
        RecyclerView list = tab.findViewById(R.id.rvView);
        return (ImageHolder) list.findViewHolderForAdapterPosition(position);
    }
}
