/*
 * Maps a thumbnail item layout into ThumbnailBinding: the view with id ivThumb becomes the
 * thumbnail field, and the root ConstraintLayout is kept as mboundView0. The dirty flag follows
 * the usual cycle: invalidateAll sets it and executeBindings clears it, and there is no data to
 * bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.melbevio.dSLRcameraeffect.R;

import androidx.databinding.DataBindingComponent;

public class ThumbnailItemBinding extends ThumbnailBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // ivThumb takes slot 1 and slot 0 is the root, so the mapBindings call below uses an array
        // of 2 slots.
        sViewsWithIds.put(R.id.ivThumb, 1);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ThumbnailItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ThumbnailItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is cast to ImageView for the thumbnail parameter; if the layout puts a different
        // view type at ivThumb, this fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }
}
