/*
 * Bottom-sheet dialog that asks whether to delete a sticker or text item, built through
 * newInstance. onCreate sets the bottom dialog style and turns off cancelling. onCreateView
 * inflates the layout, finds the cancel and delete buttons and sends their clicks to onClick.
 * onClick dismisses the sheet and then calls onConfirm or onCancel on the listener. setListener
 * must be called before any click is handled.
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

public class DeleteStickerDialog extends BottomSheetDialogFragment implements View.OnClickListener {

    public Listener listener;
    public Button cancelButton;
    public Button deleteButton;

    public static DeleteStickerDialog newInstance() {
        return new DeleteStickerDialog();
    }

    public interface Listener {
        void onCancel();

        void onConfirm();
    }

    /**
     * Runs after findViews in onCreateView; called earlier, the null button fields throw
     * NullPointerException.
     */
    public final void setClickListeners() {
        this.deleteButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
    }

    public final void findViews(View view) {
        this.cancelButton = (Button) view.findViewById(R.id.btnCancel);
        this.deleteButton = (Button) view.findViewById(R.id.btnDelete);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        // Cancelling is off, so back press and outside taps do not close the sheet, and every
        // close passes through a button callback.
        setCancelable(false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_delete_sticker_text_bottom_sheet_dialog, viewGroup, false);
        findViews(inflate);
        setClickListeners();
        return inflate;
    }

    @Override
    public void onClick(View view) {
        // The cancel id calls onCancel and the delete id calls onConfirm, both after dismiss; any
        // other id is ignored. A null listener throws NullPointerException.
        int id = view.getId();
        if (id != R.id.btnCancel) {
            if (id == R.id.btnDelete) {
                dismiss();
                this.listener.onConfirm();
                return;
            }
            return;
        }
        dismiss();
        this.listener.onCancel();
    }
}
