package app.facebook.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melbevio.dSLRcameraeffect.R;

/**
 * The "Facebook" tab: an in-app browser. Links the page reader can't use (stories, posts with no
 * public video) are opened here, where the user can log in and see them.
 */
public class SavedLinksStore extends Fragment {

    /**
     * Set in onCreate, so openLink reaches the tab that is on screen.
     */
    public static SavedLinksStore instance;
    /**
     * The page the browser shows; the last link opened, or Facebook's start page.
     */
    public static String link = "https://www.facebook.com/";
    public WebView webView;

    /**
     * Shows url in the browser tab now if its view exists, else when the view is made.
     */
    public static void openLink(String url) {
        link = url;
        if (instance != null && instance.webView != null) {
            instance.webView.loadUrl(url);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_facebook_browser, container, false);
        webView = view.findViewById(R.id.webViewFacebook);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links followed inside the page stay in this tab instead of opening another browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(link);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView = null;
    }
}
