package app.download.core;

/**
 * Timeouts and user agent that requests fall back to, and whether a partly downloaded file is
 * kept so the next request for it resumes where it stopped.
 */
public class DefaultSettings {

    private static DefaultSettings instance;

    private int readTimeout = 20000;
    private int connectTimeout = 20000;
    private String userAgent = "Downloader";
    private boolean databaseEnabled;

    public static synchronized DefaultSettings getInstance() {
        if (instance == null) {
            instance = new DefaultSettings();
        }
        return instance;
    }

    public static synchronized void setInstance(DefaultSettings settings) {
        instance = settings;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }

    public static class Builder {

        private final DefaultSettings settings = new DefaultSettings();

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            settings.databaseEnabled = databaseEnabled;
            return this;
        }

        public DefaultSettings build() {
            return settings;
        }
    }
}
