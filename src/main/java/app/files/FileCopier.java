package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileCopier {

    public static void copyFile(String destDir, String sourcePath, String fileName) {
        try {
            File dir = new File(destDir);
            if (!dir.exists()) {
                dir.mkdir();
            }
            FileInputStream in = new FileInputStream(sourcePath);
            String copiedFilePath = destDir + "/" + fileName;
            FileOutputStream out = new FileOutputStream(copiedFilePath);

            int bufferSize = 8;
            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            while ((bytesRead = in.read(buffer)) != -1) {
                // Write only bytesRead bytes, because the final read may fill only part of the
                // buffer.
                out.write(buffer, 0, bytesRead);
            }

            in.close();
            out.flush();
            out.close();
        } catch (Exception e) {

        }
    }


    /**
     * Argument order differs from copyFile: source comes first here, destination first there. The
     * copy runs on a new thread, and nothing reports completion.
     */
    public static void copyFileAsync(String sourcePath, String destDir, String fileName) {
        new Thread(() -> copyFile(destDir, sourcePath, fileName)).start();
    }
}
