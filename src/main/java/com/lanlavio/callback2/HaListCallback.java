/*
 * Callback that receives a list of HaInfo together with two ErrorInfo values.
 */
package com.lanlavio.callback2;

import com.ixlezo.entity.ErrorInfo;
import com.ixlezo.entity.HaInfo;

import java.util.ArrayList;

public interface HaListCallback {
    void onResult(ArrayList<HaInfo> list, ErrorInfo error, ErrorInfo parseError);
}
