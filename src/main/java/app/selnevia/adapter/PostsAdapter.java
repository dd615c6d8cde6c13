package app.selnevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.MediaCategory;
import app.selnevia.ui.PreviewPagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.melbevio.dSLRcameraeffect.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;

/**
 * The list view of saved posts: adapter position 0 is the header with the grid/list toggle, and
 * every later position p shows posts[p - 1] with its owner, a pager of its media (tapping a page
 * opens the preview through PreviewPagerAdapter) and its caption.
 */
public class PostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<MediaCategory> posts;
    public ActionListener actionListener;

    /**
     * Called when the header's grid toggle is tapped.
     */
    public interface ActionListener {
        void onAction();
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout gridLayout;
        public LinearLayout listLayout;

        public HeaderViewHolder(View view) {
            super(view);
            this.gridLayout = view.findViewById(R.id.lltGrid);
            this.listLayout = view.findViewById(R.id.lltList);
        }
    }

    public class PostViewHolder extends RecyclerView.ViewHolder {
        public ImageView profileImage;
        public TextView userNameText;
        public ViewPager mediaPager;
        public DotsIndicator indicator;
        public TextView captionText;

        public PostViewHolder(View view) {
            super(view);
            this.profileImage = view.findViewById(R.id.ivUserProfile);
            this.userNameText = view.findViewById(R.id.tvUserName);
            this.mediaPager = view.findViewById(R.id.vpPostMedia);
            this.indicator = view.findViewById(R.id.indicator);
            this.captionText = view.findViewById(R.id.tvCaption);
        }
    }

    public PostsAdapter(Activity activity, ArrayList<MediaCategory> posts) {
        this.activity = activity;
        this.posts = posts;
    }

    public PostsAdapter setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header
        return this.posts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PostViewHolder) {
            PostViewHolder postHolder = (PostViewHolder) holder;
            MediaCategory post = this.posts.get(position - 1);
            // coverUrl holds the owner's avatar URL and bannerUrl the owner's name
            Glide.with(this.activity).load(post.getCoverUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(1000))).into(postHolder.profileImage);
            postHolder.userNameText.setText(post.getBannerUrl());
            postHolder.captionText.setText(post.getName());
            postHolder.mediaPager.setAdapter(new PreviewPagerAdapter(this.activity, post.getItems(), this.posts));
            postHolder.indicator.setViewPager(postHolder.mediaPager);
            postHolder.indicator.setVisibility(post.getItems().size() > 1 ? View.VISIBLE : View.GONE);
            return;
        }
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.gridLayout.setOnClickListener(view -> this.actionListener.onAction());
        headerHolder.listLayout.setBackgroundResource(R.drawable.insta_circle_base_white_round);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_header_post_grid_, parent, false));
        }
        return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_insta_list_post, parent, false));
    }
}
