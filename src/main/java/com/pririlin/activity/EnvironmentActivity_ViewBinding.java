/*
 * Binds EnvironmentActivity's views. The constructor looks up top_title and img_back in the source
 * view and fails if either is missing. It routes img_back clicks to backClick through a listener
 * that drops rapid repeated clicks. unbind clears the field and detaches the listener. It works
 * once only, and a second call throws IllegalStateException.
 */
package com.pririlin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pririlin.R;

public class EnvironmentActivity_ViewBinding<T extends EnvironmentActivity> implements Unbinder {
  protected T target;

  private View backButtonView;

  @UiThread
  public EnvironmentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.top_title = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'top_title'", TextView.class);
    backButtonView = Utils.findRequiredView(source, R.id.img_back, "method 'backClick'");
    backButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.top_title = null;


    // The listener is detached so the view no longer references the target activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
