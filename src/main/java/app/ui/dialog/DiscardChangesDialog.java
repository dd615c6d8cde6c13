/*
 * Bottom-sheet dialog that asks whether to leave and discard unsaved changes, built through
 * newInstance. onCreate sets the bottom dialog style and turns off cancelling, so only the two
 * buttons close it. onCreateView inflates the layout, finds the stay-here and yes buttons and
 * registers this fragment for both. Each click dismisses the sheet, then calls onStayHere or
 * onDiscard on the DiscardListener from setListener.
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

public class DiscardChangesDialog extends BottomSheetDialogFragment implements View.OnClickListener{
    public DiscardListener listener;
    public Button stayHereButton;
    public Button yesButton;

    public static DiscardChangesDialog newInstance() {
        return new DiscardChangesDialog();
    }

    public interface DiscardListener {
        void onStayHere();

        void onDiscard();
    }

    @Override
    public void onClick(View view) {
        // The stay-here id calls onStayHere and the yes id calls onDiscard, each after dismiss;
        // other ids do nothing. A listener that was never set throws NullPointerException here.
        int id = view.getId();
        if (id != R.id.btnStayHere) {
            if (id == R.id.btnYes) {
                dismiss();
                this.listener.onDiscard();
                return;
            }
            return;
        }
        dismiss();
        this.listener.onStayHere();
    }

    /**
     * Depends on findViews having filled both fields; onCreateView calls them in that order.
     */
    public final void setClickListeners() {
        this.yesButton.setOnClickListener(this);
        this.stayHereButton.setOnClickListener(this);
    }

    public final void findViews(View view) {
        this.stayHereButton = (Button) view.findViewById(R.id.btnStayHere);
        this.yesButton = (Button) view.findViewById(R.id.btnYes);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        // With cancelling off, a back press cannot close the sheet without one of the two
        // callbacks.
        setCancelable(false);
    }

    public void setListener(DiscardListener discardListener) {
        this.listener = discardListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_discard_changes_bottom_sheet_dialog, viewGroup, false);
        findViews(inflate);
        setClickListeners();
        return inflate;
    }
}
