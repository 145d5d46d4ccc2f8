package com.rensano.common.utils;

import com.rm.bus100.utils.GsonUtil;

/**
 * JSON解析，与GsonUtil相同（fromJson）
 */
public class JsonUtils extends GsonUtil {
}
