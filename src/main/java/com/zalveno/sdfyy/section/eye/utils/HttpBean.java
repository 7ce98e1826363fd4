/*
 * Holds one request's URL and a mutable parameter map that callers fill before sending. A repeated
 * key replaces the earlier value. Both encryption flags always return true.
 */
package com.zalveno.sdfyy.section.eye.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次接口请求：地址与参数（参数整体转成 json 后加密发送，返回结果也需解密）
 */
public class HttpBean {
    private final String url;
    private final Map<String, Object> map = new HashMap<String, Object>();

    public HttpBean(String url) {
        this.url = url;
    }

    public void addRequstParams(String key, Object value) {
        map.put(key, value);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * 请求参数是否加密
     */
    public boolean getPostEncrpt() {
        return true;
    }

    /**
     * 返回结果是否需要解密
     */
    public boolean getResultEncrpt() {
        return true;
    }
}
