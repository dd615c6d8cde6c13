/*
 * Feeds StorageHelper.parseFrameChildCategories a one-element JSON array and checks the id and the
 * thumbnail path it builds for that element. A second element that carries only the id must make
 * the call return null rather than a partial list.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.vellavik.model.FrameChildCategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageHelperTest {

    @Test
    public void parsesChildFramesWithTheirThumbnailPathAndRejectsAMissingKey() {
        // Child_Frame_Category_Id is a JSON number, while FrameCategory_Id, Status and
        // IsHorizontal are strings, and the id must still come back as the int 7.
        String json = "[{\"Child_Frame_Category_Id\":7,\"FrameCategory_Id\":\"3\",\"Status\":\"1\","
                + "\"Img_name\":\"beach\",\"thumbnail_img\":\"t/beach.png\",\"Img_full_url\":\"f/beach.png\","
                + "\"IsHorizontal\":\"0\"}]";
        ArrayList<FrameChildCategoryModel> models = StorageHelper.parseFrameChildCategories(json);

        assertEquals(1, models.size());
        assertEquals(7, models.get(0).getChild_Frame_Category_Id());
        // The thumbnail path is absolute, under the public Downloads directory, and ends in
        // beach.png inside the .BG Image folder.
        File expected = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DSLR Camera Effect/.BG Image/beach.png");
        assertEquals(expected.getAbsolutePath(), models.get(0).getmThumbSdcardPath());

        // One element holding only the id is enough for the whole result to be null, not an empty
        // list.
        assertNull(StorageHelper.parseFrameChildCategories("[{\"Child_Frame_Category_Id\":7}]"));
    }
}
