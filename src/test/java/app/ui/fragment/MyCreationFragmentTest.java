/*
 * Exercises the saved-creations screen with real files. twoSavedImages writes two small files into
 * the Photo Edit creation folder. The tests check the list, deleting from the list and from the
 * full-screen viewer, the empty-tab buttons that open each tool, and that a camera capture still
 * loading when the screen closes opens nothing. The main looper is drained after each step, so
 * posted fragment transactions, dialogs and list updates take effect before the checks. In the
 * last test, background AsyncTask work is held in a list so it can run after the activity is
 * destroyed.
 */
package app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.image.ImageHelper;
import app.ui.dialog.DeleteImageDialog;

import com.belnorio.activity.BelnoRioAllCategoryActivity;
import com.melbevio.dSLRcameraeffect.R;
import com.vellavik.activity.CreationViewerActivity;
import com.vellavik.activity.MyCreationActivity;
import com.vellavik.frame.activity.InstaPostCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyCreationFragmentTest {

    @Test
    public void savedImagesAreListedAndOneIsDeleted() throws Exception {
        File folder = twoSavedImages();

        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvMyCreation);
        // Both files written by twoSavedImages appear in the first tab's list.
        assertEquals(2, list.getAdapter().getItemCount());

        // The path behind the first row is read before the delete, so its file can be checked
        // afterwards.
        String first = ((MyCreationFragment) activity.getSupportFragmentManager().getFragments().get(0)).imagePaths.get(0);
        list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The delete click shows a DeleteImageDialog fragment tagged deleteCreationImage, and
        // pressing its yesButton confirms the delete.
        DeleteImageDialog dialog = (DeleteImageDialog) activity.getSupportFragmentManager().findFragmentByTag("deleteCreationImage");
        dialog.yesButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(first).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        // The file itself is removed, not only the list entry: one file is left in the folder.
        assertEquals(1, folder.list().length);
    }

    @Test
    public void theViewerDeletesTheFirstOfTwoImagesAndThenTheOther() throws Exception {
        File folder = twoSavedImages();
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvMyCreation);
        // Tapping the first preview starts CreationViewerActivity, and its started intent is
        // replayed to build the viewer.
        list.getChildAt(0).findViewById(R.id.gallery_image_preview_item).performClick();
        CreationViewerActivity viewer = Robolectric.buildActivity(CreationViewerActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();

        // The delete is confirmed twice: the first removes one image and leaves the viewer on the
        // other, and the second empties the folder.
        for (int i = 0; i < 2; i++) {
            shadowOf(viewer).clickMenuItem(R.id.action_delete);
            shadowOf(Looper.getMainLooper()).idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(0, folder.list().length);
        // With nothing left, the viewer finishes and starts MyCreationActivity again.
        assertTrue(viewer.isFinishing());
        assertEquals(MyCreationActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyTabStartsItsOwnTool() {
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        // With no saved images, each tab's retry button opens that tab's tool; tabs 6 and 7 are
        // told apart only by their extras.
        assertEquals(BelnoRioAllCategoryActivity.class.getName(), toolOfTab(activity, 2).getComponent().getClassName());
        assertEquals(InstaPostCategoryActivity.class.getName(), toolOfTab(activity, 5).getComponent().getClassName());
        assertTrue(toolOfTab(activity, 6).getBooleanExtra("IS_FROM_PHOTO_COLLAGE", false));
        assertEquals("EldeRo", toolOfTab(activity, 7).getStringExtra("isFrom"));
    }

    @Test
    public void aCaptureStillLoadingWhenTheScreenIsClosedOpensNothing() throws Exception {
        // Queued AsyncTasks let the capture load start and the activity be destroyed before that
        // load runs.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class).setup();
        // The first page is found by the tag FragmentPagerAdapter gives its fragments:
        // android:switcher:<pager id>:<position>.
        MyCreationFragment page = (MyCreationFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerMyCreation + ":0");
        // A small JPEG is written where the page expects the camera to have saved its capture.
        File shot = new File(page.tempDirPath, page.captureFileName);
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }

        // Request code 105 with RESULT_OK, as the camera would return it, starts loading the
        // capture in the background.
        page.onActivityResult(105, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        // The load completes only after destroy; its completion must not start any activity.
        background.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    /**
     * Switching the pager creates the tab's fragment; on that page the retry button starts the
     * tab's tool, and the started intent is returned.
     */
    private static Intent toolOfTab(MyCreationActivity activity, int tab) {
        activity.viewPager.setCurrentItem(tab);
        shadowOf(Looper.getMainLooper()).idle();
        MyCreationFragment page = (MyCreationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerMyCreation + ":" + tab);
        page.retryButton.performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Each file is a single byte rather than a decodable image; the tests only count and delete
     * the files.
     */
    private static File twoSavedImages() throws Exception {
        File folder = new File(ImageHelper.getCreationFolder(RuntimeEnvironment.getApplication(), "Photo Edit"));
        for (String name : new String[]{"PHOTO_EDIT_1.png", "PHOTO_EDIT_2.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(new byte[]{1});
            }
        }
        return folder;
    }
}
