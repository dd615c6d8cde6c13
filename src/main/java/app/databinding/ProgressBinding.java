/*
 * Holds typed references to the views of a progress layout; the constructor stores them once, with
 * the views supplied by a subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.vellavik.utils.CircleProgressView;

public abstract class ProgressBinding extends ViewDataBinding {
  public final CardView cardPrimary;

  public final CardView cardSecondary;

  public final ImageView imageFirst;

  public final ImageView imageSecond;

  public final ImageView imageThird;

  public final LinearLayout linearContainer;

  public final TextView messageView;

  public final CircleProgressView progressCircle;

  /**
   * The parameter order differs from the field order: messageView comes first and progressCircle
   * fourth, so a caller must follow this parameter list, not the field list. The three ImageView
   * and two CardView arguments share types, so swapping any of them still compiles.
   */
  public ProgressBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView messageView, CardView cardPrimary, CardView cardSecondary,
      CircleProgressView progressCircle, ImageView imageFirst, ImageView imageSecond,
      ImageView imageThird, LinearLayout linearContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardPrimary = cardPrimary;
    this.cardSecondary = cardSecondary;
    this.imageFirst = imageFirst;
    this.imageSecond = imageSecond;
    this.imageThird = imageThird;
    this.linearContainer = linearContainer;
    this.messageView = messageView;
    this.progressCircle = progressCircle;
  }
}
