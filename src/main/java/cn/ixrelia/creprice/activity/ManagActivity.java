/*
 * Menu tab screen: it inflates the quick layout, uses the activity itself as click listener for
 * the four bottom tabs, and marks the manage tab as the current one.
 */
package cn.ixrelia.creprice.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import cn.ixrelia.creprice.R;
import cn.ixrelia.creprice.activity.basic.MenuActivity;

/**
 * ManagActivity 为管家菜单项（右二）
 */

public class ManagActivity extends MenuActivity  {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quick);

        /**
         * 初始化按钮
         */
        nearbyTab = (TextView) findViewById(R.id.tv_nearby);
        rankingTab = (TextView) findViewById(R.id.tv_ranking);
        manageTab = (TextView)findViewById(R.id.tv_guanjia);
        meTab = (TextView)findViewById(R.id.tv_me);

        if (nearbyTab != null)
            nearbyTab.setOnClickListener(this);

        if (rankingTab != null)
            rankingTab.setOnClickListener(this);
        if (manageTab != null)
            manageTab.setOnClickListener(this);
        if (meTab != null)
            meTab.setOnClickListener(this);

        // Marks this tab as selected with the pressed colour and a pressed icon drawn above the
        // text at the drawable's intrinsic size.
        manageTab.setTextColor(getResources().getColor(R.color.menu_p));
        Drawable manageTabTop = getResources().getDrawable(R.drawable.menu_zixun_p);

        manageTab.setCompoundDrawablesWithIntrinsicBounds(null,manageTabTop,null,null);


    }
}
