/*
 * Collects one statistic session at a time and sends it off. init creates the session only when
 * none is live. The record methods add events and errors to that session while it exists, and are
 * no-ops when it does not. report turns the session into a bracketed report string and starts a
 * StatisticUploadTask thread to send it. It then drops the session, so later records are ignored
 * until init runs again.
 */
package com.alipay.sdk.app.statistic;

import android.content.Context;
import android.text.TextUtils;

import com.didiglobal.booster.instrument.ShadowThread;

public final class StatisticManager {
    /**
     * Shared by every static method here. A null value means no session is being collected.
     */
    private static StatisticSession session;

    public static void init(Context context) {
        // A second init call keeps the existing session and its collected data rather than
        // starting fresh.
        if (session != null) {
            return;
        }
        session = new StatisticSession(context);
    }

    public static synchronized void report(Context context, String result) {
        if (session == null) {
            return;
        }
        StatisticSession statisticSession = session;
        String content;
        // If no error was recorded, the content sent is empty. The upload task then only retries a
        // stored record.
        if (TextUtils.isEmpty(statisticSession.errorInfo)) {
            content = "";
        } else {
            // Parses a query-like result such as out_trade_no="123"&trade_no="456", giving
            // outTradeNo 123 and tradeNo 456 with the quotes stripped.
            String[] pairs = result.split("&");
            String outTradeNo = null;
            String tradeNo = null;
            if (pairs != null) {
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    // Pairs that do not split into exactly two parts are skipped. For example,
                    // a=b=c gives three parts and a= gives only one.
                    if (keyValue != null && keyValue.length == 2) {
                        if (keyValue[0].equalsIgnoreCase("partner")) {
                            // the partner value is not used
                            keyValue[1].replace("\"", "");
                        } else if (keyValue[0].equalsIgnoreCase("out_trade_no")) {
                            outTradeNo = keyValue[1].replace("\"", "");
                        } else if (keyValue[0].equalsIgnoreCase("trade_no")) {
                            tradeNo = keyValue[1].replace("\"", "");
                        }
                    }
                }
            }
            String tradeNoValue = StatisticSession.sanitize(tradeNo);
            String outTradeNoValue = StatisticSession.sanitize(outTradeNo);
            // The third field is the already sanitized out_trade_no passed through sanitize a
            // second time.
            statisticSession.orderInfo = String.format("%s,%s,-,%s,-,-,-", tradeNoValue, outTradeNoValue,
                    StatisticSession.sanitize(outTradeNoValue));
            Object[] objArr = new Object[10];
            objArr[0] = statisticSession.header;
            objArr[1] = statisticSession.orderInfo;
            objArr[2] = statisticSession.sdkInfo;
            objArr[3] = statisticSession.appInfo;
            objArr[4] = statisticSession.deviceInfo;
            objArr[5] = statisticSession.networkInfo;
            objArr[6] = statisticSession.userInfo;
            objArr[7] = statisticSession.eventInfo;
            objArr[8] = statisticSession.errorInfo;
            objArr[9] = statisticSession.extraInfo;
            // Ten fields in a fixed order, each wrapped in parentheses inside one bracketed list.
            content = String.format("[(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s),(%s)]", objArr);
        }

        ShadowThread.setThreadName(new ShadowThread(new StatisticUploadTask(context, content),
                "\u200bcom.alipay.sdk.app.statistic.a"), "\u200bcom.alipay.sdk.app.statistic.a").start();
        // Clearing the session under the lock ends this collection, so each session is reported at
        // most once.
        session = null;
    }

    public static void recordEvent(String type, String name, String detail) {
        StatisticSession statisticSession = session;
        if (statisticSession == null) {
            return;
        }
        statisticSession.addEvent(type, name, detail);
    }

    public static void recordError(String type, String name, Throwable th) {
        StatisticSession statisticSession = session;
        if (statisticSession == null) {
            return;
        }
        statisticSession.addError(type, name, th);
    }

    public static void recordException(String type, Throwable th) {
        StatisticSession statisticSession = session;
        if (statisticSession == null) {
            return;
        }
        // The simple class name of the throwable serves as the error name.
        if (th.getClass() == null) {
            return;
        }
        statisticSession.addError(type, th.getClass().getSimpleName(), th);
    }
}
