package com.vellavik.retrofit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melbevio.dSLRcameraeffect.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the content API client. Its base URL is the setting PREF_BASE_URL, with the string
 * resource content_api_base_url as its default; the client is built again when the setting
 * changes.
 */
public class APIClient {

    public static final String PREFS_NAME = "content_api";
    public static final String PREF_BASE_URL = "base_url";

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        Context context = getApplicationContext();
        String baseUrl = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(PREF_BASE_URL, context.getString(R.string.content_api_base_url));
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit does by itself on a device (it can't
                    // tell a Robolectric host from a plain JVM)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .build();
        }
        return retrofit;
    }

    /**
     * The callers hand no Context, so the running application's own is asked for.
     */
    @SuppressLint("PrivateApi")
    private static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No running application", e);
        }
    }
}
