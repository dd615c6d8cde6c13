/*
 * Shows help rows in a RecyclerView, each row inflated from one layout and bound from a
 * TextCountBuilder that supplies an icon resource and a text.
 */
package app.selnevia.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.TextCountBuilder;

import com.melbevio.dSLRcameraeffect.R;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes appear after a notify call;
     * getItemCount and onBindViewHolder both index into it, so it must not be null.
     */
    public ArrayList<TextCountBuilder> helpItems;

    public class HelpViewHolder extends RecyclerView.ViewHolder {
        public ImageView helpIcon;
        public TextView helpText;
        public TextView helpDetails;

        public HelpViewHolder(View view) {
            super(view);
            this.helpIcon = (ImageView) view.findViewById(R.id.ivHelp);
            this.helpText = (TextView) view.findViewById(R.id.tvHelp);
            this.helpDetails = (TextView) view.findViewById(R.id.txthelpdetails);
        }
    }

    public HelpAdapter(ArrayList<TextCountBuilder> helpArrayList) {
        this.helpItems = helpArrayList;
    }

    @Override
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        // The position comes from getItemCount, so it stays within helpItems as long as the list
        // is not changed without notifying the adapter.
        TextCountBuilder item = this.helpItems.get(position);
        holder.helpIcon.setImageResource(item.getIconRes());
        holder.helpText.setText(item.getText());
        // The details text is always hidden on bind.
        holder.helpDetails.setVisibility(View.GONE);
    }

    @Override
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_help, parent, false);
        return new HelpViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return this.helpItems.size();
    }
}
