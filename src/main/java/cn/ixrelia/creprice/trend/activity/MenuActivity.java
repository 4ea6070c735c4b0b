/*
 * Tracks which bottom tab is selected and handles the two-press exit. The tab widgets are looked
 * up in initViews, with this activity as their click listener. onClick updates the static
 * selectedTabId, which onBackPressed resets to the home tab on exit. The report tab is only
 * selected for a logged-in user; otherwise the user is sent to login. A click on an already
 * selected tab changes nothing, except on home, where it calls the onSameTabClick hook.
 */
package cn.ixrelia.creprice.trend.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixrelia.creprice.basic.R;
import cn.ixrelia.creprice.basic.location.LocationHelper;
import cn.ixrelia.creprice.basic.util.RouterNavigator;
import cn.ixrelia.creprice.basic.util.ToastUtil;
import com.seltarel.UserSessionManager;

public class MenuActivity extends TrendBasicActivity implements View.OnClickListener {

  public TextView firstTab;
  public TextView secondTab;
  public TextView thirdTab;
  public TextView fourthTab;
  /**
   * Starts at 0, so the first back press is always far more than 2000 ms after it and only shows
   * the toast.
   */
  private long lastBackPressTime = 0;
  /**
   * Static, so every instance of this activity and its subclasses reads and writes the same
   * selection, and it outlives the activity until onBackPressed resets it.
   */
  public static int selectedTabId = cn.ixrelia.creprice.basic.R.id.rb_home;

  private boolean isTabSelected(int tabId) {
    return selectedTabId == tabId;
  }

  private void initViews() {
    try {
      firstTab = (TextView) findViewById(R.id.rb_home);
      secondTab = (TextView) findViewById(R.id.rb_mine);
      thirdTab = (TextView) findViewById(R.id.rb_report);
      fourthTab = (TextView) findViewById(R.id.rb_aroud);
      // Each listener is attached only if that tab exists in the current layout, so a layout
      // without some tabs does not throw here.
      if (firstTab != null) firstTab.setOnClickListener(this);
      if (secondTab != null) secondTab.setOnClickListener(this);
      if (thirdTab != null) thirdTab.setOnClickListener(this);
      if (fourthTab != null) fourthTab.setOnClickListener(this);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Example: a press at 10000 ms shows the toast; a press at 11500 (1500 ms later) exits, while
    // one at 12500 (2500 ms later) shows the toast again and restarts the window.
    if (System.currentTimeMillis() - lastBackPressTime > 2000) { // 2秒内再次按
      ToastUtil.showToast(this, "再按一次退出程序");
      lastBackPressTime = System.currentTimeMillis();
    } else {
      super.onBackPressed();
      finish();
      LocationHelper.getInstance(this).stopLocation();
      UserSessionManager.initInstance(MenuActivity.this).setUserInfo
          (UserSessionManager.initInstance(MenuActivity.this).getUserInfo());
      SessionCleaner.clearSession();
      selectedTabId = R.id.rb_home;
    }
  }

  @Override
  public void onClick(View v) {
    try {
      super.onClick(v);
      int id = v.getId();
      if (id == R.id.rb_home) {
        // A repeat tap on home goes to the overridable onSameTabClick instead of re-selecting;
        // mine and report just return.
        if (selectedTabId == R.id.rb_home) {
          onSameTabClick();
          return;
        }
        selectedTabId = R.id.rb_home;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      } else if (id == R.id.rb_mine) {
        if (selectedTabId == R.id.rb_mine) return;
        selectedTabId = R.id.rb_mine;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      } else if (id == R.id.rb_report) {
        if (isTabSelected(R.id.rb_report)) {
          return;
        }
        // A logged-out user is routed to login and selectedTabId keeps its old value, so the
        // report tab is not marked selected.
        if (!UserSessionManager.initInstance(this).isLoggedIn()) {
          RouterNavigator.navigateToLogin(12, "ManageActivity", this);
        } else {
          selectedTabId = R.id.rb_report;
          overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
      } else if (id == R.id.rb_aroud) {
        // Unlike the other tabs, this one has no already-selected check and always reassigns.
        selectedTabId = R.id.rb_aroud;
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initViews();

  }

  public void onSameTabClick() {
  }

}
