package com.bravatro.bus.util;

import android.content.Context;

import com.rm.bus100.utils.ToastUtil;

/**
 * The bus module's toasts: the same as ToastUtil (showToast), also under the name show.
 */
public class ToastUtils extends ToastUtil {

    public static void show(Context context, String content) {
        showToast(context, content);
    }
}
