/*
 * Lists typefaces as sample-text rows, with a null entry standing for an "import font" row that
 * shows an icon and a smaller label. The adapter keeps one selected index. A tap reports the
 * typeface, which is null for the import row, and the position to FontListener, and then moves the
 * mask with setSelected. addFont inserts an imported typeface right after the first entry and
 * selects it, so entry 0 keeps its place.
 */
package app.ui.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    public List<Typeface> fonts;
    public FontListener listener;
    public int previousPosition = -1;
    public int selectedPosition = -1;
    public Context context;

    public FontAdapter(List<Typeface> fonts) {
        this.fonts = fonts;
    }

    /**
     * Needs a mutable list with at least one entry, because add at index 1 throws on an empty
     * list. For example, [A, B] becomes [A, C, B] and row 1 is selected. notifyDataSetChanged
     * rebinds every row, which covers the rows shifted by the insertion.
     */
    public void addFont(Typeface font) {
        fonts.add(1, font);
        notifyDataSetChanged();
        setSelected(1);
    }

    public void setListener(FontListener listener) {
        this.listener = listener;
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new FontViewHolder(LayoutInflater.from(context).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, final int position) {
        final Typeface font = fonts.get(position);
        // A null entry is the "import font" item
        if (font == null) {
            holder.importImage.setVisibility(View.VISIBLE);
            // The import label uses entry 0's typeface at 9 sp, against 15 sp for sample rows. The
            // size is set in both branches because holders are recycled.
            holder.fontText.setTextSize(9.0F);
            holder.fontText.setText(context.getString(R.string.import_font));
            holder.fontText.setTypeface(fonts.get(0));
        } else {
            // GONE takes the import icon out of the layout for font rows, whereas the INVISIBLE
            // mask keeps its space.
            holder.importImage.setVisibility(View.GONE);
            holder.fontText.setTextSize(15.0F);
            holder.fontText.setTypeface(font);
            holder.fontText.setText(context.getString(R.string.text));
        }


        if (selectedPosition == position) {
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.maskView.setVisibility(View.INVISIBLE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap is ignored. Otherwise the listener hears the typeface
                // and the position before the selection mask moves.
                if (listener != null) {
                    listener.onFontSelected(font);
                    listener.onItemSelected(position);
                    setSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {

        public TextView fontText;
        public View maskView;
        public ImageView importImage;
        public FrameLayout itemLayout;

        public FontViewHolder(View itemView) {
            super(itemView);

            fontText = itemView.findViewById(R.id.tvFont);
            maskView = itemView.findViewById(R.id.mask);
            importImage = itemView.findViewById(R.id.img_import_font);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    public interface FontListener {
        void onFontSelected(Typeface font);

        void onItemSelected(int position);
    }

    /**
     * Stores the old index and rebinds both rows. For example, moving from row 2 to row 1 hides
     * the mask on row 2 and shows it on row 1. On the first call the previous index is -1.
     */
    public void setSelected(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(selectedPosition);
    }
}
