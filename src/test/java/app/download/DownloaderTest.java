/*
 * Runs Downloader against the local ContentServer and records each callback as a word in events,
 * so the order of callbacks can be checked. The first test fetches the PIP list through the
 * Retrofit client, caches and parses it as the screens do, downloads the second model's zip with
 * progress reports and unpacks it. The second test requests a missing file and expects only start
 * then error, with no file left behind. download() holds the test thread by polling until a final
 * callback arrives.
 */
package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.util.AppUtils;
import app.util.StorageHelper;

import com.google.gson.Gson;
import com.vellavik.model.PIPModel;
import com.vellavik.retrofit.APIClient;
import com.vellavik.retrofit.FrameApi;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import server.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder events = new StringBuilder();
    /**
     * Holds the most recent progress report; the final one must show every byte read.
     */
    private DownloadProgress lastProgress;
    private DownloadError error;

    @Test
    public void pipTemplateZipIsDownloadedWithProgressAndCompletion() throws Exception {
        // The server is started before any request; the second test uses the base URL it returns
        // to build a file address.
        ContentServer.start(context);
        // As MyPipCameraActivity and PipListAdapter: the list is cached and parsed, the zip goes to
        // <PIP dir>/<folder>/<folder>.zip
        StorageHelper.savePipData(context, new JSONObject(new Gson().toJson(
                APIClient.getClient().create(FrameApi.class).getPIPAllData(AppUtils.blurRadius, 159).execute().body())));
        List<PIPModel> models = StorageHelper.parsePipModels(StorageHelper.readJson(context, "PIPCamera"));
        // The entry at index 1 of the server's list is expected to be the heart theme.
        PIPModel heart = models.get(1);
        assertEquals("heart", heart.getThemeName());
        String folder = StorageHelper.getExternalPipDir() + "/heart";

        download(heart.getThemeBundle(), folder, "heart.zip");

        // Progress may fire any number of times, so runs of "progress " are collapsed to one
        // before the order is compared.
        assertEquals("start progress complete ", events.toString().replaceAll("(progress )+", "progress "));
        assertEquals(lastProgress.totalBytes, lastProgress.currentBytes);
        File zip = new File(folder, "heart.zip");
        // totalBytes equal to the zip's size on disk shows that the whole body was written.
        assertEquals(zip.length(), lastProgress.totalBytes);
        // Unpacked beside it, where PipListAdapter points AppUtils.frameName and backgroundName
        AppUtils.unzipFile(zip, new File(folder));
        assertTrue(new File(folder, "mask.png").isFile());
        assertTrue(new File(folder, "bg.png").isFile());
    }

    @Test
    public void aMissingFileReachesTheErrorListenerAndLeavesNoFile() throws Exception {
        String baseUrl = ContentServer.start(context);
        File dir = new File(context.getFilesDir(), "downloads");

        // The /api/ part of the base URL is swapped for a file path the server does not have.
        download(baseUrl.replace("/api/", "/files/pip/none.zip"), dir.getPath(), "none.zip");

        assertEquals("start error ", events.toString());
        assertTrue(error.getMessage().contains("404"));
        assertFalse(new File(dir, "none.zip").exists());
        // Neither the named file nor a .temp file beside it may remain after the error.
        assertFalse(new File(dir, "none.zip.temp").exists());
    }

    /**
     * Registers listeners that append to events, then waits; on a timeout it returns without
     * failing, and the caller's assertions report the problem.
     */
    private void download(String url, String dir, String name) throws InterruptedException {
        Downloader.download(url, dir, name).build()
                .setOnStartListener(() -> events.append("start "))
                .setOnProgressListener(progress -> {
                    events.append("progress ");
                    lastProgress = progress;
                })
                .start(new CompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        events.append("complete ");
                    }

                    @Override
                    public void onError(DownloadError downloadError) {
                        events.append("error ");
                        error = downloadError;
                    }
                });
        // Posted callbacks run only when the main looper is idled, so the loop sleeps 20 ms and
        // drains it, up to 200 rounds (about 4 s), until events ends with complete or error.
        for (int i = 0; i < 200 && !events.toString().matches(".*(complete|error) $"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
