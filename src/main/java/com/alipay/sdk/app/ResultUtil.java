/*
 * Builds result strings in a fixed braced format and holds the last one in a shared static field.
 */
package com.alipay.sdk.app;

public final class ResultUtil {
    public static String lastResult;

    /**
     * Looks CANCELED up again by its own code, then formats it with an empty result.
     */
    public static String getCanceledResult() {
        ResultStatus canceledStatus = ResultStatus.fromCode(ResultStatus.CANCELED.code);
        return formatResult(canceledStatus.code, canceledStatus.memo, "");
    }

    /**
     * Each part is wrapped in braces without escaping: formatResult(1, "m", "") gives
     * resultStatus={1};memo={m};result={}, and a null memo appears as null.
     */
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
