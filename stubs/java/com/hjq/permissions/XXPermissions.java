// Stand-in for XXPermissions 18.x (com.hjq.permissions, not served by any registry): checks runtime
// permissions, builds a request (permissions + interceptor) and starts it through PermissionFragment.
// MANAGE_EXTERNAL_STORAGE is the one special permission: it is granted in the system settings.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) throw new IllegalArgumentException("XXPermissions needs an Activity");
        return new XXPermissions((Activity) context);
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            for (String p : group) {
                if (!permissions.contains(p)) permissions.add(p);
            }
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (permissions.isEmpty()) throw new IllegalArgumentException("no permission to request");
        if (activity.isFinishing() || activity.isDestroyed()) return;
        OnPermissionInterceptor ic = interceptor != null ? interceptor : new OnPermissionInterceptor() {
        };
        List<String> all = new ArrayList<>(permissions);
        if (getDenied(activity, all).isEmpty()) {
            ic.grantedPermissionRequest(activity, all, all, true, callback);
            ic.finishPermissionRequest(activity, all, true, callback);
        } else {
            ic.launchPermissionRequest(activity, all, callback);
        }
    }

    /**
     * Only MANAGE_EXTERNAL_STORAGE counts as special here, unlike the library, which also treats
     * other settings-page permissions such as SYSTEM_ALERT_WINDOW and REQUEST_INSTALL_PACKAGES as
     * special.
     */
    public static boolean isSpecial(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission);
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        return getDenied(context, permissions).isEmpty();
    }

    public static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (!granted(context, p)) denied.add(p);
        }
        return denied;
    }

    /** Meaningful after a request: a denied runtime permission whose rationale is no longer offered. */
    public static boolean isPermanentDenied(Activity activity, List<String> permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false;
        for (String p : runtimeForm(permissions)) {
            if (!granted(activity, p) && !activity.shouldShowRequestPermissionRationale(p)) return true;
        }
        return false;
    }

    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(settingsIntent(activity, permissions));
    }

    static Intent settingsIntent(Context context, List<String> permissions) {
        Uri pkg = Uri.parse("package:" + context.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)) {
            return new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, pkg);
        }
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, pkg);
    }

    /** The runtime permissions behind a list: specials dropped, except MANAGE_EXTERNAL_STORAGE
     *  below Android 11, which stands for the two storage permissions there. */
    static List<String> runtimeForm(List<String> permissions) {
        List<String> out = new ArrayList<>();
        for (String p : permissions) {
            List<String> ps = Collections.singletonList(p);
            if (isSpecial(p)) {
                ps = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Collections.<String>emptyList()
                        : Arrays.asList("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE");
            }
            for (String q : ps) {
                if (!out.contains(q)) out.add(q);
            }
        }
        return out;
    }

    private static boolean granted(Context context, String permission) {
        if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        for (String p : runtimeForm(Collections.singletonList(permission))) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
