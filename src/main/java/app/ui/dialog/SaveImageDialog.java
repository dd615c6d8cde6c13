/*
 * Bottom-sheet dialog that asks whether to save the edited image, built through newInstance.
 * onCreate applies the bottom dialog style and turns off cancelling. onCreateView inflates the
 * layout, finds the cancel and save buttons and registers this fragment for their clicks. A click
 * dismisses the sheet, then calls onSave or onCancel on the listener from setListener.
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

public class SaveImageDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public Listener listener;
    public Button cancelButton;
    public Button saveButton;

    public interface Listener {
        void onSave();

        void onCancel();
    }

    @Override
    public void onClick(View view) {
        // The save id calls onSave and the cancel id calls onCancel, each after dismiss; other ids
        // return with no effect. The listener must be set before a click, or this throws
        // NullPointerException.
        int id = view.getId();
        if (id != R.id.btnCancel) {
            if (id == R.id.btnSave) {
                dismiss();
                this.listener.onSave();
                return;
            }
            return;
        }
        dismiss();
        this.listener.onCancel();
    }

    /**
     * findViews must run first so both button fields are non-null; onCreateView calls them in that
     * order.
     */
    public final void setClickListeners() {
        this.saveButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    public final void findViews(View view) {
        this.cancelButton = (Button) view.findViewById(R.id.btnCancel);
        this.saveButton = (Button) view.findViewById(R.id.btnSave);
    }

    public static SaveImageDialog newInstance() {
        return new SaveImageDialog();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        // Cancelling is off, so back press and outside taps leave the sheet open until a button is
        // pressed.
        setCancelable(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_save_image_bottom_sheet_dialog, viewGroup, false);
        findViews(inflate);
        setClickListeners();
        return inflate;
    }
}
