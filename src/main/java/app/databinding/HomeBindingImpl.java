/*
 * Builds the concrete home screen binding. A static table maps each view id to a slot in an array
 * of 41 entries, ViewDataBinding's mapBindings fills that array from the inflated hierarchy, and
 * the constructor hands the slots to HomeBinding in its parameter order. A dirty flag, read and
 * written while synchronized on the instance, records whether a rebind is pending: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it. No variables or expressions are
 * bound, so a rebind only resets the flag.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.melbevio.dSLRcameraeffect.R;

import androidx.databinding.DataBindingComponent;

public class HomeBindingImpl extends HomeBinding {

    /**
     * Null tells mapBindings that there are no included layouts to bind.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keys are view ids and values are slot indices in the bindings array. Slots 0 and 1 hold the
     * two ConstraintLayouts kept as mboundView0 and mboundView1 and have no entry here. Each index
     * from 2 to 40 is used once, so adding a view needs a new index, a larger count in the
     * mapBindings call and a matching constructor argument.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progressBarView, 2);
        sViewsWithIds.put(R.id.noInternetView, 3);
        sViewsWithIds.put(R.id.relHeader, 4);
        sViewsWithIds.put(R.id.ivSettingHome, 5);
        sViewsWithIds.put(R.id.ivMyCreationHome, 6);
        sViewsWithIds.put(R.id.customBanner, 7);
        sViewsWithIds.put(R.id.scrollViewMain, 8);
        sViewsWithIds.put(R.id.homeOptions, 9);
        sViewsWithIds.put(R.id.lin3DPhoto, 10);
        sViewsWithIds.put(R.id.linMireDor, 11);
        sViewsWithIds.put(R.id.linBgRemove, 12);
        sViewsWithIds.put(R.id.linPipCamera, 13);
        sViewsWithIds.put(R.id.linQuotes, 14);
        sViewsWithIds.put(R.id.cardHomeBanner, 15);
        sViewsWithIds.put(R.id.customMediumBanner, 16);
        sViewsWithIds.put(R.id.cardEditOptionHome, 17);
        sViewsWithIds.put(R.id.constraintEditOptions, 18);
        sViewsWithIds.put(R.id.linCamera, 19);
        sViewsWithIds.put(R.id.llPhotoEdit, 20);
        sViewsWithIds.put(R.id.linPointFocusBlur, 21);
        sViewsWithIds.put(R.id.linDripMain, 22);
        sViewsWithIds.put(R.id.linMineBexMain, 23);
        sViewsWithIds.put(R.id.clHomeData, 24);
        sViewsWithIds.put(R.id.constraintSeeAllHeader, 25);
        sViewsWithIds.put(R.id.tvStoryArtSeeAll, 26);
        sViewsWithIds.put(R.id.rvStoryArtHome, 27);
        sViewsWithIds.put(R.id.customCenterBanner, 28);
        sViewsWithIds.put(R.id.constraintExplore, 29);
        sViewsWithIds.put(R.id.tvExplore, 30);
        sViewsWithIds.put(R.id.guideLine1, 31);
        sViewsWithIds.put(R.id.guideLine2, 32);
        sViewsWithIds.put(R.id.guideLine3, 33);
        // The id is cardAlriza while the field is cardWhatsapp; slot 34 links the two.
        sViewsWithIds.put(R.id.cardAlriza, 34);
        sViewsWithIds.put(R.id.cardFb, 35);
        sViewsWithIds.put(R.id.cvInsta, 36);
        sViewsWithIds.put(R.id.clInstaPost, 37);
        sViewsWithIds.put(R.id.tvInstaPostSeeAll, 38);
        sViewsWithIds.put(R.id.rvInstaPostHome, 39);
        sViewsWithIds.put(R.id.customNative, 40);
    }
    // non-zero while a rebind is pending
    public long mDirtyFlags = -1L;
    // views
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    public HomeBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 41 is the array size, one more than the highest slot index 40; a slot index of 41 or
        // higher would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    public HomeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 as the observable field count, then each slot cast to the type of the matching
        // HomeBinding parameter. For example, the first argument, cardEditOptionHome, is slot 17,
        // and the fourth, cardWhatsapp, is slot 34. If the layout puts a different view type at
        // that id, the cast fails with ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[17]
            , (androidx.cardview.widget.CardView) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[34]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[29]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[25]
            , (com.ads.CustomBanner) bindings[7]
            , (com.ads.CustomBanner) bindings[28]
            , (com.ads.CustomMediumBanner) bindings[16]
            , (com.ads.CustomBanner) bindings[40]
            , (androidx.cardview.widget.CardView) bindings[36]
            , (androidx.constraintlayout.widget.Guideline) bindings[31]
            , (androidx.constraintlayout.widget.Guideline) bindings[32]
            , (androidx.constraintlayout.widget.Guideline) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[21]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[20]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[2]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[27]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[26]
            );
        // Slot 0 is the root ConstraintLayout; setTag(null) clears the tag of each view kept here
        // once its reference is taken.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        // Stores this binding on the root view, so it can be looked up from that view later.
        setRootTag(root);
        // Runs last, so the rebind is requested only after every field is assigned; because the
        // flag starts at -1, pending bindings are reported even before this call.
        invalidateAll();
    }

    /**
     * Sets the flag to 1 while holding the lock and calls requestRebind after releasing it;
     * requestRebind schedules executeBindings instead of running it here.
     */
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
