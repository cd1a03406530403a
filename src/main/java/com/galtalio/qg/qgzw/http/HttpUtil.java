/*
 * Wraps the xUtils x.http() client with static GET, POST and upload helpers that build
 * RequestParams from a URL and string maps. They then hand off to get(RequestParams, ...) or
 * post(RequestParams, ...), which call onStart on the callback when it is an HttpStringResponse
 * before sending the request asynchronously. Only the map-taking post adds the token read from
 * SPUtil, and it does so for every URL except the login one; the upload helpers build their own
 * params and skip it. getSync is the only blocking call and returns null on any failure.
 */
package com.galtalio.qg.qgzw.http;

import com.galtalio.qg.qgzw.utils.SPUtil;

import java.io.File;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**========================================
 * Description : 通用http请求，get和post
 * ========================================
 */
public class HttpUtil {

    public static void get(String url, Callback.CommonCallback<?> response) {
        RequestParams params = new RequestParams(url);
        get(params, response);
    }

    public static void get(String url, Map<String, String> contentParams, Callback.CommonCallback<?> response) {
        RequestParams params = new RequestParams(url);
        // Even for GET, the entries are added as body parameters; a null map throws a
        // NullPointerException when it is iterated.
        for (Map.Entry<String, String> entry : contentParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        get(params, response);
    }

    public static void get(RequestParams params, Callback.CommonCallback<?> response) {
        if (response != null && response instanceof HttpStringResponse) {
            ((HttpStringResponse) response).onStart();
        }
        x.http().get(params, response);
    }

    public static Map getSync(RequestParams params) {
        Map responseMap = null;
        try {
            // Blocks the calling thread and parses the response into a Map; any Throwable is
            // printed and swallowed, so the method returns null.
            responseMap = x.http().getSync(params, Map.class);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return responseMap;
    }

    public static void post(String url, Callback.CommonCallback<?> response) {
        RequestParams params = new RequestParams(url);
        post(params, response);
    }

    public static void post(String url, Map<String, String> contentParams, Callback.CommonCallback<?> response) {
        RequestParams params = new RequestParams(url);
        // A URL such as HttpUrl.LOGIN gets no token; every other URL gets the token before the
        // caller's entries are added.
        if (!url.contains("appuser/login")) {/**不是登录接口*/
            String token = SPUtil.getString("token", "token");/*获取到的token值*/
            params.addBodyParameter("token", token);
        }
        for (Map.Entry<String, String> entry : contentParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        post(params, response);
    }

    public static void post(RequestParams params, Callback.CommonCallback<?> response) {
        if (response != null && response instanceof HttpStringResponse) {
            ((HttpStringResponse) response).onStart();
        }
        x.http().post(params, response);
    }

    /**
     * Unlike the rest of the class, these are instance methods; the overload below returns the
     * params unchanged, so no header is set.
     */
    public RequestParams getConstHeader(String url) {
        RequestParams params = new RequestParams(url);
        return getConstHeader(params);
    }

    public RequestParams getConstHeader(RequestParams params) {
        return params;
    }

    /*上传单个文件*/
    public static void uploadFile(String url, Map<String, String> contentParams,String key, File file, Callback.CommonCallback<?> response) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : contentParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // The file is added after the text fields with a generic binary content type, and no token
        // is added on this path.
        params.addBodyParameter(key, file, "application/octet-stream");
        post(params, response);
    }

    /*上传多个文件*/
    public static void uploadNewFile(String url, Map<String, String> contentParams, Map<String,File> contentFile,
                                 Callback.CommonCallback<?> response) {
        RequestParams params = new RequestParams(url);
        params.setMultipart(true);/*设置为多文件上传 否则文件数据会被覆盖掉导致只能上传最后一个文件*/
        for (Map.Entry<String, String> entry : contentParams.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        // Each map key becomes the form field name for its file.
        for (Map.Entry<String, File> entry : contentFile.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue(), "application/octet-stream");
        }
        post(params, response);
    }
}
