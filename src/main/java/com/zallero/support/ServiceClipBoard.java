package com.zallero.support;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import com.zallero.activity.SaverInstaActivity;

/**
 * Runs while the saver's auto_download setting is on: watches the clipboard and, when a post link
 * is copied, opens SaverInstaActivity with from_service = true, which fetches the link from the
 * clipboard at once.
 */
public class ServiceClipBoard extends Service {
    public ClipboardManager clipboardManager;

    public final ClipboardManager.OnPrimaryClipChangedListener clipListener = this::onClipChanged;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(clipListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onClipChanged() {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return;
        }
        // The same links the saver screen reads from the clipboard
        String link = clip.getItemAt(0).getText().toString().trim();
        if (link.matches("https://www.instagram.com/p/(.*)") || link.matches("https://www.instagram.com/reel/(.*)") || link.matches("https://www.instagram.com/tv/(.*)")) {
            // A saver screen already on top gets the intent (and reads the clipboard on resume)
            Intent intent = new Intent(this, SaverInstaActivity.class);
            intent.putExtra("from_service", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }
}
