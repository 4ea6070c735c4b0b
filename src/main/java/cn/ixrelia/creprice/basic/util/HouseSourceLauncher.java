package cn.ixrelia.creprice.basic.util;

import android.content.Intent;

import cn.ixrelia.creprice.activity.SecondhandActivity;
import cn.ixrelia.creprice.basic.context.ContextHolder;

import com.ixlezo.entity.BasicInfo;

/**
 * Opens the listings (房源) of an estate, the place in info, from code that has no activity.
 */
public class HouseSourceLauncher {

    public static void start(BasicInfo info) {
        Intent intent = new Intent(ContextHolder.context, SecondhandActivity.class);
        intent.putExtra("info", info);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ContextHolder.context.startActivity(intent);
    }
}
