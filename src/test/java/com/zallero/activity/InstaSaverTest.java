/*
 * Drives the saver screen under Robolectric against a local InstaServer. Each test types a link
 * made of the server's base and a post path, then clicks download. It then checks the files in the
 * download directory, the rows of the posts table, the grid adapter's rows, the preview screen's
 * delete and the error toasts. waitFor both sleeps and idles the main looper, so work on other
 * threads and work posted to the main thread can each move on between checks.
 */
package com.zallero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.model.MediaItem;
import app.selnevia.database.DatabaseHelper;
import app.selnevia.ui.InstaGridAdapter;

import com.melbevio.dSLRcameraeffect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.insta.InstaServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InstaSaverTest {

    private String base;
    private SaverInstaActivity activity;

    @Before
    public void openSaver() throws Exception {
        // start returns the prefix that typeAndDownload joins to paths such as p/sunset_photo/ to
        // build the typed link.
        base = InstaServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        activity = Robolectric.buildActivity(SaverInstaActivity.class).setup().get();
    }

    @Test
    public void aPhotoAndACarouselPostAreDownloadedStoredAndShownInTheGrid() throws Exception {
        // The second argument is the total post count to wait for, not the number this link adds,
        // so the carousel download that follows waits for 2.
        download("p/sunset_photo/", 1);
        download("p/trip_carousel/", 2);

        String dir = activity.getDownloadDirectory();
        // A single photo is saved under its post id. A carousel's items get _1, _2 and _3
        // suffixes, and its video also gets a -preview.jpg picture. Each file must be non-empty.
        for (String name : new String[]{"3101000000000000001.jpg", "3101000000000000003_1.jpg",
                "3101000000000000003_2.jpg", "3101000000000000003_3.mp4", "3101000000000000003_3-preview.jpg"}) {
            assertTrue(name, new File(dir, name).length() > 0);
        }
        // There is one row per post, so the three-item carousel is still a single row.
        assertEquals(2, DatabaseUtils.queryNumEntries(new DatabaseHelper(activity).getReadableDatabase(), "posts"));
        // Newest first; every reader takes the full file from downloadUrl, a video's picture from filePath
        MediaItem video = activity.posts.get(0).getItems().get(2);
        assertEquals(dir + "/3101000000000000003_3.mp4", video.getDownloadUrl());
        assertEquals(dir + "/3101000000000000003_3-preview.jpg", video.getFilePath());
        // posts.get(1) is the older photo post, and its getBannerUrl holds the poster's user name.
        assertEquals("anna.travels", activity.posts.get(1).getBannerUrl());

        InstaGridAdapter grid = (InstaGridAdapter) SaverInstaActivity.postsList.getAdapter();
        // The grid has one extra row at position 0 plus one row per media item: one for the photo
        // and three for the carousel. Position 4 is therefore the photo.
        assertEquals(1 + 4, grid.getItemCount());
        InstaGridAdapter.PostViewHolder last = (InstaGridAdapter.PostViewHolder) holderAt(4);
        assertEquals(View.GONE, last.failedLayout.getVisibility());
        assertEquals("anna.travels", last.userNameText.getText().toString());
    }

    @Test
    public void aWrongLinkGivesTheErrorMessage() throws Exception {
        typeAndDownload("no/such/page");
        // The path is not a post path, so the invalid-link toast is expected rather than the
        // private-page one.
        waitFor(() -> activity.getString(R.string.invalid_post_link).equals(ShadowToast.getTextOfLatestToast()));
        // A post that isn't there answers Instagram's "Page Not Found" page
        typeAndDownload("p/no_such_post/");
        waitFor(() -> activity.getString(R.string.private_page).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(activity).getReadableDatabase(), "posts"));
    }

    @Test
    public void deleteInThePreviewRemovesTheRowAndTheFiles() throws Exception {
        download("p/city_video/", 1);
        MediaItem video = activity.posts.get(0).getItems().get(0);
        // Position 1 is the video's row, since position 0 is the extra row. The click only records
        // the started intent, and the preview activity is built from that intent next.
        holderAt(1).itemView.findViewById(R.id.ivPreviewMedia).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(InstaPreviewActivity.class.getName(), preview.getComponent().getClassName());

        InstaPreviewActivity previewActivity = Robolectric.buildActivity(InstaPreviewActivity.class, preview).setup().get();
        assertEquals("mark.city", previewActivity.txtName.getText().toString());
        previewActivity.ivDelete.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the confirm button posted, before the table and the files are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, DatabaseUtils.queryNumEntries(new DatabaseHelper(activity).getReadableDatabase(), "posts"));
        // Both files are removed: the video at downloadUrl and its picture at filePath.
        assertFalse(new File(video.getDownloadUrl()).exists());
        assertFalse(new File(video.getFilePath()).exists());
        assertEquals(SaverInstaActivity.class.getName(), shadowOf(previewActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowWhoseFileIsGoneOffersNoMenuForThePostItsHolderShowedBefore() throws Exception {
        download("p/sunset_photo/", 1);
        download("p/trip_carousel/", 2);
        InstaGridAdapter grid = (InstaGridAdapter) SaverInstaActivity.postsList.getAdapter();
        InstaGridAdapter.PostViewHolder holder = (InstaGridAdapter.PostViewHolder) holderAt(1);
        // The photo is deleted in a gallery app; on a scroll its row takes the carousel's holder
        assertTrue(new File(activity.posts.get(1).getItems().get(0).getDownloadUrl()).delete());
        // holderAt(1) is a carousel row. Rebinding it at position 4 checks that nothing from the
        // carousel post stays on it once the photo's file is missing.
        grid.onBindViewHolder(holder, 4);

        assertEquals(View.VISIBLE, holder.failedLayout.getVisibility());
        holder.moreButton.performClick();
        assertNull(ShadowPopupMenu.getLatestPopupMenu());
        // The user name is cleared rather than left as the carousel's.
        assertEquals("", holder.userNameText.getText().toString());
    }

    private void download(String path, int posts) throws InterruptedException {
        typeAndDownload(path);
        // Done when the list holds the expected total and the progress dialog has closed, so the
        // files and rows are in place.
        waitFor(() -> activity.posts.size() == posts && !activity.progressDialog.isShowing());
    }

    private void typeAndDownload(String path) {
        activity.linkInput.setText(base + path);
        activity.downloadButton.performClick();
    }

    private RecyclerView.ViewHolder holderAt(int position) throws InterruptedException {
        // A holder exists only once the RecyclerView has laid out that position.
        waitFor(() -> SaverInstaActivity.postsList.findViewHolderForAdapterPosition(position) != null);
        return SaverInstaActivity.postsList.findViewHolderForAdapterPosition(position);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of a 20 ms sleep plus 20 ms of main-looper time, about five
        // seconds in all, before the final assertion fails the test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }
}
