package app.status.util;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import java.util.Arrays;

/**
 * Deletes saved files through the content resolver: a media store uri through the media store, a
 * uri of the app's FileProvider through that provider.
 */
public class FileDeleter {
    public static FileDeleter instance;
    public Context context;

    public static FileDeleter getInstance() {
        if (instance == null) {
            instance = new FileDeleter();
        }
        return instance;
    }

    public FileDeleter with(Context context) {
        this.context = context;
        return this;
    }

    public FileDeleter withContext(Context context) {
        return with(context);
    }

    /**
     * Returns true when every uri was deleted. When the media store refuses (a file this app did
     * not write), the system is asked to let the user confirm the delete: on API 30+ through
     * createDeleteRequest, on API 29 through the refusal's own request; launcher starts it, the
     * answer reaches the launcher's callback and false is returned here.
     */
    public boolean delete(ActivityResultLauncher<IntentSenderRequest> launcher, Uri... uris) {
        ContentResolver resolver = context.getContentResolver();
        try {
            boolean deleted = true;
            for (Uri uri : uris) {
                deleted &= resolver.delete(uri, null, null) > 0;
            }
            return deleted;
        } catch (SecurityException e) {
            IntentSender sender;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sender = MediaStore.createDeleteRequest(resolver, Arrays.asList(uris)).getIntentSender();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                sender = ((RecoverableSecurityException) e).getUserAction().getActionIntent().getIntentSender();
            } else {
                throw e;
            }
            launcher.launch(new IntentSenderRequest.Builder(sender).build());
            return false;
        }
    }
}
