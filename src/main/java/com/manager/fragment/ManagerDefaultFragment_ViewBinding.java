/*
 * Wires clicks on manager_default_tx_add to the fragment's addHouse through a debouncing listener,
 * set up when the binding is built from the fragment's view. unbind clears the listener and both
 * references, so the binding no longer holds the view or the fragment.
 */
package com.manager.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.manager.R;

public class ManagerDefaultFragment_ViewBinding<T extends ManagerDefaultFragment> implements Unbinder {
  protected T target;

  private View addHouseView;

  @UiThread
  public ManagerDefaultFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent from source, naming addHouse in its message.
    addHouseView = Utils.findRequiredView(source, R.id.manager_default_tx_add, "method 'addHouse'");
    addHouseView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addHouse();
      }
    });
  }

  @Override
  public void unbind() {
    if (addHouseView != null) {
      addHouseView.setOnClickListener(null);
      addHouseView = null;
    }
    target = null;
  }

}
