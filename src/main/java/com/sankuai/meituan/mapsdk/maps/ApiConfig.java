/*
 * Public mutable static, so any caller can replace the base address at runtime.
 */
package com.sankuai.meituan.mapsdk.maps;

/**
 * 声明API的网络请求地址
 */
public class ApiConfig {
    public static String baseUrl = "https://api.example/";
}
