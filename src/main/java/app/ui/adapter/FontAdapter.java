/*
 * Lists font previews, with each row rendering the same sample string in one font read from
 * assets. Row 0 uses the system default typeface. Other rows load the asset at the font_dir string
 * plus the row's file name. setSelectedPosition refreshes the previous and new rows so only they
 * rebind, and the selected row gets the bordered background.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public int selectedPosition;
    public Context context;
    public ArrayList<String> fontNames;

    public FontAdapter(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fontNames = fonts;
        // A value of -1 means nothing is selected, so no row matches on bind.
        selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        return fontNames.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView previewText;
        public LinearLayout rootLayout;

        public FontViewHolder(View view) {
            super(view);
            previewText = view.findViewById(R.id.tvChangeFontThumb);
            rootLayout = view.findViewById(R.id.rawMainLayout);
        }
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_font_layout, null);
        return new FontViewHolder(view);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {

        AssetManager am = context.getAssets();

        if (position == 0) {
            // The selection check just below overwrites this border, so row 0 shows it only while
            // it is selected.
            holder.rootLayout.setBackgroundResource(R.drawable.textview_border);
        }

        if (selectedPosition == position) {
            holder.rootLayout.setBackgroundResource(R.drawable.textview_border);
        } else {
            holder.rootLayout.setBackgroundResource(R.drawable.textview_white);
        }

        if (position == 0) {
            holder.previewText.setTypeface(null); // system default
        } else {
            String fontPath = context.getResources().getString(R.string.font_dir) + fontNames.get(position);
            // createFromAsset runs on every bind and throws if the path names no asset.
            holder.previewText.setTypeface(Typeface.createFromAsset(am, fontPath));
        }

        holder.previewText.setText(context.getResources().getString(R.string.change_font_preview_text));
    }

    public void setSelectedPosition(int position) {
        // Skips the refresh when nothing was selected, since -1 is not a row.
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
        if (selectedPosition != position) {
            selectedPosition = position;
        }
        // Always refreshes the new row, even if it was already selected.
        notifyItemChanged(position);
    }
}
