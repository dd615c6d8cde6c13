/*
 * Bottom-sheet dialog that asks whether to delete an image. The caller supplies a Listener before
 * showing it. onCreate applies the bottom dialog style and turns off cancelling, so the sheet
 * closes only through its buttons. onCreateView inflates the layout, finds both buttons and
 * registers this fragment as their click handler. A click dismisses the sheet, then calls
 * onConfirm or onCancel.
 */
package app.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import com.melbevio.dSLRcameraeffect.R;

public class DeleteImageDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public Listener listener;
    public Button noButton;
    public Button yesButton;

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Both buttons call dismiss before the callback, and any other id does nothing. setListener must
     * run before a click, or listener is null and this throws NullPointerException.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.btnNo) {
            if (id == R.id.btnYes) {
                dismiss();
                this.listener.onConfirm();
                return;
            }
            return;
        }
        dismiss();
        this.listener.onCancel();
    }

    /**
     * Needs findViews to have run first, or the button fields are null and this throws
     * NullPointerException; onCreateView keeps that order.
     */
    public final void setClickListeners() {
        this.noButton.setOnClickListener(this);
        this.yesButton.setOnClickListener(this);
    }

    public final void findViews(View view) {
        this.noButton = (Button) view.findViewById(R.id.btnNo);
        this.yesButton = (Button) view.findViewById(R.id.btnYes);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle only takes effect before the dialog is created, which is why it sits in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        // With cancelling off, back press and outside taps leave the sheet open, so every close
        // goes through a button and reaches the listener.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_delete_image_bottom_sheet_dialog, viewGroup, false);
        findViews(inflate);
        setClickListeners();
        return inflate;
    }
}
