// Stand-in for Firebase Remote Config's FirebaseRemoteConfig (firebase-config is not served):
// there is no Remote Config server here, so a fetch completes unsuccessfully and every key keeps
// its default value, "" for a string.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseRemoteConfig {
    /** The value of a key that has no default and was never fetched. */
    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        configSettings = settings;
        return Tasks.forResult(null);
    }

    /** Fetches and activates the server's values: with no server the task fails. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new IOException("No Remote Config server to fetch from"));
    }

    public String getString(String key) {
        return DEFAULT_VALUE_FOR_STRING;
    }
}
