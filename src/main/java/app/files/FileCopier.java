/*
 * Copies a file into a directory by streaming it in small chunks. The copy runs either on the
 * calling thread with a success flag, or on a new thread with no result.
 */
package app.files;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileCopier {

    /**
     * Returns false when the copy failed, so the destination may be missing or incomplete.
     */
    public static boolean copyFile(String destDir, String sourcePath, String fileName) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File dir = new File(destDir);
            // The mkdirs result is not checked; if the directory still cannot be used, opening the
            // output stream throws and the method returns false.
            if (!dir.exists()) {
                dir.mkdirs();
            }
            in = new FileInputStream(sourcePath);
            String copiedFilePath = destDir + "/" + fileName;
            out = new FileOutputStream(copiedFilePath);

            int bufferSize = 8;
            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            // Only the bytesRead bytes of each chunk are written, so the last partial chunk is not
            // padded; a read result of -1 ends the loop.
            while ((bytesRead = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // On success these close streams that are already closed, which has no effect; on
            // failure they release whichever streams were opened.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }


    /**
     * The source path comes first here but second in copyFile; the boolean result is dropped, so
     * callers get no signal of success.
     */
    public static void copyFileAsync(String sourcePath, String destDir, String fileName) {
        new Thread(() -> copyFile(destDir, sourcePath, fileName)).start();
    }
}
