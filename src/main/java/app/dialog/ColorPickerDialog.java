/*
 * Builds a modal colour-picker dialog. It shows the starting colour beside a live preview of the
 * picker's current colour, and it reports a colour only when the done button is pressed. The
 * constructor wires everything, then callers call show(). Both buttons dismiss the dialog before
 * doing anything else.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.common.TPView.pickercolor.ColorPickerView;
import com.melbevio.dSLRcameraeffect.R;

import app.files.util.UiHelper;

public class ColorPickerDialog {
    public Dialog dialog;
    public AlertDialog.Builder builder;

    public interface OnColorPickedListener {
        void onColorSelected(int color);
    }

    public ColorPickerDialog(Context context, OnColorPickedListener listener, int defaultColor) {
        builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_picker_color, new RelativeLayout(context), false);
        builder.setView(view);
        dialog = builder.create();
        // Not cancelable, so the back key and taps outside do not close it; the back and done
        // buttons are the ways out that this code sets up.
        dialog.setCancelable(false);
        UiHelper.makeDialogBackgroundRounded(dialog);

        ColorPickerView picker = view.findViewById(R.id.picker);
        View viewColorSelected = view.findViewById(R.id.viewColorSelected);
        View viewColorFirst = view.findViewById(R.id.viewColorFirst);

        viewColorFirst.setBackgroundColor(defaultColor);
        // The preview starts from the picker's own colour, not from defaultColor, so the two
        // swatches can differ until the user moves the picker.
        viewColorSelected.setBackgroundColor(picker.getColor());


        picker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                viewColorSelected.setBackgroundColor(color);
            }
        });

        view.findViewById(R.id.btnBack).setOnClickListener(this::onBackClicked);
        view.findViewById(R.id.btnDone).setOnClickListener(v -> onDoneClicked(listener, picker, v));
    }

    public void show() {
        dialog.show();

    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void onBackClicked(View v) {
        dismiss();
    }

    /**
     * The colour comes from the picker at the moment done is pressed; the back button closes the
     * dialog without calling the listener at all.
     */
    public void onDoneClicked(OnColorPickedListener listener, ColorPickerView picker, View v) {
        dismiss();
        listener.onColorSelected(picker.getColor());
    }
}
