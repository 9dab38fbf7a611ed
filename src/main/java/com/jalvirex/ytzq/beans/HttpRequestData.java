/*
 * Collects request parameters into one JSONObject. toString gives its JSON text, and
 * getParameterNames and getParameter read it back. requestCode is a public field that callers set.
 */
package com.jalvirex.ytzq.beans;

import com.jalvirex.ytzq.helpers.JSONHelper;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequestData {
    public int requestCode;
    private JSONObject jsonContent;

    public HttpRequestData() {
        this.jsonContent = new JSONObject();
    }

    /**
     * Any exception from put, such as JSONObject rejecting a null key or a non-finite number, is
     * swallowed and that parameter is skipped. A repeated key overwrites the earlier value.
     */
    public void putParameter(String key, Object value) {
        try {
            this.jsonContent.put(key, value);
        } catch (Exception e) {
        }
    }

    public void putParameter(Map<String, Object> params) {
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                this.putParameter(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String toString() {
        return jsonContent.toString();
    }

    public Iterator<String> getParameterNames() {
        return this.jsonContent.keys();
    }

    public String getParameter(String key) {
        return JSONHelper.getString(this.jsonContent, key);
    }

}
