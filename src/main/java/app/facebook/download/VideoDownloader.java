/*
 * Turns a pasted Facebook page link into a saved MP4 file. startDownload runs PageFetchTask, whose
 * background step reads the page HTML and pulls out the og:video:url value, and whose UI-thread
 * step hands that link to Downloader. The target folder, the search box and the video adapter are
 * static fields of LinkSearchFragment, so that fragment must have run setupListeners before a
 * download starts. The dialog passed in shows progress through its donut_progress view and is
 * cancelled when the download ends or fails. findNthIndex locates the quotes that bound each
 * attribute value.
 */
package app.facebook.download;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import app.download.CallbackListener;
import app.download.CompleteListener;
import app.download.DownloadError;
import app.download.DownloadProgress;
import app.download.Downloader;
import app.download.DownloadStartListener;
import app.storage.MediaScanner;
import app.facebook.ui.LinkSearchFragment;
import app.facebook.ui.SavedLinksStore;

import com.fenvofen.activity.FBMainActivity;
import com.fenvofen.utils.DonutProgress;
import com.melbevio.dSLRcameraeffect.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Video downloadable links fetcher
 */
public class VideoDownloader {
    /**
     * Shown while the file downloads. Its layout must contain R.id.donut_progress, which
     * onPostExecute looks up.
     */
    public Dialog dialog;
    /**
     * Only set from the og:title text during parsing. The link that is actually downloaded travels
     * as the task result instead.
     */
    public String videoUrl;
    public String pageUrl;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it covers the whole page fetch.
     */
    public ProgressDialog progressDialog;
    public Context context;

    public VideoDownloader(Context context, String pageUrl, Dialog dialog) {
        this.context = context;
        this.pageUrl = pageUrl;
        this.dialog = dialog;
    }

    /**
     * A new task is built on every call because an AsyncTask instance can only be executed once.
     */
    public void startDownload() {
        PageFetchTask pageFetchTask = new PageFetchTask();
        pageFetchTask.execute(resolveUrl(pageUrl));
    }

    /**
     * Returns the page link unchanged, so the task fetches exactly the text the user entered.
     */
    public String resolveUrl(String pageUrl) {
        return pageUrl;
    }

    /**
     * Reads the page and extracts the og:video:url link, then downloads the video
     */
    @SuppressLint("StaticFieldLeak")
    public class PageFetchTask extends AsyncTask<String, String, String> {

        /**
         * Reads the page line by line and stops at the first line containing og:video:url. Returns
         * "No URL" when no such line exists, its value is not in double quotes, or the request
         * throws an IOException.
         */
        @Override
        public String doInBackground(String... strings) {
            String videoLink = "No URL";
            HttpURLConnection httpConnection = null;
            try {
                // strings[0] is the page link from startDownload. A malformed link throws
                // MalformedURLException, which is an IOException, so the method returns No URL.
                URL url = new URL(strings[0]);
                httpConnection = (HttpURLConnection) url
                        .openConnection();
                httpConnection.connect();
                InputStream inputStream = httpConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Only the first line that mentions og:video:url is used. The loop breaks
                    // after it whether or not a link was extracted.
                    if (line.contains("og:video:url")) {
                        // Cutting at the tag name makes the quote searches below count from the
                        // meta tag rather than from earlier markup on the same line.
                        String videoTag = line.substring(line.indexOf("og:video:url"));

                        if (videoTag.contains("og:title")) {
                            // Text between the second and third quotes after og:title is kept in
                            // the videoUrl field. It does not change videoLink.
                            videoUrl = videoTag.substring(videoTag.indexOf("og:title"));
                            if (findNthIndex(videoUrl, "\"", 2) != -1) {
                                videoUrl = videoUrl.substring(
                                        findNthIndex(videoUrl, "\"", 1) + 1,
                                        findNthIndex(videoUrl, "\"", 2)
                                );
                            }
                        }
                        // Fewer than three quotes after the tag means no quoted value can be cut
                        // out, so parsing stops and No URL is returned.
                        if (findNthIndex(videoTag, "\"", 2) == -1) {
                            break;
                        }
                        // Indexes 1 and 2 give the second and third quotes. For og:video:url"
                        // content="LINK" the quotes sit after url, before LINK and after LINK, so
                        // the substring is LINK.
                        videoLink = videoTag.substring(
                                findNthIndex(videoTag, "\"", 1) + 1,
                                findNthIndex(videoTag, "\"", 2)
                        );

                        // Turns HTML-escaped "&amp;" into a plain "&" in the query string.
                        if (videoLink.contains("amp;")) {
                            videoLink = videoLink.replace("amp;", "");
                        }

                        if (!videoLink.contains("https")) {
                            videoLink = videoLink.replace("http", "https");
                        }
                        break;
                    }
                }
                reader.close();

            } catch (IOException e) {
            } finally {
                // Runs after success, after an IOException and after an early break, so an opened
                // connection is released in each case.
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
            return videoLink;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground. The dialog is not cancelable, so the
            // user waits until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Fatching Video");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(final String videoUrl) {

            // The videoUrl parameter here shadows the field of the same name. It holds the link
            // returned by doInBackground.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // No URL is the value doInBackground returns for every failure: no tag, unquoted
            // value, or IOException.
            if (!videoUrl.contains("No URL")) {
                // Names the file by local time to the second, as Facebook_yyyyMMdd_HHmmss.mp4. Two
                // downloads started in the same second get the same name.
                final String fileName = "Facebook_" + new SimpleDateFormat(
                        "yyyyMMdd_HHmmss"
                ).format(
                        new Date()
                ) + ".mp4";

                // Looked up in the dialog's content view, so the dialog must have been given a
                // layout with this id before the download starts.
                final DonutProgress progress = (DonutProgress) dialog.findViewById(
                        R.id.donut_progress
                );
                // The target folder is LinkSearchFragment.downloadDir. onDownloadComplete rebuilds
                // the file path from the same field and fileName.
                Downloader.download(
                        videoUrl,
                        String.valueOf(LinkSearchFragment.downloadDir),
                        fileName
                ).build().setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        dialog.show();
                    }
                }).setOnProgressListener(new CallbackListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        dialog.show();
                        // Gives an integer percent, truncated. For example, 1500 of 4000 bytes
                        // gives 150000 / 4000 = 37. The 100L keeps the product in long arithmetic.
                        long offflinePercent = downloadProgress.currentBytes * 100L / downloadProgress.totalBytes;
                        progress.setProgress(offflinePercent);
                    }
                }).start(new CompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        String path = LinkSearchFragment.downloadDir
                                + File.separator
                                + fileName;
                        // Registers the new file with the media scanner so that scanVideos, which
                        // reads MediaStore, can list it.
                        new MediaScanner(
                                context,
                                new File(path)
                        );

                        // The UI updates below run one second later through a Handler created on
                        // the current thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LinkSearchFragment.searchInput.setText("");
                                Toast.makeText(
                                        context,
                                        "Download Sucesss",
                                        Toast.LENGTH_SHORT
                                ).show();
                                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Replaces the clipboard with empty text, so checkClipboard on the
                                // next resume does not put the downloaded link back into the box.
                                clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
                                LinkSearchFragment.videoAdapter.notifyDataSetChanged();
                                // getInstance returns the fragment stored in onCreate.
                                // refreshVideos rescans the folder and rebuilds the adapter.
                                LinkSearchFragment.getInstance().refreshVideos();
                                dialog.cancel();
                            }
                        }, 1000);
                    }

                    @Override
                    public void onError(DownloadError downloadError) {
                        // Any download error shows the failure string and then closes the progress
                        // dialog.
                        Toast.makeText(
                                context,
                                context.getString(
                                        R.string.download_files_failed
                                ),
                                Toast.LENGTH_SHORT
                        ).show();
                        dialog.cancel();
                    }
                });
            } else {
                // No public video link found on the page
                Toast.makeText(
                        context,
                        "Private Post Please Login First..",
                        Toast.LENGTH_SHORT
                ).show();
                // Hands the entered link to SavedLinksStore and moves the pager to page 1, the
                // same route onDownloadClicked takes for story links.
                SavedLinksStore.openLink(LinkSearchFragment.searchInput.getText().toString());
                if (FBMainActivity.viewPager != null) FBMainActivity.viewPager.setCurrentItem(1);
                LinkSearchFragment.searchInput.setText("");
            }
        }

        @Override
        public void onCancelled() {
            // Runs instead of onPostExecute when the task is cancelled, and only shows a retry
            // message.
            super.onCancelled();
            Toast.makeText(
                    context,
                    "Video Can't be downloaded! Try Again",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Index of the occurrence of value that follows n earlier ones, or -1 if there is none
     */
    public static int findNthIndex(String str, String value, int n) {
        // Starts at -1 so the first search begins at index 0, and each pass searches one character
        // past the last hit. n=0 returns the first match and n=2 the third. In a"b"c"d, n=2 gives
        // 5. If there are fewer matches, indexOf yields -1 and the loop ends.
        int index = -1;
        do {
            index = str.indexOf(value, index + 1);
        } while (n-- > 0 && index != -1);

        return index;
    }
}
