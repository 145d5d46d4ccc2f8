// Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent): no analytics
// service here, so every call does nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void onError(Context context, Throwable throwable) {
    }
}
