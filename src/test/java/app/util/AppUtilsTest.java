/*
 * Checks AppUtils' zip unpacking against the folder layout the drip screens use. A zip built in
 * the download zip path for a category is extracted into the unzip path for a name and category,
 * so t1.zip for Neon in drip lands at unzip/drip/Neon/t1.zip under the app's data directory. A
 * second zip with a parent-relative entry must make unzipFile throw IOException and write nothing
 * outside the target.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppUtilsTest {

    /**
     * Writes a zip with one entry per name, each holding the bytes of its own name, so the archive
     * has content without real images; try-with-resources closes the stream so the zip is complete
     * before it is read.
     */
    private static File zip(File file, String... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
        return file;
    }

    /**
     * A drip template downloaded into the set's zip folder unpacks into its category folder, where
     * the drip screens read Bg.png and the other layers; an entry reaching outside is refused.
     */
    @Test
    public void templateUnpacksWhereTheDripScreensReadItAndAnEscapingEntryIsRefused() throws IOException {
        Context context = ApplicationProvider.getApplicationContext();
        File zipFile = zip(new File(AppUtils.getDownloadZipPath(context, "drip"), "t1.zip"), "Bg.png", "Neon.png");
        // The zip's file name becomes the last folder of the target, which is why t1.zip appears
        // as a directory in the path checked below.
        File target = new File(AppUtils.getDownloadUnzipPath(context, "Neon", "drip"), "t1.zip");

        AppUtils.unzipFile(zipFile, target);

        assertTrue(AppUtils.isFileExists(target + File.separator + "Bg.png"));
        assertEquals(new File(context.getApplicationInfo().dataDir, "unzip/drip/Neon/t1.zip/Neon.png"),
                new File(target, "Neon.png").getAbsoluteFile());
        try {
            AppUtils.unzipFile(zip(new File(zipFile.getParent(), "bad.zip"), "../escaped.png"), target);
            fail();
        } catch (IOException expected) {
            // The entry ../escaped.png would resolve to the target's parent, so that is where a
            // write outside the target would have appeared.
            assertFalse(new File(target.getParent(), "escaped.png").exists());
        }
    }
}
