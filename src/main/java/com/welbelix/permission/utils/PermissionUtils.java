/*
 * Helpers for the permission library: a small typed store over the private SharedPreferences file
 * mk_permission, manifest lookups through PackageManager, and version-aware checks for install and
 * overlay rights. getManifestDangerousPermission ties them together, filtering the manifest's
 * requested permissions down to dangerous ones and pairing each with
 * MkPermissionHandler.checkSelfPermission. Nothing is cached; every call asks PackageManager
 * again.
 */
package com.welbelix.permission.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.entity.MkPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtils {

    private static final String SP_NAME = "mk_permission";

    /** Reads a stored value of the default's type; the default when none is stored. */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // The default's runtime type picks the getter, so getParam(ctx, k, 0) returns an Integer
        // and getParam(ctx, k, false) a Boolean; a value stored under another type makes the
        // SharedPreferences getter throw ClassCastException.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        // A String default, any other type or null reads a string; a non-string default is passed
        // as its toString text.
        return sp.getString(key, defaultObject == null ? null : defaultObject.toString());
    }

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // A null object goes to putString with null, which SharedPreferences treats as
            // removing the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getParam that follows already sees the value.
        editor.apply();
    }

    private static List<String> getManifestPermissions(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        // requestedPermissions is null when the manifest asks for nothing; returning an empty list
        // spares callers a null check.
        return info.requestedPermissions == null ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
    }

    /** Whether the app's manifest asks for the permission. */
    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        // Wrapping the name in a one-element array lets this form share the lookup and its
        // all-false result on failure.
        return permissionIsExistsManifestFile(context, new String[]{permission})[0];
    }

    /** For each permission, by index, whether the app's manifest asks for it. */
    public static Boolean[] permissionIsExistsManifestFile(Context context, String[] permissions) {
        Boolean[] exists = new Boolean[permissions.length];
        // Pre-filled with false so that, if the package lookup fails, every entry reads false; for
        // example [A, B] with only B declared gives [false, true].
        Arrays.fill(exists, false);
        try {
            List<String> declared = getManifestPermissions(context);
            for (int i = 0; i < permissions.length; i++) {
                exists[i] = declared.contains(permissions[i]);
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(e.getMessage(), e);
        }
        return exists;
    }

    /** Whether the app may install packages (always below Android 8). */
    public static boolean isHasInstallPermission(Context context) {
        boolean has = Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
        LogUtil.d("install permission: " + has);
        return has;
    }

    /** Whether the app may draw over other apps (always below Android 6). */
    public static boolean isHasOverlaysPermission(Context context) {
        boolean has = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
        LogUtil.d("overlay permission: " + has);
        return has;
    }

    /** Every permission of protection level dangerous that the manifest asks for. */
    public static List<MkPermission> getManifestDangerousPermission(Context context) throws PackageManager.NameNotFoundException {
        List<MkPermission> list = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        for (String permission : getManifestPermissions(context)) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // Masking keeps only the base level, so a dangerous permission that also carries
                // flag bits still matches.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    list.add(new MkPermission(permission, MkPermissionHandler.getInstance().checkSelfPermission(context, permission)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e("unknown permission " + permission);
            }
        }
        return list;
    }
}
