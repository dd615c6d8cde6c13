/*
 * Android data-binding class for the photo overlay row layout. It collects nine views into slots,
 * slot 0 being the root ConstraintLayout and slots 1 to 8 its child views, and hands the child
 * views to the ProgressBinding constructor. It binds no variables. Its only state is mDirtyFlags,
 * guarded by this object's lock: invalidateAll sets it, executeBindings clears it, and
 * hasPendingBindings reads it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellavik.utils.CircleProgressView;
import com.melbevio.dSLRcameraeffect.R;

public class PhotoOverlayItemBinding extends ProgressBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each child view id to its slot in the bindings array. Slot 0 is kept for the root,
     * which is why mapBindings is asked for 9 slots although there are 8 ids.
     */
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        VIEW_IDS.put(R.id.cardThumb, 1);
        VIEW_IDS.put(R.id.ivStoryArtThumb, 2);
        VIEW_IDS.put(R.id.circularDownloadProgress, 3);
        VIEW_IDS.put(R.id.ivDownLoad, 4);
        VIEW_IDS.put(R.id.btnDownloadedUse, 5);
        VIEW_IDS.put(R.id.cardMoreTheme, 6);
        VIEW_IDS.put(R.id.linMoreTheme, 7);
        VIEW_IDS.put(R.id.ivMoreTheme, 8);
    }

    // pending-binding flags; non-zero means a rebind is outstanding
    public long mDirtyFlags = -1L;

    public final ConstraintLayout mboundView0;

    public PhotoOverlayItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree under root and fills a 9-element array by the slots in
        // VIEW_IDS. The second constructor then unpacks that array.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, VIEW_IDS));
    }

    public PhotoOverlayItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views reach the superclass in slot order 5, 6, 1, 3, 4, 8, 2, 7, not in numeric
        // order. Any change here must still match the superclass constructor's parameter order.
        super(bindingComponent, root, 0
                , (TextView) bindings[5]
                , (CardView) bindings[6]
                , (CardView) bindings[1]
                , (CircleProgressView) bindings[3]
                , (ImageView) bindings[4]
                , (ImageView) bindings[8]
                , (ImageView) bindings[2]
                , (LinearLayout) bindings[7]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view, so a later lookup from that view finds
        // this object.
        setRootTag(root);
        // Marks a rebind as pending and schedules it, so the first frame goes through
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clears every pending bit, so hasPendingBindings() reports false until invalidateAll runs again.
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending. That includes the initial -1 from construction
            // and the 0x1 from invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets one dirty bit under the lock, then asks the framework to run executeBindings
            // later.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

}
