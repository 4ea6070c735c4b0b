/*
 * Declares an activity that adds no members to MenuActivity and inherits everything from it.
 */
package com.belvetra.housekeeper.activity;

import com.belvetra.housekeeper.activity.basic.MenuActivity;

public class YiyiActivity extends MenuActivity {
}
