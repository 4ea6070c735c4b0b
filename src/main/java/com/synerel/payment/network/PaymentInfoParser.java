/*
 * Turns a JSON string into a PaymentInfoBean that holds an order code and a list of payment
 * records, one for each element of the "payments" array. Text fields of each record are optional.
 * The id and the three amounts are required. Every parsing error is caught and logged, so callers
 * get either null or a bean that may be incomplete.
 */
package com.synerel.payment.network;

import android.util.Log;

import com.synerel.payment.bean.PaymentInfoBean;
import com.synerel.payment.bean.PaymentRecordBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentInfoParser {
    private static final String TAG = "PaymentInfoParser";

    public static PaymentInfoBean parse(String jsonString) {
        PaymentInfoBean result = null;
        if (jsonString == null)
            return result;
        try {
            // This check sits inside the try, so input made only of whitespace returns null
            // without reaching the JSON constructor.
            if (jsonString.trim().length() <= 0)
                return result;
            JSONObject jsonObject = new JSONObject(jsonString);
            result = new PaymentInfoBean();
            // orderCode and payments are required. A missing key throws JSONException, and the
            // catch then returns a bean that has only the fields set so far.
            result.setOrderCode(jsonObject.getString("orderCode"));
            JSONArray jsonArray = jsonObject.getJSONArray("payments");
            List<PaymentRecordBean> payments = new ArrayList<PaymentRecordBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not an object throws ClassCastException, which is also
                // caught; records parsed before it are dropped because setPayments runs only after
                // the loop.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                PaymentRecordBean bean = new PaymentRecordBean();
                bean.setId(obj.getInt("id"));
                // Both a missing key and an explicit JSON null become an empty string, so these
                // text fields are never null after parsing.
                bean.setOrderCode(obj.isNull("orderCode") ? "" : obj
                        .getString("orderCode"));
                bean.setPayMethod(obj.isNull("payMethod") ? "" : obj
                        .getString("payMethod"));
                bean.setPayStatus(obj.isNull("payStatus") ? "" : obj
                        .getString("payStatus"));
                bean.setPaymentCode(obj.isNull("paymentCode") ? "" : obj
                        .getString("paymentCode"));
                bean.setPayUserCode(obj.isNull("payUserCode") ? "" : obj
                        .getString("payUserCode"));
                bean.setPayUserCode2(obj.isNull("payUserCode2") ? "" : obj
                        .getString("payUserCode2"));
                bean.setPayMethodDetail(obj.isNull("payMethodDetail") ? "" : obj
                        .getString("payMethodDetail"));
                bean.setAppId(obj.isNull("appId") ? "" : obj
                        .getString("appId"));
                bean.setAppId2(obj.isNull("appId2") ? "" : obj
                        .getString("appId2"));
                // Like id above, the amounts have no null check, so absent keys throw; getDouble
                // also accepts numeric strings such as "12.5".
                bean.setTotalAmount(obj.getDouble("totalAmount"));
                bean.setReceiptAmount(obj.getDouble("receiptAmount"));
                bean.setInvoiceAmount(obj.getDouble("invoiceAmount"));
                bean.setUserPhone(obj.isNull("userPhone") ? "" : obj
                        .getString("userPhone"));
                bean.setUserName(obj.isNull("userName") ? "" : obj
                        .getString("userName"));
                bean.setUserEmail(obj.isNull("userEmail") ? "" : obj
                        .getString("userEmail"));
                bean.setDetail(obj.isNull("detail") ? "" : obj.getString("detail"));
                bean.setCreateTime(obj.isNull("createTime") ? "" : obj.getString("createTime"));
                bean.setUpdateTime(obj.isNull("updateTime") ? "" : obj.getString("updateTime"));
                bean.setReturnUrl(obj.isNull("returnUrl") ? "" : obj.getString("returnUrl"));
                bean.setReturnState(obj.isNull("returnState") ? "" : obj.getString("returnState"));
                payments.add(bean);
            }
            // Set only after every element parses, so payments is either the complete list or left
            // unset.
            result.setPayments(payments);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        // Null for null or blank input, otherwise the bean, which may lack payments if an
        // exception was caught.
        return result;
    }
}
