package com.alipay.sdk.app;

public final class ResultUtil {
    public static String lastResult;

    public static String getCanceledResult() {
        j canceledStatus = j.a(j.CANCELED.h);
        return formatResult(canceledStatus.h, canceledStatus.i, "");
    }

    public static String formatResult(int resultStatus, String memo, String result) {
        StringBuilder resultBuilder = new StringBuilder("resultStatus={");
        resultBuilder.append(resultStatus);
        resultBuilder.append("}");
        resultBuilder.append(";memo={");
        resultBuilder.append(memo);
        resultBuilder.append("}");
        resultBuilder.append(";result={");
        resultBuilder.append(result);
        resultBuilder.append("}");
        return resultBuilder.toString();
    }
}
