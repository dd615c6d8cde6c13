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

/**
 * Shows a fixed list of help rows, one per TextCountBuilder.
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.HelpViewHolder> {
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

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(HelpViewHolder holder, int position) {
        TextCountBuilder tcb = this.helpItems.get(position);
        // getCount is used as a drawable resource id, so each entry must hold a valid one.
        holder.helpIcon.setImageResource(tcb.getCount());
        holder.helpText.setText(tcb.getText());
        // The details text is always hidden on bind; 8 is View.GONE.
        holder.helpDetails.setVisibility(8);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public HelpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_help, parent, false);
        return new HelpViewHolder(v);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.helpItems.size();
    }
}
