/*
 * Builds signed request URLs and sends them through HttpHelper: request does a GET to the main API
 * host, and upload posts raw bytes to the upload host. Both share buildUrl and the static format,
 * and both return null instead of throwing when no URL could be built.
 */
package com.garrorix.zkxlib.net;

import com.garrorix.zkxlib.AppConfig;
import com.garrorix.zkxlib.crypto.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestClient {
    
    private static String format = "JSON";
   
    public static String request(String methodID, String jsonParams) {
        String url = buildUrl(methodID, jsonParams,
            "http://api.deals.example/", format);
        // A null or empty URL skips the network call entirely.
        return (null == url || "".equals(url)) ? null : HttpHelper.get(url);
    }

    public static String upload(String methodID, String jsonParams, byte[] data) {
        String url = buildUrl(methodID, jsonParams,
            "http://upload.api.deals.example/", format);
        String body = null;
        if (null != url && !"".equals(url)) {
            try {
                body = HttpHelper.post(url, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return body;
    }

    private static String buildUrl(String methodID, String jsonParams, String host,
        String dataFormat) {
        String qryStr = null;
        try {
            // 签名内容: methodID#202#参数#密钥
            StringBuilder sb = new StringBuilder(200);
            sb.append(methodID).append("#202#").append(jsonParams).
                append("#YOUR_SIGN_SECRET");
            String sign = SignUtil.sign(sb.toString().getBytes("UTF-8")).toUpperCase();
            // Reuses the builder; setLength(0) clears the signing text so none of it ends up in
            // the URL.
            sb.setLength(0);
            sb.append(host).append(methodID).append("/").append("202").append("/").append(
                AppConfig.appId).append("/").append(sign).append("/").append(dataFormat);
            // Only the query copy is URL-encoded, while the signature was computed over the
            // unencoded JSON.
            qryStr = sb.append("?").append(URLEncoder.encode(jsonParams,"UTF-8")).toString();
        } catch (UnsupportedEncodingException e) {}
        return qryStr;
    }
}
