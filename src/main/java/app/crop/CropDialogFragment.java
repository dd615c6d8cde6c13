/*
 * Shows a full-screen dialog where a bitmap can be cropped with a free or fixed aspect ratio,
 * rotated, and returned through OnCropListener. newInstance stores the bitmap and listener and
 * then shows the dialog. onCreateView builds the ratio strip and the buttons, and onViewCreated
 * loads cropBitmap into the crop view. A ratio picked in AspectRatioAdapter comes back through
 * onAspectRatioSelected, which reconfigures cropView. Saving runs CropBitmapTask, which blocks
 * touches through setLoading while the crop runs off the main thread, then hands the result to
 * callback and dismisses.
 */
package app.crop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.aspect.AspectRatio;
import app.crop.aspect.AspectRatioAdapter;

import com.isseiaoki.simplecropview.CropImageView;
import com.melbevio.dSLRcameraeffect.R;

/**
 * The fragment is the ratio strip's listener, so a tap in the adapter reaches cropView directly.
 */
public class CropDialogFragment extends DialogFragment implements AspectRatioAdapter.OnAspectRatioSelectedListener {
    /**
     * Must be set before the view is created, because onViewCreated reads it to fill the crop
     * view.
     */
    public Bitmap cropBitmap;
    /**
     * Assigned in onCreateView, so setLoading only works once the view exists.
     */
    public RelativeLayout loadingLayout;
    public CropImageView cropView;
    public OnCropListener callback;

    /**
     * Each tap asks the crop view for one further 90-degree turn.
     */
    private void onRotateClick(View view) {
        cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
    }

    private void onSaveClick(View view) {
        // A new task is made for each tap, since an AsyncTask instance can be executed only once.
        new CropBitmapTask().execute();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Bitmap and callback are stored before show is called, so they are in place when the view is
     * set up and when the crop result arrives.
     */
    public static CropDialogFragment newInstance(AppCompatActivity appCompatActivity, OnCropListener onCropListener, Bitmap bitmap) {
        CropDialogFragment cropDialogFragment = new CropDialogFragment();
        cropDialogFragment.setBitmap(bitmap);
        cropDialogFragment.setCallback(onCropListener);
        // The returned instance is already shown, so callers need not call show again.
        cropDialogFragment.show(appCompatActivity.getSupportFragmentManager(), "CropDialogFragment");
        return cropDialogFragment;
    }

    @Override
    public void onAspectRatioSelected(AspectRatio ratio) {
        // 10:10 marks the free-form entry of the ratio list
        if (ratio.getWidth() == 10 && ratio.getHeight() == 10) {
            cropView.setCropMode(CropImageView.CropMode.FREE);
        } else {
            // For example, the 16:9 entry passes 16 and 9 as the fixed ratio.
            cropView.setCustomRatio(ratio.getWidth(), ratio.getHeight());
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // The attributes are set here because the dialog's window exists by now, so the
        // DialogAnimation style applies to its window transitions.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    public void setBitmap(Bitmap bitmap) {
        cropBitmap = bitmap;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The instance is kept across configuration changes, so cropBitmap and callback, which are
        // never written to the bundle, are not lost.
        setRetainInstance(true);
    }

    public void setCallback(OnCropListener onCropListener) {
        callback = onCropListener;
    }

    // While loading, the window ignores touches and the loading view is shown
    public void setLoading(boolean loading) {
        if (loading) {
            // The flag is passed as both value and mask, so only the touch flag changes.
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingLayout.setVisibility(View.VISIBLE);
            return;
        }
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The title feature must be requested before any content is added, which is why this comes
        // first, before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View root = layoutInflater.inflate(R.layout.crop_layout, viewGroup, false);
        AspectRatioAdapter aspectRatioAdapter = new AspectRatioAdapter(getActivity());
        aspectRatioAdapter.setListener(this);
        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.fixed_ratio_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(aspectRatioAdapter);
        cropView = (CropImageView) root.findViewById(R.id.crop_view);
        // Starts in free mode, which matches the adapter's first entry (10:10), the one shown as
        // selected at first.
        cropView.setCropMode(CropImageView.CropMode.FREE);
        root.findViewById(R.id.rotate).setOnClickListener(view -> onRotateClick(view));
        root.findViewById(R.id.imgSave).setOnClickListener(view -> onSaveClick(view));
        loadingLayout = (RelativeLayout) root.findViewById(R.id.loadingView);
        // Hidden until a save starts.
        loadingLayout.setVisibility(View.GONE);
        ((ImageView) root.findViewById(R.id.imgClose)).setOnClickListener(view -> onCloseClick(view));
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The dialog may be null; window sizing and background are then skipped.
        if (dialog != null) {
            // Filling both directions with a black background makes the dialog cover the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The crop view is looked up again from the view passed in, and the image is set only
        // after onCreateView has returned.
        cropView = (CropImageView) view.findViewById(R.id.crop_view);
        cropView.setImageBitmap(cropBitmap);
    }

    public interface OnCropListener {
        void onCropped(Bitmap bitmap);
    }

    public class CropBitmapTask extends AsyncTask<Void, Bitmap, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // Runs on a worker thread and reads the crop view's current frame and rotation.
            return cropView.getCroppedBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // Loading is cleared before the result is delivered. callback must be set, or this
            // step throws a NullPointerException. A dialog closed meanwhile takes no result.
            if (!isAdded()) return;
            setLoading(false);
            callback.onCropped(bitmap);
            dismiss();
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so touches are blocked for the whole
            // crop.
            setLoading(true);
        }
    }
}
