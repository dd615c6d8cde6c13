/*
 * Shows sticker groups as a row of text labels and marks one selected item with a visible
 * indicator view. Taps do not change the selection here; they go to the StickerClickListener, and
 * in StickerFragment that listener calls setSelected, which rebinds only the old and new rows.
 */
package app.sticker.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

import java.util.List;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupHolder>{

    public List<StickerItem> groups;
    public Context context;
    public StickerClickListener listener;
    /**
     * Position whose indicator is visible; it starts at 0, so item 0 appears marked on the first
     * bind before any tap.
     */
    public int selected = 0;
    public int previousSelected = 0;

    public GroupAdapter(List<StickerItem> groups, Context context) {
        this.context = context;
        this.groups = groups;
    }

    public static class GroupHolder extends RecyclerView.ViewHolder{

        public TextView nameText;
        public View indicator;

        public GroupHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvName);
            indicator = itemView.findViewById(R.id.viewIndicator);
        }
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_sticker_group, parent, false);
        return new GroupHolder(item);
    }

    @Override
    public void onBindViewHolder(final GroupHolder holder, final int position) {
        holder.nameText.setText(groups.get(position).getLabel());

        if(selected==position)
            holder.indicator.setVisibility(View.VISIBLE);
        else
            holder.indicator.setVisibility(View.INVISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; with no listener set, taps do nothing.
                if(listener!=null)
                    listener.onStickerSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public void setGroups(List<StickerItem> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    public void setListener(StickerClickListener listener) {
        this.listener = listener;
    }

    /**
     * Example: with selected 2, setSelected(5) stores 2 in previousSelected and then rebinds rows
     * 5 and 2, so the indicator moves without a full refresh.
     */
    public void setSelected(int selected) {
        this.previousSelected = this.selected;
        this.selected = selected;
        notifyItemChanged(selected);
        notifyItemChanged(previousSelected);
    }
}
