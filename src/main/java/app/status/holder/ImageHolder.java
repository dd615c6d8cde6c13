package app.status.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melbevio.dSLRcameraeffect.R;

/**
 * One cell of a status grid (whtasapp_image_list_item): the thumbnail, the save/delete and share
 * buttons (normalControls) and, while a selection is open, the selection mark (selectControls).
 */
public class ImageHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;
    public ImageView actionButton;
    public ImageView shareButton;
    public ImageView checkButton;
    public View normalControls;
    public View selectControls;
    public ImageView selectIcon;

    public ImageHolder(ViewGroup itemView) {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.imgThumbnail);
        actionButton = itemView.findViewById(R.id.imgAction);
        shareButton = itemView.findViewById(R.id.imgShare);
        checkButton = itemView.findViewById(R.id.imgCheck);
        normalControls = itemView.findViewById(R.id.lltNormalControls);
        selectControls = itemView.findViewById(R.id.lltSelectControls);
        selectIcon = itemView.findViewById(R.id.imgSelect);
    }
}
