/*
 * ManageActivity adds no members; all its behavior comes from MenuActivity.
 */
package com.belvetra.housekeeper.activity;

import cn.ixrelia.creprice.activity.basic.MenuActivity;

public class ManageActivity extends MenuActivity {
}
