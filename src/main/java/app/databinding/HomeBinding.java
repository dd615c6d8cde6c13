/*
 * Holds typed references to the views of the home screen layout, so callers reach each view as a
 * field instead of looking it up by id. The class only stores what its constructor receives:
 * HomeBindingImpl finds each view in the inflated hierarchy and passes it in, and ViewDataBinding
 * supplies the binding lifecycle. Every field is final, so the set of views is fixed once the
 * binding is built. Adding or removing a view needs a new field and constructor parameter here and
 * a matching slot in the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ads.CustomBanner;
import com.ads.CustomMediumBanner;

/**
 * Abstract, so instances come only from a subclass such as HomeBindingImpl, which maps the
 * layout's views into the constructor arguments.
 */
public abstract class HomeBinding extends ViewDataBinding {
  public final CardView cardEditOptionHome;

  public final CardView cardFb;

  /**
   * Typed as ConstraintLayout, unlike the CardView fields beside it, so callers get only
   * ConstraintLayout methods without a cast.
   */
  public final ConstraintLayout cardHomeBanner;

  public final CardView cardWhatsapp;

  public final ConstraintLayout clHomeData;

  public final ConstraintLayout clInstaPost;

  public final ConstraintLayout constraintEditOptions;

  public final ConstraintLayout constraintExplore;

  public final ConstraintLayout constraintSeeAllHeader;

  public final CustomBanner customBanner;

  public final CustomBanner customCenterBanner;

  public final CustomMediumBanner customMediumBanner;

  /**
   * Shares the CustomBanner type with customBanner and customCenterBanner; customMediumBanner is
   * the only field typed as CustomMediumBanner.
   */
  public final CustomBanner customNative;

  public final CardView cvInsta;

  public final Guideline guideLine1;

  public final Guideline guideLine2;

  public final Guideline guideLine3;

  public final ConstraintLayout homeOptions;

  public final ImageView ivMyCreationHome;

  public final ImageView ivSettingHome;

  public final LinearLayout lin3DPhoto;

  public final LinearLayout linBgRemove;

  public final LinearLayout linCamera;

  public final LinearLayout linDripMain;

  public final LinearLayout linMineBexMain;

  public final LinearLayout linMireDor;

  public final LinearLayout linPipCamera;

  public final LinearLayout linPointFocusBlur;

  public final LinearLayout linQuotes;

  public final LinearLayout llPhotoEdit;

  /**
   * noInternetView and progressBarView are declared as plain View, so only View methods such as
   * setVisibility are available without a cast.
   */
  public final View noInternetView;

  public final View progressBarView;

  public final RelativeLayout relHeader;

  public final RecyclerView rvInstaPostHome;

  public final RecyclerView rvStoryArtHome;

  public final ScrollView scrollViewMain;

  public final TextView tvExplore;

  public final TextView tvInstaPostSeeAll;

  public final TextView tvStoryArtSeeAll;

  /**
   * Parameters follow the alphabetical order of the fields, not the order of the layout. They are
   * positional and many share a type, such as the ten LinearLayout arguments, so swapping two
   * still compiles but binds the wrong view; every caller must keep this exact order.
   */
  public HomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardEditOptionHome, CardView cardFb, ConstraintLayout cardHomeBanner,
      CardView cardWhatsapp, ConstraintLayout clHomeData, ConstraintLayout clInstaPost,
      ConstraintLayout constraintEditOptions, ConstraintLayout constraintExplore,
      ConstraintLayout constraintSeeAllHeader, CustomBanner customBanner,
      CustomBanner customCenterBanner, CustomMediumBanner customMediumBanner,
      CustomBanner customNative, CardView cvInsta, Guideline guideLine1, Guideline guideLine2,
      Guideline guideLine3, ConstraintLayout homeOptions, ImageView ivMyCreationHome,
      ImageView ivSettingHome, LinearLayout lin3DPhoto, LinearLayout linBgRemove,
      LinearLayout linCamera, LinearLayout linDripMain, LinearLayout linMineBexMain,
      LinearLayout linMireDor, LinearLayout linPipCamera, LinearLayout linPointFocusBlur,
      LinearLayout linQuotes, LinearLayout llPhotoEdit, View noInternetView, View progressBarView,
      RelativeLayout relHeader, RecyclerView rvInstaPostHome, RecyclerView rvStoryArtHome,
      ScrollView scrollViewMain, TextView tvExplore, TextView tvInstaPostSeeAll,
      TextView tvStoryArtSeeAll) {
    // The superclass call must come first; it receives the binding component, the root view and
    // the count of observable local fields, which HomeBindingImpl passes as 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each argument is stored as given and nothing here checks for null, so a null argument
    // becomes a null field.
    this.cardEditOptionHome = cardEditOptionHome;
    this.cardFb = cardFb;
    this.cardHomeBanner = cardHomeBanner;
    this.cardWhatsapp = cardWhatsapp;
    this.clHomeData = clHomeData;
    this.clInstaPost = clInstaPost;
    this.constraintEditOptions = constraintEditOptions;
    this.constraintExplore = constraintExplore;
    this.constraintSeeAllHeader = constraintSeeAllHeader;
    this.customBanner = customBanner;
    this.customCenterBanner = customCenterBanner;
    this.customMediumBanner = customMediumBanner;
    this.customNative = customNative;
    this.cvInsta = cvInsta;
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.guideLine3 = guideLine3;
    this.homeOptions = homeOptions;
    this.ivMyCreationHome = ivMyCreationHome;
    this.ivSettingHome = ivSettingHome;
    this.lin3DPhoto = lin3DPhoto;
    this.linBgRemove = linBgRemove;
    this.linCamera = linCamera;
    this.linDripMain = linDripMain;
    this.linMineBexMain = linMineBexMain;
    this.linMireDor = linMireDor;
    this.linPipCamera = linPipCamera;
    this.linPointFocusBlur = linPointFocusBlur;
    this.linQuotes = linQuotes;
    this.llPhotoEdit = llPhotoEdit;
    this.noInternetView = noInternetView;
    this.progressBarView = progressBarView;
    this.relHeader = relHeader;
    this.rvInstaPostHome = rvInstaPostHome;
    this.rvStoryArtHome = rvStoryArtHome;
    this.scrollViewMain = scrollViewMain;
    this.tvExplore = tvExplore;
    this.tvInstaPostSeeAll = tvInstaPostSeeAll;
    this.tvStoryArtSeeAll = tvStoryArtSeeAll;
  }
}
