package com.valrolio.fragment;

import android.os.Message;

/**
 * 电话列表的宿主：选中第 msg.what 个号码时回调。
 */
public interface PhoneSelectListener {
    void onPhoneItemSelected(Message msg);
}
