// Stand-in for Alipay's PayTask (alipaysdk-android, served by no registry): billing is not rebuilt.
// Every payment ends unpaid, as when the payer leaves the Alipay cashier without paying
// (resultStatus 6001). Nothing here can make a payment succeed.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String STATUS = String.valueOf(ResultStatus.CANCELED.code);
    private static final String MEMO = ResultStatus.CANCELED.memo;

    public PayTask(Activity activity) {
    }

    /** The result as "resultStatus={..};memo={..};result={..}". */
    public String pay(String orderInfo, boolean showLoading) {
        return ResultUtil.getCanceledResult();
    }

    /** The result by key: resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
