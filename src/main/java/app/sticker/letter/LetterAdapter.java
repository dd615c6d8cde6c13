/*
 * Shows each character of a text as a tappable cell with its own color and keeps a set of selected
 * positions that setSelectedColor recolors together. The constructor and setText fill colors with
 * one default color per character, and setColors replaces the whole list. A tap clears the
 * selection and then reports the position to the listener.
 */
package app.sticker.letter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;
import java.util.List;

public class LetterAdapter extends RecyclerView.Adapter<LetterAdapter.LetterHolder> {

    public String text = "";
    public List<Integer> colors = new ArrayList<>();
    /**
     * Indices of the selected characters; their cells get the select border, and they receive the
     * next setSelectedColor.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public Context context;
    public LetterClickListener listener;

    public LetterAdapter(Context context, String text) {
        this.text = text;
        this.context = context;
        for (int i = 0; i < text.length(); i++) {
            colors.add(context.getResources().getColor(R.color.text_color_black_white));
        }
    }

    public static class LetterHolder extends RecyclerView.ViewHolder {

        public TextView letterView;

        public LetterHolder(View itemView) {
            super(itemView);
            letterView = itemView.findViewById(R.id.tvLetter);
        }
    }

    /**
     * Returns the live list, so changes made through it show on the next rebind.
     */
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public LetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A throwaway RelativeLayout serves as the inflation parent, supplying layout params
        // without attaching the view.
        return new LetterHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_letter, new RelativeLayout(parent.getContext()), false));
    }

    @Override
    public void onBindViewHolder(LetterHolder holder, final int position) {
        holder.letterView.setText(text.charAt(position) + "");
        if (colors != null)
            holder.letterView.setTextColor(colors.get(position));
        if (selectedPositions.contains(position))
            holder.letterView.setBackgroundResource(R.drawable.border_stroke_select);
        else
            holder.letterView.setBackgroundResource(R.drawable.border_stroke_black);
        holder.letterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is emptied first, so the listener sees no selected positions.
                selectedPositions.clear();
                listener.onLetterClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return text.length();
    }

    public void setSelectedColor(int color) {
        // Each selected index has its entry replaced in place: with selection [1, 3], colors[1]
        // and colors[3] become the new color and the list length does not change.
        for (int i = 0; i < selectedPositions.size(); i++) {
            int selectedPosition = selectedPositions.get(i);
            colors.remove(selectedPosition);
            colors.add(selectedPosition, color);
        }

        notifyDataSetChanged();
    }

    public void setText(String text) {
        this.text = text;
        colors.clear();
        for (int i = 0; i < text.length(); i++)
            colors.add(context.getResources().getColor(R.color.text_color_black_white));
        notifyDataSetChanged();
    }

    public void setListener(LetterClickListener listener) {
        this.listener = listener;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        // A null list resets to one default color per character and also clears the selection; any
        // other list is copied element by element.
        if (colors == null) {
            selectedPositions.clear();
            for (int i = 0; i < text.length(); i++)
                this.colors.add(context.getResources().getColor(R.color.text_color_black_white));
        } else {
            for (int i = 0; i < colors.size(); i++)
                this.colors.add(colors.get(i));
        }
        notifyDataSetChanged();
    }

    public void toggleSelected(int n) {
        if (selectedPositions.contains(n))
            selectedPositions.remove((Integer) n);
        else
            selectedPositions.add(n);
        notifyDataSetChanged();
    }
}
