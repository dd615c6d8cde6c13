package app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.Objects;

/**
 * An untitled dialog with a transparent window that shows one message in tvMessage. The caller
 * cannot cancel it and must close it with dismiss().
 */
public class MessageDialog extends Dialog {

    /** Text view showing the dialog's message */
    public TextView messageView;

    /**
     * Creates a new instance of {@code MessageDialog}.
     * @param context The context in which to show the dialog.
     *
     * @see #show()
     */
    public MessageDialog(Context context) {
        super(context);

        // This must also come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_view_instagram_progress);
        messageView = findViewById(R.id.tvMessage);

        setCancelable(false);
    }
}
