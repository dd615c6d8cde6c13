/*
 * Lazily created, synchronized singleton holding one ExecutorSupplier, so every caller shares the
 * same download pool and main-thread executor.
 */
package app.download.executor;

public class AppExecutors {

    private static AppExecutors instance;

    private final ExecutorSupplier executors = new ExecutorSupplier();

    public static synchronized AppExecutors getInstance() {
        if (instance == null) {
            instance = new AppExecutors();
        }
        return instance;
    }

    public ExecutorSupplier getExecutors() {
        return executors;
    }
}
