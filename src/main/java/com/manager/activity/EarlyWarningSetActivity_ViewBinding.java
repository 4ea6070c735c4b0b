/*
 * Wires the early-warning settings screen's views into the fields of an EarlyWarningSetActivity,
 * routes six views' clicks to its methods, and undoes all of it on unbind. The constructor looks
 * up every view under the given source by resource id, casting where the field needs a concrete
 * type. It keeps each clickable view in a private field so unbind can detach its listener later.
 * unbind nulls the target's view fields, clears the six listeners and drops the target, and a
 * second call throws IllegalStateException.
 */
package com.manager.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.aigestudio.wheelpicker.WheelPicker;
import com.manager.R;
import com.suke.widget.SwitchButton;

public class EarlyWarningSetActivity_ViewBinding<T extends EarlyWarningSetActivity> implements Unbinder {
  /**
   * Activity whose fields are filled; unbind sets it to null, which is how a repeated unbind is
   * detected.
   */
  protected T target;

  /**
   * Views kept only so unbind can remove the click listeners the constructor attached to them.
   */
  private View viewWheelBlank;

  private View viewSellFanwei;

  private View viewRentFanwei;

  private View viewBack;

  private View viewWheelConfirm;

  private View viewBtm;

  @UiThread
  public EarlyWarningSetActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click binding: the view is cast for rl_sell_fanwei
    // and also stored in viewSellFanwei for later listener removal.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_sell_fanwei, "field 'rl_sell_fanwei' and method 'showSellRange'");
    target.rl_sell_fanwei = butterknife.internal.Utils.castView(view, R.id.rl_sell_fanwei, "field 'rl_sell_fanwei'", RelativeLayout.class);
    viewSellFanwei = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive while an earlier debounced
    // click is still being handled, so rapid taps call showSellRange once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showSellRange();
      }
    });
    target.mTx_Sell = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tx_sell, "field 'mTx_Sell'", TextView.class);
    target.mTx_Rent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tx_rent, "field 'mTx_Rent'", TextView.class);
    target.ll_sell_parent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_sell_parent, "field 'll_sell_parent'", LinearLayout.class);
    target.toggle_sell_prediction = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toggle_sell_prediction, "field 'toggle_sell_prediction'", SwitchButton.class);
    target.toggle_sell_change = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toggle_sell_change, "field 'toggle_sell_change'", SwitchButton.class);
    // div_sell_fanwei is kept as a plain View, so no cast is done.
    target.div_sell_fanwei = butterknife.internal.Utils.findRequiredView(source, R.id.div_fanwei, "field 'div_sell_fanwei'");
    target.ll_rent_parent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_rent_parent, "field 'll_rent_parent'", LinearLayout.class);
    target.toggle_rent_prediction = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toggle_rent_prediction, "field 'toggle_rent_prediction'", SwitchButton.class);
    target.toggle_rent_change = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toggle_rent_change, "field 'toggle_rent_change'", SwitchButton.class);
    target.div_rent_fanwei = butterknife.internal.Utils.findRequiredView(source, R.id.div_fanwei_rent, "field 'div_rent_fanwei'");
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_rent_fanwei, "field 'rl_rent_fanwei' and method 'showRentRange'");
    target.rl_rent_fanwei = butterknife.internal.Utils.castView(view, R.id.rl_rent_fanwei, "field 'rl_rent_fanwei'", RelativeLayout.class);
    viewRentFanwei = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showRentRange();
      }
    });
    target.rl_wheel_parent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_wheel_parent, "field 'rl_wheel_parent'", RelativeLayout.class);
    target.wheel_range1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wheel_range1, "field 'wheel_range1'", WheelPicker.class);
    target.wheel_range2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.wheel_range2, "field 'wheel_range2'", WheelPicker.class);
    target.tx_wheel_range_1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tx_wheel_range_1, "field 'tx_wheel_range_1'", TextView.class);
    target.tx_wheel_range_2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tx_wheel_range_2, "field 'tx_wheel_range_2'", TextView.class);
    target.tx_range_1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tx_range_1, "field 'tx_range_1'", TextView.class);
    // The field tx_range_2 is bound to the id R.id.tx_range_1_rent, so the field name and the
    // layout id differ here.
    target.tx_range_2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tx_range_1_rent, "field 'tx_range_2'", TextView.class);
    // The back, confirm, blank-area and bottom views bind only a method, so no target field is set
    // and the view is held just for unbind.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_back, "method 'backClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.backClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tx_wheel_confirm, "method 'hideWheel'");
    viewWheelConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.hideWheel();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.wheel_blank, "method 'blankClick'");
    viewWheelBlank = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.blankClick();
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.ll_btm, "method 'btmClick'");
    viewBtm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.btmClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets the null check detect a second unbind before anything
    // else is touched.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling these fields drops the activity's references to the bound views.
    target.rl_sell_fanwei = null;
    target.mTx_Sell = null;
    target.mTx_Rent = null;
    target.ll_sell_parent = null;
    target.toggle_sell_prediction = null;
    target.toggle_sell_change = null;
    target.div_sell_fanwei = null;
    target.ll_rent_parent = null;
    target.toggle_rent_prediction = null;
    target.toggle_rent_change = null;
    target.div_rent_fanwei = null;
    target.rl_rent_fanwei = null;
    target.rl_wheel_parent = null;
    target.wheel_range1 = null;
    target.wheel_range2 = null;
    target.tx_wheel_range_1 = null;
    target.tx_wheel_range_2 = null;
    target.tx_range_1 = null;
    target.tx_range_2 = null;

    // Listeners are removed before the views are dropped because each anonymous listener captures
    // target, and a listener left on a view would keep the activity reachable from that view.
    viewWheelBlank.setOnClickListener(null);
    viewWheelBlank = null;
    viewSellFanwei.setOnClickListener(null);
    viewSellFanwei = null;
    viewRentFanwei.setOnClickListener(null);
    viewRentFanwei = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewWheelConfirm.setOnClickListener(null);
    viewWheelConfirm = null;
    viewBtm.setOnClickListener(null);
    viewBtm = null;

    // Clearing target last marks the binding as spent, so a later unbind fails the check above.
    this.target = null;
  }
}
