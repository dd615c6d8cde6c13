package app.download.core;

import app.download.executor.AppExecutors;
import app.task.request.TaskRequest;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the requests that are queued or running; each is handed to the download executor when
 * added and leaves when it is released after its outcome.
 */
public class RequestQueue {

    private static RequestQueue instance;

    private final Set<TaskRequest> requests = Collections.synchronizedSet(new HashSet<>());

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void add(TaskRequest request) {
        requests.add(request);
        request.setFuture(AppExecutors.getInstance().getExecutors().forDownloadTasks().submit(new DownloadTask(request)));
    }

    public void remove(TaskRequest request) {
        requests.remove(request);
    }
}
