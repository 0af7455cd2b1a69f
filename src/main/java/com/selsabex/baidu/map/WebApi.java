/*
 * Calls Baidu's geocoder over HTTP and returns only the location of an address it finds. The URL
 * is built from system properties that are read on every call. The JSON reply is parsed with
 * fastjson, and IO failures are rethrown as UncheckedIOException.
 */
package com.selsabex.baidu.map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 百度地图 Web 服务 API 客户端。地址和密钥取自 JVM 系统属性 baidu.map.url 和 baidu.map.ak，每次调用时读取。
 */
public class WebApi {

    /**
     * 地理编码：status 为 0 时返回 result.location（lng、lat），否则返回空对象
     */
    public static JSONObject geocoder(String address) {
        // address is percent-encoded as UTF-8 so Chinese text survives in the query; null is not
        // accepted.
        String url = System.getProperty("baidu.map.url", "http://api.map.baidu.com") + "/geocoder/v2/?address="
                + URLEncoder.encode(address, StandardCharsets.UTF_8) + "&output=json&ak="
                + System.getProperty("baidu.map.ak", "");
        try (InputStream inputStream = new URL(url).openStream()) {
            JSONObject answer = JSON.parseObject(new String(inputStream.readAllBytes(), StandardCharsets.UTF_8));
            if (answer.getIntValue("status") != 0) {
                return new JSONObject();
            }
            return answer.getJSONObject("result").getJSONObject("location");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
