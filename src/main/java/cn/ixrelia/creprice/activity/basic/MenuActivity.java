/*
 * Hosts a bottom tab bar of four text views and turns each tap into opening the matching screen.
 * The selected tab is kept in a static field, so every instance built on this class shares it. A
 * tap on the tab already recorded does not reopen its screen, except for the last tab, which opens
 * on every tap. Reselecting the first tab calls the empty hook onNearbyReselected instead. The
 * management tab needs a logged-in user; otherwise it starts the login screen for a result, and
 * onActivityResult opens management only when request 12 returns result 1212.
 */
package cn.ixrelia.creprice.activity.basic;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.CityActivity;
import cn.ixrelia.creprice.activity.LoginActivity;
import cn.ixrelia.creprice.activity.ManagActivity;
import cn.ixrelia.creprice.activity.MeActivity;
import cn.ixrelia.creprice.activity.NearbyActivity;

import com.seltarel.UserManager;
import com.lib.util.ToastUtil;

public class MenuActivity extends BasicActivity implements View.OnClickListener {


    public TextView nearbyTab;
    public TextView rankingTab;
    public TextView manageTab;
    public TextView meTab;
    /**
     * Static, so the selected tab survives across activity instances; it starts at the nearby tab,
     * so the first tap on nearby counts as a reselection.
     */
    public static int currentTab = R.id.tv_nearby;

    /**
     * Time of the last back press that showed the exit toast. At 0 the first press always shows
     * it, since the current time minus 0 exceeds 2000 ms.
     */
    private long lastBackPressTime = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void initViews() {
        try {

            // A lookup returns null when the current layout has no view with that id, so each
            // listener is attached only after a null check.
            nearbyTab = (TextView) findViewById(R.id.tv_nearby);
            rankingTab = (TextView) findViewById(R.id.tv_ranking);
            manageTab = (TextView) findViewById(R.id.tv_guanjia);
            meTab = (TextView) findViewById(R.id.tv_me);

            if (null != nearbyTab)
                nearbyTab.setOnClickListener(this);

            if (null != rankingTab)
                rankingTab.setOnClickListener(this);

            if (null != manageTab)
                manageTab.setOnClickListener(this);

            if (null != meTab)
                meTab.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when the nearby tab is opened from another tab; nothing in this class reads or clears
     * it.
     */
    public static boolean nearbyOpened;

    @Override
    public void onClick(View v) {
        try {
            // The base class handles the click first; any exception here is printed and the tap is
            // ignored.
            super.onClick(v);
            Intent intent = null;

            switch (v.getId()) {
                case R.id.tv_nearby: {
                    if (currentTab == R.id.tv_nearby) {
                        onNearbyReselected();

                        return;
                    }
                    currentTab = R.id.tv_nearby;
                    nearbyOpened = true;
                    openActivity(NearbyActivity.class);
                    break;
                }
                case R.id.tv_ranking: {
                    if (isCurrentTab(R.id.tv_ranking))
                        return;
                    currentTab = R.id.tv_ranking;
                    openActivity(CityActivity.class);
                    break;
                }
                case R.id.tv_guanjia: {
                    if (isCurrentTab(R.id.tv_guanjia))
                        return;

                    // Without a login, currentTab stays unchanged, so the tab becomes current only
                    // once login succeeds in onActivityResult.
                    if (!UserManager.getInstance(this).isLogin()) {
                        intent = new Intent(this, LoginActivity.class);
                        intent.putExtra("from", "ManageActivity");
                        startActivityForResult(intent, 12);

                    } else {
                        currentTab = R.id.tv_guanjia;
                        openActivity(ManagActivity.class);
                    }
                    break;
                }
                // This tab has no reselection check, so tapping it opens the screen again even
                // when it is already current.
                case R.id.tv_me: {
                    currentTab = R.id.tv_me;
                    openActivity(MeActivity.class);
                    break;
                }
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isCurrentTab(int id) {

        return currentTab == id;
    }

    // 登录之后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 12 with result 1212 switches to management; any other result leaves the
        // current tab as it was.
        if (requestCode == 12 && resultCode == 1212) {

            currentTab = R.id.tv_guanjia;
            openActivity(ManagActivity.class);
        }

    }

    /**
     * Empty hook run instead of reopening when the nearby tab is tapped while already current;
     * subclasses can override it.
     */
    public void onNearbyReselected() {

    }

    // 退出提示,如果2s内连续点击
    @Override
    public void onBackPressed() {
        // Example: presses at 10000 and 11500 ms differ by 1500, so the second press exits. A gap
        // of 2500 only shows the toast again and restarts the two-second window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtil.show("再按一次退出程序");
        } else {
            super.onBackPressed();
            finish();
            app.exit();
        }
    }

}
