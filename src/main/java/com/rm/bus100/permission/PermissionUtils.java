/*
 * Static helpers behind PermissionRequester: they test the API level, collect the permissions the
 * host lacks, map an Activity or support Fragment to its Activity, and run the host's methods
 * annotated with PermissionSucceed or PermissionFail whose requestCode matches. Dispatch uses
 * reflection over the methods declared on the host's runtime class, so one request code can reach
 * several handlers and requests with different codes stay apart.
 */
package com.rm.bus100.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过匹配Fragment/Activity中的PermissionSucceed/PermissionFail注解的方法，来适配6.0以上的系统，将申请过的权限自动结果回调给对应的方法，
 * 即所有授权成功的方法会调用PermissionSucceed注解的方法，权限获取失败调用PermissionFail注解的方法，将多个权限请求结果分别回调，实现了权限请求的隔离
 */
public class PermissionUtils {

    /**
     * Throwing here keeps the class static-only, even against reflective construction.
     */
    private PermissionUtils() {
        //禁掉PermissionUtils的构造函数
        throw new UnsupportedOperationException();
    }

    /**
     * 判断系统版本是否为6.0及以上
     */
    public static boolean supportsRuntimePermissions() {
        // Runtime permission checks start at API 23 (M); below that, permissions are granted at
        // install.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 确认该权限是否在授权列表中
     * @param receiver activity 的子类或者fragment 的子类
     * @return 返回未在授权列表中的权限
     */
    public static List<String> getDeniedPermissions(Object receiver, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // A permission counts as denied only when checkSelfPermission returns
            // PERMISSION_DENIED; the result keeps the input order and any duplicates.
            if (ContextCompat.checkSelfPermission(PermissionUtils.getActivity2(receiver), permission)
                    == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions;
    }

    /**
     * 根据receiver的类型，获得匹配的Activity
     * @param object fragment or activity
     * @return 如果是Activity，直接返回，如果是Fragment，通过Fragment来获得对应的Activity
     */
    public static Activity getActivity2(Object object) {
        // Any other object, and a Fragment not attached to an Activity, gives null.
        if (object instanceof Activity) {
            return ((Activity) object);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else {
            return null;
        }
    }

    /**
     * 成功监听方法
     * @param receiver 执行在activity或者fragment
     * @param requestCode requestCode
     */
    public static void invokeSucceedMethods(Object receiver, int requestCode) {
        Class<?> cls = receiver.getClass();
        // getDeclaredMethods sees only methods declared on the runtime class itself, so handlers
        // in a superclass are not found, and its order is unspecified, so several matching
        // handlers run in no fixed order.
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            PermissionSucceed succeed = method.getAnnotation(PermissionSucceed.class);
            if (succeed != null && succeed.requestCode() == requestCode) {
                invokeAnnotatedMethod(receiver, method);
            }
        }
    }

    private static void invokeAnnotatedMethod(Object receiver, Method method) {
        try {
            // Lets private handlers run. The call passes no arguments, so a handler must take
            // none; an exception thrown inside a handler arrives wrapped in
            // InvocationTargetException and is only printed, so dispatch goes on to the next
            // match.
            method.setAccessible(true);
            method.invoke(receiver);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 失败监听方法
     * @param receiver 执行在activity或者fragment
     * @param requestCode requestCode
     */
    public static void invokeFailMethods(Object receiver, int requestCode) {
        //获取receiver的class
        Class<?> cls = receiver.getClass();
        //拿到该类的所有方法，用反射机制获取该类声明的方法，包括private、protected、default和public，但不包括从父类继承下来的方法
        Method[] methods = cls.getDeclaredMethods();
        for (Method method : methods) {
            //遍历所有方法，找出requestCode匹配的@PermissionFail注解的方法
            PermissionFail fail = method.getAnnotation(PermissionFail.class);
            if (fail != null && fail.requestCode() == requestCode) {
                //invokeAnnotatedMethod中method.invoke()真正执行了receiver的对应方法
                invokeAnnotatedMethod(receiver, method);
            }
        }
    }
}
