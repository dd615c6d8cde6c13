/*
 * Shows help entries as RecyclerView rows. onCreateViewHolder inflates one row layout, and
 * HelpViewHolder looks up the image and two text views once per row. onBindViewHolder then fills
 * those cached views from the HelpItem at the bound position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import app.help.model.HelpItem;

import com.vellavik.activity.MyApplication;
import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    /**
     * The adapter keeps this list by reference, and getItemCount reads its size, so any later
     * change to the list needs a notify call before rows reflect it.
     */
    public ArrayList<HelpItem> items;

    public HelpAdapter(ArrayList<HelpItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        HelpItem item = items.get(position);
        // Glide is given the application context rather than the row's context, so the image load
        // is tied to the application's lifetime instead of a screen's.
        Glide.with(MyApplication.getContext())
                .load(item.getImage())
                .into(holder.image);

        holder.title.setText(item.getTitle());
        holder.details.setText(item.getDetails());
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelpViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_help, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;

        public TextView details;
        public HelpViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ivHelp);
            title = itemView.findViewById(R.id.tvHelp);

            details = itemView.findViewById(R.id.txthelpdetails);
        }
    }
}
