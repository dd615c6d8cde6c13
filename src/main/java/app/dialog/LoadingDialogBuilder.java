/*
 * Builds a rounded loading dialog from a layout. The dialog, its view and its builder are kept in
 * static fields, so every later access sees whatever the most recent createLoadingDialog call
 * built. Callers set the message through the returned builder and show loadingDialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.melbevio.dSLRcameraeffect.R;

import app.files.util.UiHelper;

public class LoadingDialogBuilder extends AlertDialog.Builder {
    public static Dialog loadingDialog;
    public static View loadingView;
    public static LoadingDialogBuilder loadingBuilder;


    public LoadingDialogBuilder(Context context) {
        super(context);
    }

    public static LoadingDialogBuilder createLoadingDialog(Context context) {
        loadingBuilder = new LoadingDialogBuilder(context);
        // With a non-null root and no attach flag, inflate attaches the layout to the new CardView
        // and returns that CardView, so loadingView is the card that wraps the layout.
        loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, new CardView(context));
        loadingBuilder.setView(loadingView);
        loadingDialog = loadingBuilder.create();
        UiHelper.makeDialogBackgroundRounded(loadingDialog);
        return loadingBuilder;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public LoadingDialogBuilder setLoadingMessage(String message) {
        // Reads the static loadingView, so it edits the view from the latest createLoadingDialog
        // even when called on an older builder.
        TextView tvMessage = getLoadingView().findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        return this;
    }
}
