/*
 * Shows a list of ItemPair entries as rows of row_color_pair, painting the row's two views with
 * the pair's first and second colours. Each RgbColor is turned from 0..1 channels into a packed
 * colour by toColor at bind time. The holder looks up both views once when a row is inflated, so
 * binding only sets two background colours. The adapter keeps the caller's list itself rather than
 * a copy, so the list must not be null.
 */
package app.threed.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.holder.ItemPair;
import app.threed.model.RgbColor;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

/**
 * Shows each colour pair of the 3D screen as two swatches side by side. Clicks are taken by the
 * screen's RecyclerItemClickListener, so rows have no listeners of their own.
 */
public class ColorPairAdapter extends RecyclerView.Adapter<ColorPairAdapter.ColorPairViewHolder> {

    public Context context;
    public ArrayList<ItemPair> colorPairs;

    public ColorPairAdapter(Context context, ArrayList<ItemPair> colorPairs) {
        this.context = context;
        this.colorPairs = colorPairs;
    }

    @Override
    public ColorPairViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, but attachToRoot is false
        // because the RecyclerView adds the row itself.
        return new ColorPairViewHolder(LayoutInflater.from(context).inflate(R.layout.row_color_pair, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorPairViewHolder holder, int position) {
        ItemPair pair = colorPairs.get(position);
        holder.firstColor.setBackgroundColor(toColor(pair.getFirst()));
        holder.secondColor.setBackgroundColor(toColor(pair.getSecond()));
    }

    @Override
    public int getItemCount() {
        return colorPairs.size();
    }

    // Channels are 0..1, so 1.0 becomes 255.
    public static int toColor(RgbColor color) {
        // Each channel is scaled and rounded, so 0.5 gives 127.5, which rounds to 128, and 1.0
        // gives 255.
        return Color.rgb(Math.round(color.getRed() * 255), Math.round(color.getGreen() * 255), Math.round(color.getBlue() * 255));
    }

    public static class ColorPairViewHolder extends RecyclerView.ViewHolder {

        public View firstColor;
        public View secondColor;

        public ColorPairViewHolder(View itemView) {
            super(itemView);
            firstColor = itemView.findViewById(R.id.viewFirstColor);
            secondColor = itemView.findViewById(R.id.viewSecondColor);
        }
    }
}
