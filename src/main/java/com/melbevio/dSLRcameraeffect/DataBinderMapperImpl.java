/*
 * Maps layout resource ids to the generated binding classes for three layouts. getDataBinder turns
 * a layout id into a small local index, checks the root view's tag string, and only then builds
 * HomeBindingImpl, ThumbnailItemBinding or PhotoOverlayItemBinding. getLayoutId goes the other
 * way, from a tag string back to a layout id. collectDependencies adds the data binding library's
 * base adapters mapper so it is consulted alongside this one.
 */
package com.melbevio.dSLRcameraeffect;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.HomeBindingImpl;
import app.databinding.PhotoOverlayItemBinding;
import app.databinding.ThumbnailItemBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local indexes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * the layout is not one of these three.
   */
  public static final SparseIntArray layoutIndexes = new SparseIntArray(3);

  static {
    layoutIndexes.put(R.layout.activity_home, 1);
    layoutIndexes.put(R.layout.row_home_screen_item_view, 2);
    layoutIndexes.put(R.layout.row_story_art_thumb_item, 3);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = layoutIndexes.get(layoutId);
    // A layout id from elsewhere gives index 0, skips the switch and falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is the only proof of which layout the view came from, so a missing tag throws
      // instead of quietly returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // A view whose tag names another layout gets IllegalArgumentException, so a layout id
          // and a view from different layouts are never bound together.
          if ("layout/activity_home_0".equals(tag)) {
            return new HomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/row_home_screen_item_view_0".equals(tag)) {
            return new ThumbnailItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_home_screen_item_view is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/row_story_art_thumb_item_0".equals(tag)) {
            return new PhotoOverlayItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for row_story_art_thumb_item is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIndexes.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0 instead of throwing.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutTagMap.layoutTagIds.get(tag);
    return tmpVal == null ? 0 : tmpVal.intValue();
  }

  /**
   * This is the reverse lookup from tag string to layout id. Its keys must stay identical to the
   * tag strings compared in getDataBinder().
   */
  public static class LayoutTagMap {

    public static final HashMap<String, Integer> layoutTagIds;

    static {
      layoutTagIds = new HashMap<String, Integer>(3);
      layoutTagIds.put("layout/activity_home_0", R.layout.activity_home);
      layoutTagIds.put("layout/row_home_screen_item_view_0", R.layout.row_home_screen_item_view);
      layoutTagIds.put("layout/row_story_art_thumb_item_0", R.layout.row_story_art_thumb_item);
    }
  }
}
