/*
 * Shows a row of circular frame-effect thumbnails from an array of drawable ids and marks the
 * chosen one. The chosen index is stored in SharedPreferences under "posOfFrameEffect", so each
 * bind rereads it and the choice survives restarts. A tap calls the hosting activity's
 * applyEffectByIndex, saves the index, and then redraws every row.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellavik.frame.activity.InstaFrameEditorActivity;
import com.vellavik.utils.CircleImageView;
import com.melbevio.dSLRcameraeffect.R;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

    public Context context;
    public LayoutInflater inflater;
    public int[] frameIds;
    public int selectedPosition = 0;
    public SharedPreferences prefs;

    public EffectAdapter(Context context, int[] frameResIds) {
        this.context = context;
        this.frameIds = frameResIds;
        this.inflater = LayoutInflater.from(context);
        prefs = context.getSharedPreferences("positionPrefFrame", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return frameIds.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets its own view type, so RecyclerView never reuses a holder across
        // positions.
        return position;
    }

    public static class EffectViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView effectImage;
        public View itemRoot;

        public EffectViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            effectImage = itemView.findViewById(R.id.imgItem);
        }
    }

    @Override
    public EffectViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View v = inflater.inflate(R.layout.raw_effect_list, null);
        return new EffectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EffectViewHolder holder, final int position) {

        holder.effectImage.setImageResource(frameIds[position]);

        // The saved value is reread on every bind instead of trusting the field. A missing key
        // gives 0, which highlights the first row.
        selectedPosition = prefs.getInt("posOfFrameEffect", 0);

        if (selectedPosition == position) {
            holder.effectImage.setBackgroundResource(R.drawable.selected_effect_circle_border);
        } else {
            holder.effectImage.setBackground(null);
        }

        holder.effectImage.setOnClickListener(v -> selectEffect(position, v));
    }

    private void selectEffect(int position, View v) {
        ((InstaFrameEditorActivity) context).applyEffectByIndex(position);
        selectedPosition = position;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("posOfFrameEffect", selectedPosition);
        // commit writes synchronously, so the refresh that follows rebinds the rows against the
        // saved index.
        editor.commit();
        notifyDataSetChanged();
    }
}
