/*
 * Builds a permission request for an Activity or support Fragment host and either reports success
 * at once or asks the system for the missing permissions. A requester is made with fromActivity or
 * fromFragment, set up with setRequestCode and setPermissions, and finished with request; the
 * static requestPermission overloads run that chain for one permission. Success and failure reach
 * the host through PermissionUtils, which calls the host's methods annotated for the matching
 * request code. checkPermissions repeats the denied check and the dispatch without prompting.
 */
package com.rm.bus100.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

import java.util.List;

public class PermissionRequester {

    /**
     * Activity or Fragment, kept as Object so PermissionUtils can resolve it with instanceof.
     */
    private Object mHost;
    private String[] mPermissions;  //待申请的权限
    private int mRequestCode;

    private PermissionRequester(Object host) {
        mHost = host;
    }

    public static PermissionRequester fromActivity(Activity activity) {
        return new PermissionRequester(activity);
    }

    public static PermissionRequester fromFragment(Fragment fragment) {
        return new PermissionRequester(fragment);
    }

    public static void requestPermission(Activity activity, int requestCode, String permission) {
        fromActivity(activity).setRequestCode(requestCode)
                .setPermissions(permission)
                .request();
    }

    public static void requestPermission(Fragment fragment, int requestCode, String permission) {
        fromFragment(fragment).setRequestCode(requestCode)
                .setPermissions(permission)
                .request();
    }

    /**
     * 检查权限，并分别执行PermissionSucceed/PermissionFail方法
     * @param receiver fragment or activity
     * @param requestCode requestCode
     * @param permissions 检查的权限
     */
    public static void checkPermissions(Object receiver, int requestCode, String[] permissions) {
        // An empty list means every given permission is granted, so only the success handlers for
        // requestCode run; otherwise only the fail handlers run.
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(receiver, permissions);
        if (deniedPermissions.size() == 0) {
            PermissionUtils.invokeSucceedMethods(receiver, requestCode);
        } else {
            PermissionUtils.invokeFailMethods(receiver, requestCode);
        }
    }

    public PermissionRequester setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public PermissionRequester setPermissions(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    /**
     * 执行申请权限请求
     * 6.0以下的系统直接执行授权成功方法，6.0及以上进行动态申请
     */
    public void request() {
        if (!PermissionUtils.supportsRuntimePermissions()) {
            //6.0以前的版本会直接在安装时就授权了，所以这里直接执行方法
            PermissionUtils.invokeSucceedMethods(mHost, mRequestCode);
            return;
        }
        // On API 23 and above, setPermissions must be called before this, because each entry of
        // mPermissions is checked here.
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(mHost, mPermissions);
        if (deniedPermissions.size() == 0) {
            //如果都申请过，就不用再申请，直接执行授权成功方法
            PermissionUtils.invokeSucceedMethods(mHost, mRequestCode);
        } else {
            //如果有未申请过的权限，执行申请
            ActivityCompat.requestPermissions(PermissionUtils.getActivity2(mHost),
                    deniedPermissions.toArray(new String[deniedPermissions.size()]),
                    mRequestCode);
        }
    }
}
