package com.rm.bus100.utils;

import com.rm.bus100.utils.http.RequestManager;

/**
 * 与RequestManager同一请求入口（getInstance/request/sendRequest）
 */
public class HttpRequester extends RequestManager {
}
