package app.download;

import android.content.Context;

import app.download.core.DefaultSettings;
import app.task.request.TaskRequestBuilder;

/**
 * Entry point: download(url, dir, name).build() gives a request, whose listeners are set before
 * start(CompleteListener) queues it. The file is written as dir/name.
 */
public class Downloader {

    public static TaskRequestBuilder download(String url, String dirPath, String fileName) {
        return new TaskRequestBuilder(url, dirPath, fileName);
    }

    /**
     * Makes the given settings the shared defaults for every request built afterwards.
     */
    public static void initialize(Context context, DefaultSettings settings) {
        DefaultSettings.setInstance(settings);
    }
}
