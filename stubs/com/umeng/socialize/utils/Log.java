// Stand-in for the umeng share SDK's log helper (com.umeng.socialize.utils.Log): hands the
// message on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {

    public static void e(String msg) {
        android.util.Log.e("umengsocialize", msg);
    }
}
