package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.Objects;

/**
 * A simple progress dialog showing horizontal progress bar and message text. Show this dialog using {@link #show()} and hide using {@link #dismiss()}
 */
public class ProgressDialog2 extends Dialog {

    /** Progress will be shown in this bar */
    public ProgressBar progressBar;

    /** A text view where a message will be shown */
    public TextView messageView;

    /**
     * Creates a new instance of {@code ProgressDialog2}.
     * @param context The context in which to show the dialog.
     *
     * @see #show()
     */
    public ProgressDialog2(Context context) {
        super(context);

        // requestWindowFeature must come before setContentView; the platform rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame. getWindow() is checked so a missing window fails here and not later.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_view_instagram_download_progress);

        // Both views come from this layout; if it lacks pgBar or tvMessage they stay null, and
        // setProgress or setMessage then throws.
        progressBar = findViewById(R.id.pgBar);
        messageView = findViewById(R.id.tvMessage);

        // Back presses and outside touches cannot close it; only dismiss() does.
        setCancelable(false);
    }

    /**
     * Sets a message to the dialog.
     * @param message The message to be shown in progress dialog.
     * @return This instance of {@code ProgressDialog2}.
     */
    public ProgressDialog2 setMessage(final String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * Sets progress in {@link ProgressDialog2}.
     * @param percentage The progress to set on the bar.
     * @return This instance of {@code ProgressDialog2}.
     */
    public ProgressDialog2 setProgress(final int percentage) {
        // The value is passed unchanged, so the bar's own max sets the scale: 50 reads as half
        // only when max is 100.
        progressBar.setProgress(percentage);
        return this;
    }


}
