/*
 * Response holder: JsonUtil.json2bean fills it, callers compare code against values such as
 * C10000, show message on failure and parse data further with json2map or json2list.
 */
package com.galtalio.qg.qgzw.http;

/**========================================
 * Description : 接口返回 {"code","message","data"}，data为其json字符串
 * ========================================
 */
public class JsonResult {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
