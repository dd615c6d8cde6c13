/*
 * Collects a download's url, save path and file name plus optional settings, and passes itself to
 * the TaskRequest constructor in build. Priority defaults to MEDIUM, and timeouts left at 0 take
 * the TaskRequest defaults.
 */
package app.task.request;

import app.download.Priority;

import java.util.HashMap;
import java.util.List;

public class TaskRequestBuilder {

    public Priority priority = Priority.MEDIUM;
    public String url;

    public String savePath;
    public String fileName;
    public HashMap<String, List<String>> headers;
    public Object extra;
    /**
     * A value of 0 makes TaskRequest use the DefaultSettings timeout.
     */
    public int connectTimeout;
    public int readTimeout;
    /**
     * Left null, TaskRequest.getUserAgent supplies the default.
     */
    public String userAgent;


    public TaskRequestBuilder(String url, String savePath, String fileName) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public TaskRequest build() {
        return new TaskRequest(this);
    }
}
