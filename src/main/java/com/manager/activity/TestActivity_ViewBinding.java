/*
 * Connects TestActivity's three buttons to its jump1, jump2 and jump3 methods, and undoes that on
 * unbind. The constructor finds each required view in source, keeps it in a field, and gives it a
 * DebouncingOnClickListener that calls the matching method on the target. unbind removes those
 * listeners, nulls the fields and drops the target; a second call finds the target gone and
 * throws.
 */
package com.manager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.manager.R;

public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {
  protected T target;

  private View view2131493525;

  private View view2131493526;

  private View view2131493527;

  @UiThread
  public TestActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the description string names
    // the bound method in its error message.
    view = Utils.findRequiredView(source, R.id.btn1, "method 'jump1'");
    view2131493525 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump1();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn2, "method 'jump2'");
    view2131493526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump2();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn3, "method 'jump3'");
    view2131493527 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jump3();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131493525.setOnClickListener(null);
    view2131493525 = null;
    view2131493526.setOnClickListener(null);
    view2131493526 = null;
    view2131493527.setOnClickListener(null);
    view2131493527 = null;

    // Clearing target last marks the binding as released for the null check at the top of unbind.
    this.target = null;
  }
}
