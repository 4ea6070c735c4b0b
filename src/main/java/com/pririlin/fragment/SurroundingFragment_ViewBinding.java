/*
 * Binds three views from a fragment's layout to its fields on construction and clears them on
 * unbind. The constructor looks up each view by id in source and fails if it is missing or of
 * another type. unbind nulls the fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package com.pririlin.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.TextureMapView;
import com.pririlin.R;

public class SurroundingFragment_ViewBinding<T extends SurroundingFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SurroundingFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", TextureMapView.class);
    target.listview_menu = Utils.findRequiredViewAsType(source, R.id.itemList, "field 'listview_menu'", ListView.class);
    target.kindListParent = Utils.findRequiredViewAsType(source, R.id.kindListParent, "field 'kindListParent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.listview_menu = null;
    target.kindListParent = null;
  }
}
