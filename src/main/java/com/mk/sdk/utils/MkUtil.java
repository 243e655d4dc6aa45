/*
 * Static Android helpers for the SDK: permission checks delegated to MkPermissionHandler,
 * API-level tests, app metadata lookups, toasts that skip finishing activities, process exit, and
 * small file and string utilities. The methods share no state and can be called in any order.
 * needRequestImeiPermission builds on hasGetImeiPermission, and needRequestPermission builds on
 * getApkTargetVersion. A private pair of mutually recursive methods flattens nested JSON into one
 * map. Most failures are logged and turned into a default result (0, empty string, false or null)
 * rather than thrown.
 */
package com.mk.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbelix.permission.MkPermissionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MkUtil {

    /**
     * Reads the top activity of the single most recent running task (getRunningTasks(1)) and
     * compares its package with this app's package; an empty package name counts as not in the
     * foreground.
     */
    public static boolean appIsRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        ComponentName componentName = runningTaskInfo.get(0).topActivity;
        String currentPackageName = componentName.getPackageName();
        return !TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName());
    }

    public static boolean checkReadPhoneStatePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean checkReadStoragePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Finishes the activity unless it is already finishing, then kills the current process
     * outright, so nothing after this call in the same process should be relied on to run.
     */
    public static void exitApp(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Returns the manifest targetSdkVersion, or 0 if reading it throws; a result of 0 makes
     * needRequestPermission return false.
     */
    public static int getApkTargetVersion(Context context) {
        int apkTargetVersion = 0;
        try {
            apkTargetVersion = context.getApplicationInfo().targetSdkVersion;
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return apkTargetVersion;
    }

    /**
     * Loads the label from this package's own PackageInfo; returns an empty string when the lookup
     * or the label load fails, so callers must handle "".
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            appName = packageInfo.applicationInfo.loadLabel(
                    context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
            MkLog.e(e.getMessage());
        }
        return appName;
    }

    /**
     * Precondition: postParams contains "&method=" followed later by "&". Without the marker,
     * split yields one element and index [1] throws; without a later "&", indexOf gives -1 and
     * substring throws. Example: "a=1&method=login&b=2" splits to "login&b=2", and the method
     * returns "login".
     */
    public static String getPostParamMethodName(String postParams) {
        String method = postParams.split("&method=")[1];
        return method.substring(0, method.indexOf("&"));
    }

    /**
     * Performs the same READ_PHONE_STATE check as checkReadPhoneStatePermission;
     * needRequestImeiPermission calls this one.
     */
    public static boolean hasGetImeiPermission(Activity activity) {
        return MkPermissionHandler.getInstance().checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isQVersion(Context context){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * True only when external storage reports MEDIA_MOUNTED; a read-only mount
     * (MEDIA_MOUNTED_READ_ONLY) returns false.
     */
    public static boolean isSDMOUNTED() {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only below Android Q (API 29) when READ_PHONE_STATE is not granted. On Q and
     * above, or when the permission is already granted, it logs both values and returns false. An
     * exception from the check also yields false, so a failing check never leads to a request.
     */
    public static boolean needRequestImeiPermission(Activity activity) {
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            boolean hasPermission = MkUtil.hasGetImeiPermission(activity);
            if (sdkInt < Build.VERSION_CODES.Q && !hasPermission) {
                return true;
            }
            MkLog.d("不需要获取imei权限, Sdk Int:" + sdkInt + ", Permission:" + hasPermission);
            return false;
        }catch(Exception e){
            MkLog.e(e.getMessage(), e);
            return false;
        }
    }

    // 判断应用targetVersion是否大于等于23，还有版本是否大于等于23
    public static boolean needRequestPermission(Context context) {
        // Example: a device on API 30 running an app with targetSdkVersion 22 returns false,
        // because the target is below 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && MkUtil.getApkTargetVersion(context) >= Build.VERSION_CODES.M;
    }

    /**
     * Handles a key whose value is a JSONArray. For each String or Integer element, it stores the
     * whole array value under the key, so the same entry is written once per such element. For
     * each nested object or array element, it passes that element's string form to
     * parseJsonObjectData with the same map. Elements of other types, such as Long, Double,
     * Boolean or JSON null, are skipped. Example: {"k":[1,"a"]} leaves map["k"] holding the array
     * [1,"a"].
     */
    private static void parseJSONArrayData(HashMap<String, Object> map, JSONObject jsonObj, String key, Object value) {
        JSONArray jsonArr = jsonObj.optJSONArray(key);
        for (int i = 0; i < jsonArr.length(); i++) {
            if(jsonArr.opt(i) instanceof String ||jsonArr.opt(i) instanceof Integer){
                map.put (key, value);
            }else if ((jsonArr.opt(i) instanceof JSONObject) || (jsonArr.opt(i) instanceof JSONArray)) {
                parseJsonObjectData (map, jsonArr.opt(i).toString());
            }
        }
    }

    /**
     * Flattens a JSON object into the given map. Scalar values are stored under their own keys,
     * and nested objects are merged into the same map with no prefix, so a nested key overwrites
     * an equal key that was stored earlier. Example: {"a":1,"b":{"c":2}} yields {a=1, c=2}. A
     * parse error logs the input and returns null, and entries added before the failure stay in
     * the caller's map.
     */
    private static HashMap<String, Object> parseJsonObjectData(HashMap<String, Object> map, String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject (jsonStr);
            //获取JSON键的迭代器
            Iterator<String> iterator = jsonObj.keys();
            //循环遍历出所有键值对
            while (iterator.hasNext()) {
                Object value = null;
                String key = iterator.next ();
                value = jsonObj.opt (key);
                if (null == value) {
                    MkLog.e ("parseJson, key=" + key + ", value is null");
                }
                if (jsonObj.opt(key) instanceof JSONObject) {
                    parseJsonObjectData (map, jsonObj.opt(key).toString());
                } else if (jsonObj.opt(key) instanceof JSONArray) {
                    parseJSONArrayData (map, jsonObj, key, value );
                } else {
                    map.put (key, value);
                }
            }
            return map;

        } catch (Exception e) {
            MkLog.e ("jsonStr=" + jsonStr);
            MkLog.e ("getMapForJson:" + e.getMessage (), e);
            return null;
        }
    }

    /**
     * 读取txt文件的内容
     * @param filePath
     *  文件路径
     * @return 返回文件内容
     */
    public static String readerFile(String filePath){
        // Lines are appended without separators, so a file holding "a\nb" reads back as "ab". A
        // missing path or a directory yields an empty string, and a read error yields whatever was
        // read before it, never an exception.
        StringBuilder builder = new StringBuilder ();
        File file = new File (filePath);
        if(file.exists() && file.isFile ()){
            FileReader fileReader = null;
            BufferedReader bufferedReader = null;
            try {
                fileReader = new FileReader (file);
                bufferedReader = new BufferedReader (fileReader);
                String strLine = null;
                while( (strLine = bufferedReader.readLine ()) != null ){
                    builder.append (strLine);
                }
            } catch (Exception e) {
                e.printStackTrace ();
            }finally {
                try {
                    if(fileReader !=null){
                        fileReader.close ();
                    }
                    if(bufferedReader !=null){
                        bufferedReader.close ();
                    }
                } catch (IOException e) {
                    e.printStackTrace ();
                }
            }
        }
        return builder.toString ();
    }

    public static void showTip(Activity activity, String message) {
        showTip(activity, message, Toast.LENGTH_SHORT);
    }

    /**
     * Does nothing when either argument is null. When the activity is finishing, the message is
     * written to the error log instead of being shown as a toast.
     */
    public static void showTip(Activity activity, String message, int duration) {
        if (activity != null && message != null) {
            if (!activity.isFinishing()) {
                Toast.makeText(activity, message, duration).show();
            } else {
                MkLog.e("showTip:" + message);
            }
        }
    }


    /**
     * Builds the target path as dirPath + separator + fileName and creates missing directories
     * first. It then overwrites any existing file with content encoded as UTF-8. Returns true only
     * if the write and close both complete; any exception, including one from null content, is
     * printed and yields false.
     */
    public static boolean writeTxtFile(String content, String dirPath, String fileName) {
        String fileRealName = dirPath + File.separator + fileName;
        boolean flag = false;
        try {
            File file = new File (dirPath);
            if(!file.exists()){
                file.mkdirs ();
            }
            FileOutputStream fout = new FileOutputStream (fileRealName);
            byte[] bytes = content.getBytes ("utf-8");
            try {
                fout.write(bytes);
            } finally {
                // The inner finally closes the stream even when write throws; that exception then
                // reaches the outer catch, and the method returns false.
                fout.close ();
            }
            flag = true;
        } catch (Exception e) {
            e.printStackTrace ();
        }
        return flag;
    }



}
