/*
 * Reads an Alipay authorization result map into status, result and memo strings. It also pulls
 * result_code out of the ampersand-separated result string, optionally stripping its surrounding
 * quotes.
 */
package com.brabetro.lvtao.bigmall.User.Category;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 为 "9000" 且 result 中的 result_code 为 "200" 表示授权成功。
 */
public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;

    /**
     * @param removeBrackets 是否去掉 result 中取值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // A null map leaves every field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
        // Without a result string, resultCode stays null.
        if (result == null) {
            return;
        }
        // result 形如 success="true"&result_code="200"&auth_code="xxx"
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                // Example: the pair result_code="200" yields 200 when removeBrackets is true and
                // keeps the quotes otherwise. The length check avoids substring(1, 0) on a lone
                // quote.
                if (removeBrackets && resultCode.startsWith("\"") && resultCode.endsWith("\"") && resultCode.length() > 1) {
                    resultCode = resultCode.substring(1, resultCode.length() - 1);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
