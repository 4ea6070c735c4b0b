/*
 * Binds EvaluateObjectionActivity's three choice buttons, two input fields and unit label to the
 * activity's fields, routes five views' clicks to its handlers, and reverses all of that in
 * unbind. Each choice button uses one lookup for both its field and its listener, while back and
 * submit bind only a method. unbind nulls the fields, removes every listener and drops the target,
 * and it throws IllegalStateException if called a second time.
 */
package com.manager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.manager.R;

public class EvaluateObjectionActivity_ViewBinding<T extends EvaluateObjectionActivity> implements Unbinder {
  protected T target;

  /**
   * Clicked views kept only so unbind can detach their listeners.
   */
  private View viewPiangao;

  private View viewPiandi;

  private View viewSubmit;

  private View viewQita;

  private View viewBack;

  @UiThread
  public EvaluateObjectionActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btnpiangao, "field 'btnpiangao' and method 'paingaoClick'");
    target.btnpiangao = butterknife.internal.Utils.castView(view, R.id.btnpiangao, "field 'btnpiangao'", Button.class);
    viewPiangao = view;
    // ButterKnife's debounced listener drops taps that arrive while an earlier debounced click is
    // still being handled, so a rapid double tap selects only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.paingaoClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btnpiandi, "field 'btnpiandi' and method 'paindiClick'");
    target.btnpiandi = butterknife.internal.Utils.castView(view, R.id.btnpiandi, "field 'btnpiandi'", Button.class);
    viewPiandi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.paindiClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btnqita, "field 'btnqita' and method 'qitaiClick'");
    target.btnqita = butterknife.internal.Utils.castView(view, R.id.btnqita, "field 'btnqita'", Button.class);
    viewQita = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.qitaiClick();
      }
    });
    target.etprice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.etprice, "field 'etprice'", EditText.class);
    target.etyijian = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.etyijian, "field 'etyijian'", EditText.class);
    target.tv_wanyuan_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_wanyuan_title, "field 'tv_wanyuan_title'", TextView.class);
    // Back and submit have no field, so only the view is kept, for unbind.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btnsubmit, "method 'submit'");
    viewSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.submit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnpiangao = null;
    target.btnpiandi = null;
    target.btnqita = null;
    target.etprice = null;
    target.etyijian = null;
    target.tv_wanyuan_title = null;

    // Each listener captures target, so listeners are removed before the views are released;
    // otherwise the views would keep the activity reachable.
    viewPiangao.setOnClickListener(null);
    viewPiangao = null;
    viewPiandi.setOnClickListener(null);
    viewPiandi = null;
    viewSubmit.setOnClickListener(null);
    viewSubmit = null;
    viewQita.setOnClickListener(null);
    viewQita = null;
    viewBack.setOnClickListener(null);
    viewBack = null;

    this.target = null;
  }
}
