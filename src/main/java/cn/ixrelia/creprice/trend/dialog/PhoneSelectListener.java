package cn.ixrelia.creprice.trend.dialog;

import android.os.Message;

/**
 * The host of PhoneListDialog: msg.what is the index of the number chosen in the list it gave.
 */
public interface PhoneSelectListener {
    void onPhoneSelected(Message msg);
}
