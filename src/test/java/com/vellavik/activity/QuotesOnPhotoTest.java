/*
 * Covers the quotes-on-photo flow, from QuotesOnPhotoActivity's category tabs to
 * TextOnPhotoShareActivity's carousel and its share, wallpaper and More actions, with
 * ContentServer serving the data. A tapped quote row starts the share screen with a position in
 * its intent. The tests check that the carousel opens on that quote, and that an ad row in the
 * list is dropped with the position moved to match. served maps an image URL to the file
 * ContentServer reads, so images the app saved or set can be compared with their source. await
 * polls until background network and Glide work has reached the main looper.
 */
package com.vellavik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.FrameShareAdapter;
import app.ui.adapter.QuoteAdapter;
import app.ui.fragment.QuoteCategoryFragment;
import app.util.StorageHelper;

import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.model.FrameChildCategoryModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import server.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuotesOnPhotoTest {

    @Test
    public void quoteOpensTheCarouselOnItWhichSharesAndSetsTheShownImage() throws Exception {
        ContentServer.start(RuntimeEnvironment.getApplication());
        QuotesOnPhotoActivity quotes = Robolectric.buildActivity(QuotesOnPhotoActivity.class).setup().get();
        // The tabs are added asynchronously, and a count of 2 means both categories have arrived.
        await(() -> quotes.tabLayout.getTabCount() == 2);
        assertEquals("Love", quotes.categories.get(0).getCat_Name());
        assertEquals("Life", quotes.categories.get(1).getCat_Name());

        // The first tab's quotes from the stand-in, tap the second
        QuoteCategoryFragment page = (QuoteCategoryFragment) quotes.getSupportFragmentManager().getFragments().get(0);
        // Two children means both quotes of the first tab are bound.
        await(() -> page.recyclerView.getAdapter() != null && page.recyclerView.getChildCount() == 2);
        ArrayList<FrameChildCategoryModel> items = ((QuoteAdapter) page.recyclerView.getAdapter()).items;
        assertEquals(2, items.size());
        RecyclerView.ViewHolder row = page.recyclerView.findViewHolderForAdapterPosition(1);
        // Waits for the row's image so the tap acts on a loaded quote.
        await(() -> ((QuoteAdapter.FrameImageHolder) row).frameImage.getDrawable() != null);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(quotes).getNextStartedActivity();
        assertEquals(TextOnPhotoShareActivity.class.getName(), open.getComponent().getClassName());
        // The position of the tapped row goes to the share screen as pos.
        assertEquals(1, open.getIntExtra("pos", -1));

        // The carousel opens on the tapped quote
        TextOnPhotoShareActivity share = Robolectric.buildActivity(TextOnPhotoShareActivity.class, open).setup().get();
        int current = share.discreteScrollView.getCurrentItem();
        // The carousel's current index is mapped back through the adapter before it is compared
        // with the tapped position.
        assertEquals(1, share.adapter.getRealPosition(current));
        ImageView shown = ((FrameShareAdapter.ImageViewHolder) share.discreteScrollView.getViewHolder(current)).fullscreenImage;
        await(() -> shown.getDrawable() != null);
        // The source image is decoded straight from the server's file and used as the reference
        // below.
        Bitmap quote = BitmapFactory.decodeFile(served(items.get(1)));

        // WhatsApp gets the shown image through the written file; Facebook isn't installed
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package makes WhatsApp count as installed for the share button's check.
        shadowOf(share.getPackageManager()).installPackage(whatsapp);
        share.findViewById(R.id.btnWhatsapp).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The share goes through a chooser, which wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", send.getPackage());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        File written = new File(share.getCacheDir(), "shareImageQuotesOnPhoto.png");
        // The stream URI ends in the cache file's name, so what is shared is the file written
        // there.
        assertEquals(written.getName(), stream.getLastPathSegment());
        assertEquals(quote.getPixel(0, 0), BitmapFactory.decodeFile(written.getPath()).getPixel(0, 0));
        share.findViewById(R.id.btnFacebook).performClick();
        // With Facebook not installed, no activity starts and only a toast appears.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());

        // Not loaded yet: the wallpaper is fetched in full first
        shown.setImageDrawable(null);
        // With the shown drawable cleared, the wallpaper has to come from a full download of the
        // image.
        share.findViewById(R.id.btnSetWallpaper).performClick();
        // The wallpaper is set off the main thread, so this polls the shadow wallpaper manager.
        await(() -> shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(share)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // Matching width shows the full-size image was set, not a copy sized to the view.
        assertEquals(quote.getWidth(), wallpaper.getWidth());
        assertEquals(quote.getPixel(0, 0), wallpaper.getPixel(0, 0));
        assertEquals(share.getString(R.string.wallpaper_changed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aQuoteAfterAnAdRowOpensTheCarouselOfQuotesAloneOnIt() throws Exception {
        ContentServer.start(RuntimeEnvironment.getApplication());
        QuotesOnPhotoActivity first = Robolectric.buildActivity(QuotesOnPhotoActivity.class).setup().get();
        // Waits until the first activity has cached the Love quotes, so there is JSON to rewrite.
        await(() -> StorageHelper.readJsonFromSubDirAlt(first, "Quotes_Love", "quotesOnPhoto") != null);

        // Five quotes in the fresh cache: the list puts an ad row after the fourth
        JSONArray served = new JSONArray(StorageHelper.readJsonFromSubDirAlt(first, "Quotes_Love", "quotesOnPhoto"));
        JSONArray five = new JSONArray();
        for (int i = 0; i < 5; i++) {
            // Alternates copies of the two served entries (i % 2) and gives them ids 0 to 4.
            // Copying through toString leaves the served array unchanged.
            five.put(new JSONObject(served.getJSONObject(i % 2).toString()).put("Child_Frame_Category_Id", i));
        }
        // Writing the five back under Love makes the next activity read them from cache.
        StorageHelper.saveQuotesData(first, new JSONObject().put("data", five), "Love");
        QuotesOnPhotoActivity quotes = Robolectric.buildActivity(QuotesOnPhotoActivity.class).setup().get();
        await(() -> quotes.tabLayout.getTabCount() == 2);
        QuoteCategoryFragment page = (QuoteCategoryFragment) quotes.getSupportFragmentManager().getFragments().get(0);
        // 6 items means 5 quotes plus one ad row.
        await(() -> page.recyclerView.getAdapter() != null && page.recyclerView.getAdapter().getItemCount() == 6);
        ArrayList<FrameChildCategoryModel> items = ((QuoteAdapter) page.recyclerView.getAdapter()).items;
        // Indices 0 to 3 are the first four quotes, so the ad row is index 4.
        assertEquals(true, items.get(4).isNative());

        // Tap the fifth quote
        page.recyclerView.scrollToPosition(5);
        // Idling lets the list lay out the row it scrolled to before the holder is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 5 is the fifth quote, the first one past the ad row.
        RecyclerView.ViewHolder row = page.recyclerView.findViewHolderForAdapterPosition(5);
        await(() -> ((QuoteAdapter.FrameImageHolder) row).frameImage.getDrawable() != null);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(quotes).getNextStartedActivity();
        TextOnPhotoShareActivity share = Robolectric.buildActivity(TextOnPhotoShareActivity.class, open).setup().get();
        // The share screen gets the quotes without the ad row.
        assertEquals(5, share.items.size());
        for (int i = 0; i < 5; i++) {
            // For example, share index 4 must match list index 5, past the ad row, while indices 0
            // to 3 match directly.
            assertEquals(items.get(i < 4 ? i : i + 1).getChild_Frame_Category_Id(), share.items.get(i).getChild_Frame_Category_Id());
        }
        // The carousel opens on index 4, the tapped fifth quote.
        assertEquals(4, share.adapter.getRealPosition(share.discreteScrollView.getCurrentItem()));
    }

    @Test
    public void aQuoteImageThatCannotBeLoadedLeavesNoDialogOverTheShareScreen() throws Exception {
        // start returns the API base URL; its /api/ part is replaced below to build a files URL.
        String base = ContentServer.start(RuntimeEnvironment.getApplication());
        // A quote whose image the server no longer has (404)
        FrameChildCategoryModel gone = new FrameChildCategoryModel();
        gone.setImg_full_url(base.replace("/api/", "/files/quotes/51_Love/gone.png"));
        ArrayList<FrameChildCategoryModel> quotes = new ArrayList<>(Collections.singletonList(gone));
        // The list goes straight into the arr extra, so the share screen opens without the quotes
        // screen.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TextOnPhotoShareActivity.class).putExtra("arr", quotes);
        TextOnPhotoShareActivity share = Robolectric.buildActivity(TextOnPhotoShareActivity.class, open).setup().get();

        // More shows a progress dialog while the image loads. A failed load must dismiss it and
        // start nothing.
        share.findViewById(R.id.btnMore).performClick();
        assertTrue(share.progressDialog.isShowing());
        await(() -> !share.progressDialog.isShowing());
        assertNull(shadowOf(share).getNextStartedActivity());
    }

    // The stand-in's file behind an image URL (".../files/<path>")
    private static String served(FrameChildCategoryModel item) {
        String url = item.getImg_full_url();
        // Adding 7 skips the "/files/" prefix. For example, ".../files/quotes/51_Love/gone.png"
        // becomes quotes/51_Love/gone.png under ContentServer.DATA.
        return new File(ContentServer.DATA, url.substring(url.indexOf("/files/") + 7)).getPath();
    }

    // Network answers and Glide arrive on background threads and then the main looper.
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 × 20 ms. idle() runs only work already due and does not move the clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, condition.getAsBoolean());
    }
}
