/*
 * Gathers the SDK's static helpers: device and package queries, AES and MD5 routines with hex
 * conversion, JSON-to-map flattening, reading text from the installed APK's META-INF entries,
 * assets and files, reflective calls, screenshots, and the policy, exit and debug dialogs. Local
 * identifiers and flags (device id, client uuid, policy and permission consent, first-open and
 * bind-prompt flags) all live in one private SharedPreferences file, "mk_game_sdk_settings", so
 * each getter only sees what its matching setter wrote there. Server responses go through
 * getMap4RequestResponseJsonStr or getMap4GameRoleInfoJsonStr, which validate the text and then
 * recurse through parseJsonObjectData(2) and parseJSONArrayData into one flat map. Configuration
 * values come from the FusionConfigParamsHelper and UsLocalSaveHelper singletons and the adapter
 * registered with AdapterManager. The consent dialog stores its flag before notifying the
 * listener, so later launches skip it.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.welbelix.fusionsdk.baseadapter.AdapterManager;
import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.constant.MkConstant;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.listener.PolicyAgreeListener;
import com.welbelix.fusionsdk.resource.utils.ResourceString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MkUtil {


    /**
     * Compares the package of the top activity in the most recent running task with this app's
     * package; getRunningTasks(1) returns at most one task, and an empty list makes get(0) throw,
     * which this method does not catch.
     */
    public static boolean appIsRunningForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String currentPackageName = context.getPackageName();
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        String topPackageName = info.topActivity.getPackageName();
        if (!TextUtils.isEmpty(topPackageName) && topPackageName.equals(currentPackageName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Left-pads a number shorter than three characters with zeros to three characters by
     * reversing, appending zeros and reversing back; values of three or more characters are
     * returned unchanged.
     */
    public static String completionRequestParamsValue(int n1) {
        String resultStr = "";
        try {
            StringBuffer reverstr = null;
            resultStr = String.valueOf(n1);
            if (resultStr.length() < 3) {
                // A two-character value is reversed first so the final reversal restores its
                // order: 12 becomes "21", then "210", then "012".
                if (resultStr.length() == 2) {
                    reverstr = new StringBuffer(resultStr);
                    resultStr = reverstr.reverse().toString();
                }
                // Because the length grows with each append, the loop stops at three characters,
                // not four: 5 gets two zeros ("500") and reverses to "005".
                int m = 0;
                // 长度在每次追加后重新计算
                while (m < 4 - resultStr.length()) {
                    resultStr += "0";
                    m++;
                }
                reverstr = new StringBuffer(resultStr);
                resultStr = reverstr.reverse().toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * 复制
     */
    public static void copy(String copytext, Context ctx) {

        // The text is trimmed before copying, so a null copytext throws; from API 11 the platform
        // ClipboardManager receives a ClipData labelled "text/plain", and older releases fall back
        // to the text-only android.text.ClipboardManager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("text/plain", copytext.trim());
            clipboard.setPrimaryClip(clip);
        }else{
            android.text.ClipboardManager clipboard =(android.text.ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(copytext.trim());
        }
    }

    /**
     * Reverses encrypt: the AES key is not the given string itself but 128 bits drawn from a
     * SHA1PRNG seeded with its UTF-8 bytes, so both sides must use the same key string and the
     * same PRNG provider for the bytes to decrypt. Any failure, including a wrong key or corrupt
     * input, is logged and yields null.
     */
    public static byte[] decrypt(byte[] content, String key) {
        try {

            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = null;

            // From API 17 the PRNG is requested from the "Crypto" provider by name; where that
            // provider is not registered, getInstance throws and the method returns null through
            // the catch.
            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            }else{
                sr = SecureRandom.getInstance("SHA1PRNG");
            }
            // Seeding before KeyGenerator draws from the PRNG makes the generated key repeat for
            // the same key string with this provider, which is what lets encrypt and decrypt
            // derive matching keys.
            sr.setSeed(key.getBytes("utf-8"));

            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            byte[] raw = skey.getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            // "AES" without a mode or padding takes the provider's default transformation, which
            // must be the same where the bytes were encrypted.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);

            return cipher.doFinal(content);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return null;

    }

    /**
     * Null or empty content returns null before any cipher is built; otherwise the UTF-8 bytes are
     * encrypted with a key derived exactly as in decrypt, so the output can be passed back to
     * decrypt with the same key string. Errors are logged and give null. parseByte2HexStr and
     * parseHexStr2Byte turn the raw bytes into text and back.
     */
    public static byte[] encrypt(String content, String key) {

        if(TextUtils.isEmpty(content)){
            return null;
        }
        try {

            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = null;

            if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
                sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            }else{
                sr = SecureRandom.getInstance("SHA1PRNG");
            }
            sr.setSeed(key.getBytes("utf-8"));

            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            byte[] raw = skey.getEncoded();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            byte[] byteContent = content.getBytes("utf-8");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

            return cipher.doFinal(byteContent);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return null;
    }

    /**
     * 退出app,end app
     */
    public static void exitApp(Activity activity) {
        // Finishing is skipped when the activity is already finishing; killProcess then terminates
        // the current process regardless of how finish proceeds.
        if(!activity.isFinishing()){
            activity.finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取包的targetSdkVersion
     */
    public static int getApkTargetVersion(Context ctx) {
        // Returns 0 if the application info cannot be read, which makes needRequestPermission
        // report false.
        int targetVersion = 0;
        try {
            targetVersion = ctx.getApplicationInfo().targetSdkVersion;

        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return targetVersion;
    }

    /**
     * Looks the package up with GET_UNINSTALLED_PACKAGES and returns its versionCode as a string;
     * a package that is not found gives "0" rather than an error.
     */
    public static String getApkVerionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        int versionCode = 0;
        try {
            pi = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return String.valueOf(versionCode);
    }

    /**
     * 获取appName
     */
    public static String getAppName(Context context) {
        // Loads the label of this app's own ApplicationInfo through the package manager; any
        // failure is logged and leaves the empty string.
        PackageManager packageManager = context.getPackageManager();
        String appName = "";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            appName = applicationInfo.loadLabel(context.getPackageManager())
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
            MkLog.e(e.getMessage());
        }
        return appName;
    }

    /**
     * Builds a JSON array with one object per permission: "metric" is the last dotted segment
     * lower-cased and camel-cased, "actionStatus" is 1 when granted and 2 otherwise. For example a
     * granted "android.permission.READ_PHONE_STATE" gives
     * {"metric":"readPhoneState","actionStatus":1}. Empty arrays give "". Both arrays are read by
     * the same index, so a grantResults shorter than permissions throws inside the loop and the
     * caught exception leaves the result "".
     */
    public static String getBIPermissionResultMap(String[] permissions, int[] grantResults) {
        String biResultMap = "";
        try {
            JSONArray jsonArray = new JSONArray();
            String permissionName = "";
            if (permissions.length > 0 && grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    // lastIndexOf returns -1 for a name with no dot, so adding 1 keeps the whole
                    // string.
                    permissionName = permissions[i].substring(permissions[i].lastIndexOf(".") + 1);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("metric", getBIPermissionStr(permissionName.toLowerCase(Locale.US), "_") );
                    jsonObject.put("actionStatus", getBIPermissionState(grantResults[i]) );
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() != 0) {
                biResultMap = jsonArray.toString();
            }
        } catch (JSONException e) {
            MkLog.e(e.getMessage(),e);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return biResultMap;
    }

    // 1 已授权, 2 其他
    private static int getBIPermissionState(int state) {
        // Anything other than PERMISSION_GRANTED, including unexpected codes, maps to 2.
        return (state == PackageManager.PERMISSION_GRANTED) ? 1 : 2;
    }

    // 去掉分隔符并将其后的字母转为大写(驼峰形式)
    private static String getBIPermissionStr(String permissionName, String flag) {
        // Each separator is dropped and only the next character is upper-cased, so
        // "read_phone_state" becomes "readPhoneState", "a__b" becomes "aB", and a trailing
        // separator simply disappears.
        char[] charArr = permissionName.toCharArray();
        StringBuilder stringBuilder = new StringBuilder();
        boolean isUpper = false;
        for (int i = 0, len = charArr.length; i <len; i++) {
            // Characters are compared one at a time, so flag must be a single character; a longer
            // flag never matches and the name passes through unchanged.
            String str = charArr[i] + "";
            if (str.equals(flag)) {
                isUpper = true;
                continue;
            }
            if (isUpper) {
                stringBuilder.append(str.toUpperCase(Locale.US));
                isUpper = false;
            } else {
                stringBuilder.append(str);
            }
        }
        return stringBuilder.toString();
    }

    public static String getBiGameID() {
        return FusionConfigParamsHelper.getInstance().getBiGameID();
    }

    public static String getBiSNID() {
        return FusionConfigParamsHelper.getInstance().getBiSNID();
    }

    /**
     * Returns an empty string when no adapter is registered with AdapterManager, so callers have
     * to treat "" as having no tracking endpoint; with an adapter a fixed tracking address is
     * returned.
     */
    public static String getBiTrackingRequestUrl() {

        IAdapter adapter = AdapterManager.getAdapter();
        if(adapter!=null){
            if(!adapter.isForeign()){
                return "http://tracking.example/tracking/?";
            }
            return "http://tracking.example/tracking/?";
        }
        return "";
    }

    /**
     * getFields lists only public fields, including public ones inherited from superclasses and
     * interfaces; an unknown class name is logged and gives null, not an empty array.
     */
    public static Field[] getClassFields(String className) {
        Field[] fields = null;
        try {
            Class<?> clazz = Class.forName(className);
            fields = clazz.getFields();
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
            return fields;
        }

        return fields;
    }

    /**
     * 获取device_id
     */
    public static String getClientDeviceID4SP(Context context) {
        // Reads the id stored by setClientDeviceID4SP in the shared settings file; "" until one
        // has been written.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("device_id", "");
    }

    /**
     * 获取client_uuid
     */
    public static String getClientUUID4SP(Context context) {
        // Reads the uuid stored by setClientUUID4SP; "" until one has been written.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getString("client_uuid", "");
    }

    /**
     * 获取app的进程名称
     */
    public static String getCurProcessName(Context context) {

        // Matches this process's pid against the running app processes; returns null when the
        // system gives no list or no entry with a non-null name matches.
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> info = activityManager.getRunningAppProcesses();
        if(info == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : info) {
            if (appProcess.pid == pid && appProcess.processName != null) {
                return appProcess.processName;
            }
        }

        return null;
    }

    public static String getCurrentData() {
        // A new SimpleDateFormat is built per call with the default locale and time zone, so these
        // three formatters keep no state shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    public static String getCurrentData4Day() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }

    public static String getCurrentData4seconds() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Returns {widthPixels, heightPixels, density} with density truncated to int, so a density of
     * 2.75 reports 2 and 0.75 reports 0. Width and height come from the window's default display
     * while density comes from the resources; if anything throws, the all-zero array is returned.
     */
    public static int[] getDisplayMetrics(Activity context) {
        int screenW = 0;
        int screenH = 0;
        float density = 0;
        int metrics[] = new int[]{screenW, screenH, (int) density};
        try {
            DisplayMetrics dm = new DisplayMetrics();
            Display display = context.getWindowManager().getDefaultDisplay();
            display.getMetrics(dm);
            screenW = dm.widthPixels;
            screenH = dm.heightPixels;
            Resources res = context.getResources();
            DisplayMetrics dm2 = res.getDisplayMetrics();
            density = dm2.density;
            metrics[0] = screenW;
            metrics[1] = screenH;
            metrics[2] = (int) density;
            return metrics;
        } catch (Exception e) {
            MkLog.e(e.getMessage());
        }
        return metrics;
    }

    /**
     * Formats arguments as "index=value, " pairs and then deletes the comma of the last pair, so
     * ("a", 5) yields "0=a, 1=5 " with one trailing space. No arguments give "", and a null array
     * is caught and also gives "". Values go through parseStringParam, so null elements print as
     * "null".
     */
    public static String getExtPatamObjectsStr(Object... paramObject) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < paramObject.length; i++) {
                sb.append(i + "=" + parseStringParam(i, paramObject) + ", ");
            }
            if (sb.toString().length() > 0) {
                sb.deleteCharAt(sb.length() - 2);
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return sb.toString();
    }

    /**
     * 根据具体文本文件名对应的文件内容
     * 如:getFileContent4ApkMeta(context, "mk_sdk_push_manifest")
     */
    public static String getFileContent4ApkMeta(Context context, String fileName) {
        // Opens the installed APK at sourceDir as a zip and returns the lines of the first entry
        // whose name starts with "META-INF/" + fileName, joined without line breaks. Matching is
        // by prefix, so "cfg" also matches "cfg_extra" if that entry comes first. The search stops
        // at the first match even when its reported size is 0 or unknown (-1), giving "" then; an
        // absent entry or an IOException also gives "".
        String sourceDir = context.getApplicationInfo().sourceDir;
        String metaKey = "META-INF/" + fileName;

        ZipFile zipFile = null;
        StringBuilder b = new StringBuilder();
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();

            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String fn = entry.getName();
                if (fn.startsWith(metaKey)) {
                    long size = entry.getSize();
                    if (size > 0) {

                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(
                                        zipFile.getInputStream(entry)));
                        String line;

                        while ((line = br.readLine()) != null) {
                            b.append(line);
                        }
                        br.close();
                    }
                    break;
                }
            }
        } catch (IOException e) {
            MkLog.e(e.getMessage(),e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return b.toString();
    }

    /**
     * Concatenates every line of the asset without separators; try-with-resources closes both
     * readers, and a missing asset or read error is printed and returns whatever was read before
     * it, "" if nothing.
     */
    public static String getFromAssets(Context context, String fileName) {
        String result = "";
        try (InputStreamReader inputReader = new InputStreamReader(context
                    .getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return result;
    }

    public static String getFusionSDKApiKey() {
        return FusionConfigParamsHelper.getInstance().getApiKey();
    }

    public static int getFusionSDKChannelID() {
        return FusionConfigParamsHelper.getInstance().getChannelID();
    }

    public static int getFusionSDKGameID() {
        return FusionConfigParamsHelper.getInstance().getGameID();
    }

    /**
     * Boolean.parseBoolean is true only for "true" in any letter case; null or any other string
     * gives false.
     */
    public static Boolean getFusionSDKIsDebug() {
        return Boolean.parseBoolean(FusionConfigParamsHelper.getInstance().getFsIsDebug());
    }

    /**
     * The URL is resolved once and cached in UsLocalSaveHelper: when nothing is stored yet, the
     * adapter's channel-specific URL wins over MkConstant.FUSION_SDK_URL if non-empty, and the
     * choice is saved, so later calls return the stored value even if the adapter changes.
     */
    public static String getFusionSDKRealUrl() {

        String realUrl = UsLocalSaveHelper.getInstance().getFsRealRequestUrl();
        if (TextUtils.isEmpty(realUrl)) {
            realUrl = MkConstant.FUSION_SDK_URL;
            IAdapter adapter = AdapterManager.getAdapter();
            if(adapter!=null && !TextUtils.isEmpty(adapter.getChannelFeatureFsUrl())){
                realUrl = adapter.getChannelFeatureFsUrl();
            }
            //默认地址设置host
            UsLocalSaveHelper.getInstance().setFsRealRequestUrl(realUrl);
            return realUrl;
        }

        return realUrl;
    }

    /**
     * Translates the role info's data type into the numeric code sent by the SDK: create role 3,
     * start game 1, level up 2, logout 4, select server 5. Any other data type is returned
     * unchanged, so its raw value passes straight through.
     */
    public static int getFusionSDKRoleRealType(GameRoleInfo roleInfo) {

        int result = roleInfo.getDataType();
        switch (result) {
            case GameRoleInfo.COMMIT_CREATE_ROLE:
                result = 3;
                break;
            case GameRoleInfo.COMMIT_START_GAME:
                result = 1;
                break;
            case GameRoleInfo.COMMIT_LEVEL_UP:
                result = 2;
                break;
            case GameRoleInfo.COMMIT_LOGOUT:
                result = 4;
                break;
            case GameRoleInfo.COMMIT_SELECT_SERVER:
                result = 5;
                break;
            default:
                break;
        }
        return result;
    }

    public static int getFusionSDKSubGameID() {
        return FusionConfigParamsHelper.getInstance().getSubGameID();
    }

    /**
     * 根据支付金额(元)去获取对应的商品ID
     * 规则是当前支付价格大于1(元),商品id=支付价格的整数值
     * 反之,支付价格<=1(元),商品id=1
     */
    public static String getGoodsID4Paymoney(double paymoney) {
        // The cast truncates toward zero, so 6.99 gives "6"; exactly 1.0 and NaN skip the branch
        // and keep "1", and values above Integer.MAX_VALUE clamp to "2147483647".
        String goodsId = "1";
        if (paymoney > 1) {
            try {
                int money = (int) paymoney;
                goodsId = String.valueOf(money);
            } catch (Exception e) {
                MkLog.e(e.getMessage(),e);
            }
        }
        return goodsId;
    }

    /**
     * 获取是否同意权限的标记
     */
    public static Boolean getIsAgreePermission(Context context) {
        // Defaults to false until setIsAgreePermission has stored a value.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean("agree_permission", false);
    }

    /**
     * 获取是否同意隐私协议的标记
     */
    public static Boolean getIsAgreePolicyTag(Context context) {
        // Defaults to false until setIsAgreePolicyTag stores true; showPolicyAgreementDialog reads
        // it to decide whether the dialog is needed.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean("agree_policy",false);
    }

    //是否是首次打开APP
    public static Boolean getIsFirstOpenAppTag(Context context) {
        // The stored flag means "already opened": the first call finds false, synchronously writes
        // true and returns true, and every later call returns false until
        // setIsFirstOpenAppTag(context, false) clears it.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        boolean hasOpened = sp.getBoolean("first_open_app",false);
        if(!hasOpened){
            setIsFirstOpenAppTag(sp, true);
            return true;
        }
        return false;
    }

    //获取是否不再展示绑定界面的标记
    public static Boolean getIsNotShowBindTag(Context context, String bindType) {
        // The key is built from bindType, so "phone" reads "phone_not_show_bind"; each bind type
        // has its own flag, defaulting to false.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        return sp.getBoolean(bindType + "_not_show_bind", false);
    }

    /**
     * A null map yields an empty object; otherwise each entry is copied into a new MkJsonObject,
     * and a JSONException stops the copy, leaving the entries put before it.
     */
    public static MkJsonObject getJsonObject4Map(Map<String,Object> paramsMap) {
        MkJsonObject jsonObj = new MkJsonObject();
        if (paramsMap == null) {
            return jsonObj;
        }
        try {
            for (String key : paramsMap.keySet()) {
                jsonObj.put(key, paramsMap.get(key));
            }
        } catch (JSONException e) {
            MkLog.e("getJsonObject4Map," + e.getMessage(),e);
        }
        return jsonObj;
    }


    /**
     * Never returns null: empty input and text that isn't a valid JSON object both give an empty
     * JSONObject, the latter after logging.
     */
    public static JSONObject getJsonObject4Str(String jsonStr) {
        JSONObject jsonObj = new JSONObject();
        try {
            if(TextUtils.isEmpty(jsonStr)){
                return jsonObj;
            }
            jsonObj = new JSONObject(jsonStr);
        } catch (Exception e) {
            MkLog.e("getJsonObject4Str," + e.getMessage(),e);
        }
        return jsonObj;
    }

    /**
     * A null map gives "" rather than an empty JSON object; otherwise every entry is copied as a
     * string value before serializing.
     */
    public static String getJsonStr4Map(Map<String, String> extMap) {
        if (extMap == null) {
            return "";
        }
        MkJsonObject jsonObj = new MkJsonObject();
        try {
            for (String key : extMap.keySet()) {
                String val = extMap.get(key);
                jsonObj.put(key, val);
            }
        } catch (JSONException e) {
            MkLog.e("getUsPayExtArgsJson," + e.getMessage(),e);
        }
        return jsonObj.toString();
    }

    /**
     * Parses once only to reject invalid JSON early, then flattens every nested object, including
     * one under "ext", into a single map via parseJsonObjectData2. Invalid input is logged and
     * returns an empty map; the result is null if the flattening itself catches an exception.
     */
    public static HashMap<String, Object> getMap4GameRoleInfoJsonStr(String jsonStr) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        try {
            // 校验是否为合法的json
            new JSONObject(jsonStr);
            //json 转 map
            return parseJsonObjectData2(maps,jsonStr);
        } catch (Exception e) {
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getRequestResponseMap:" + e.getMessage(), e);
        }
        return maps;
    }

    /**
     * Same validation as above, but flattening goes through parseJsonObjectData, which keeps an
     * "ext" object as one value instead of merging its keys. Invalid JSON does not give an empty
     * map: it gives errorCode 40001 plus the localized "fs_msg_request_api_failed" text under
     * errorMsg, so callers can handle a malformed response like a failed request.
     */
    public static HashMap<String, Object> getMap4RequestResponseJsonStr(String jsonStr) {
        HashMap<String, Object> maps = new HashMap<String, Object>();
        try {
            // 校验是否为合法的json
            new JSONObject(jsonStr);
            //json 转 map
            return parseJsonObjectData(maps,jsonStr);
        } catch (Exception e) {
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getRequestResponseMap:" + e.getMessage(), e);
            maps.put("errorCode", 40001);
            maps.put("errorMsg", ResourceString.getString("fs_msg_request_api_failed"));
        }
        return maps;
    }

    /**
     * 用户自定义获取meta 三方组件的配置信息
     */
    public static JSONObject getMkThirdComponentsParams(Context context) {
        // Reads the APK's META-INF "mk_thirdcomponent_config" entry and parses it whole; a missing
        // or empty entry gives null, and text that isn't a JSON object is logged and also gives
        // null.
        JSONObject jsonObject = null;
        try {
            String configInfo = MkUtil.getFileContent4ApkMeta(context, "mk_thirdcomponent_config");
            if(TextUtils.isEmpty(configInfo)){
                return null;
            }
            jsonObject = new JSONObject(configInfo);
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
            return jsonObject;
        }
        return jsonObject;
    }

    /**
     * 根据组件名获取三方组件的配置信息
     */
    public static JSONObject getMkThirdComponentsParams(Context context, String componentsName) {

        // Looks in the same config for the "mk_thirdcomponent" array and returns the first element
        // whose "name" equals componentsName. No match gives null; a missing array makes
        // optJSONArray return null, and the resulting exception is caught and likewise ends in
        // null.
        JSONObject jsonObject = null;
        try {
            String configInfo = MkUtil.getFileContent4ApkMeta(context, "mk_thirdcomponent_config");
            if(TextUtils.isEmpty(configInfo)){
                return null;
            }
            JSONObject jo_mkThirdComponent = new JSONObject(configInfo);
            JSONArray jsonArray = jo_mkThirdComponent.optJSONArray("mk_thirdcomponent");
            for (int i = 0;i<jsonArray.length(); i++) {
                JSONObject thirdComponent = jsonArray.getJSONObject(i);
                String name = thirdComponent.optString("name");
                if(name.equals(componentsName)){
                    return thirdComponent;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
            return jsonObject;
        }

        return jsonObject;
    }

    /**
     * Appends the last eight digits of the current epoch milliseconds to "game_sdk_", so
     * 1234567890123 gives "game_sdk_67890123"; two calls within the same millisecond return the
     * same account.
     */
    public static String getRandomAccount() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("game_sdk_");
        String timestampJava = ""+System.currentTimeMillis();
        buffer.append( timestampJava.substring( timestampJava.length() - 8 ) );
        return buffer.toString();
    }

    //8位随机数字密码
    public static String getRandomPassword() {
        // Each of the eight characters is SecureRandom.nextInt(10), so leading zeros are possible
        // and the result always has exactly eight digits.
        StringBuffer sb = new StringBuffer();
        Random rand = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            sb.append(rand.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Reads the default display's current metrics through WindowManager, so the value follows the
     * present orientation; snapShotWithStatusBar uses it as the crop height.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Same source as getScreenHeight; snapShotWithStatusBar uses it as the crop width.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Despite the name this returns the locale's country code, such as "US" or "CN", not its
     * language; a locale without a country gives "", and any failure is logged and gives "".
     */
    public static String getSettingsLanguage(Context context) {
        String result = "";
        try {
            result = context.getResources().getConfiguration().locale.getCountry();// 获取国家码
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return result;
    }

    /**
     * Renders each top-level key as a "key= k, value= v" line for the debug dialog; nested objects
     * and arrays print as their JSON text. Input that is not a JSON object is returned unchanged
     * so the dialog still shows something.
     */
    public static String getSubmitDataTipContent(String jsonStr) {
        StringBuffer sb = new StringBuffer();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = String.valueOf(jsonObject.opt(key));
                sb.append("key= ").append(key).append(", ").append("value= ").append(value);
                sb.append("\n");
            }
        } catch (JSONException e) {
            MkLog.e(e.getMessage());
            return jsonStr;
        } catch (Exception e) {
            MkLog.e("getMapForJson:" + e.getMessage(), e);
            return jsonStr;
        }
        return sb.toString();
    }

    /**
     * 判断app是否安装
     * @throws Resources.NotFoundException
     */
    public static boolean hasInstallApk(Context context, String packageName) throws Resources.NotFoundException {

        // Null or empty package names return false before querying. A NameNotFoundException means
        // not installed and gives false; any other exception is turned into a
        // Resources.NotFoundException and thrown to the caller.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        boolean hasInstalled = false;
        try {
            @SuppressWarnings("unused")
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            hasInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            hasInstalled = false;
        } catch (Exception e) {
            hasInstalled = false;
            if (hasInstalled == false) {
                throw new Resources.NotFoundException();
            }
        }
        return hasInstalled;
    }

    /**
     * 判断用户名是否是字母,数字或者是下划线组成
     */
    public static boolean isAWAccountFormat(String str) {
        // Accepts only ASCII digits, letters and '_'; null fails, but an empty string passes
        // because the loop never runs.
        if (str == null) {
            return false;
        }

        char c;
        int length = str.length();

        for (int i = 0; i < length; i++) {

            c = str.charAt(i);

            if ((c < '0' || c > '9') && (c < 'a' || c > 'z')
                    && (c < 'A' || c > 'Z') && c != '_') {
                return false;

            }
        }

        return true;
    }

    /**
     * 判断密码是否是字母或者数字组成
     */
    public static boolean isAWPwdFormat(String str) {
        // Same check as isAWAccountFormat without '_', so "abc_1" fails and "" passes; non-ASCII
        // letters such as accented characters are rejected.
        if (str == null) {
            return false;
        }
        char c;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            c = str.charAt(i);
            if ((c < '0' || c > '9') && (c < 'a' || c > 'z')
                    && (c < 'A' || c > 'Z')) {
                return false;
            }
        }

        return true;
    }

    public static String isDebugNetApi(String debugNetApi) {

        // Returns a warning text only when the address equals one fixed address exactly; any other
        // value gives "". debugNetApi must not be null, since equals is called on it.
        if (debugNetApi.equals("http://test.fusion.example")) {
            return "注意！！！当前是测试环境 " + debugNetApi + "！！！";
        }
        return "";
    }

    public static boolean isLandScape(Activity activity) {
        // Only LANDSCAPE and SENSOR_LANDSCAPE count; reverse, user or unspecified orientations
        // report false. If reading the orientation throws, the initial true is kept.
        boolean isLandScape = true;
        try {
            int orientation = activity.getRequestedOrientation();// 当前屏幕
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
                isLandScape = true;
            } else {
                isLandScape = false;
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return isLandScape;
    }
    public static boolean isQVersion(Context context){
        // The context is not read; true on Android 10 (API 29) and above.
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q;
    }


    /**
     *
     * 判断手机是否插了SDMOUNTED
     */
    public static boolean isSDMOUNTED() {
        // True only for MEDIA_MOUNTED, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) or missing
        // storage returns false.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Despite the parameter name, the check is against the names of classType's public fields from
     * getClassFields, not its methods. A null field array throws inside the try and ends in false.
     */
    public static boolean isSupportMethod(String methodName, Class<?> classType) {
        try {
            if (TextUtils.isEmpty(methodName)) {
                MkLog.e("isSupportMethod, methodName is empty");
                return false;
            }
            Field[] classFields = getClassFields(classType.getName());
            if (classFields.length <= 0) {
                return false;
            }
            for (Field field : classFields) {
                if (methodName.equals(field.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return false;
    }

    /**
     * Matching is exact and case-sensitive; a null list or a null entry reached before a match
     * throws inside the try and returns false.
     */
    public static boolean isSupportMethod(String methodName, List<String> supportMethodsList) {
        try {
            if (TextUtils.isEmpty(methodName)) {
                MkLog.e("isSupportMethod, methodName is empty");
                return false;
            }
            for (String fieldName : supportMethodsList) {
                if (fieldName.equals(methodName)) {
                    return true;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return false;
    }

    /**
     * Copies the varargs into a list and delegates to the list overload, so its empty-name and
     * null handling apply.
     */
    public static boolean isSupportMethod(String methodName, String ...fieldNames) {
        try {
            if (TextUtils.isEmpty(methodName)) {
                MkLog.e("isSupportMethod, methodName is empty");
                return false;
            }
            List<String> supportMethodsList = new ArrayList<String>();
            for (String fieldName : fieldNames) {
                supportMethodsList.add(fieldName);
            }
            return isSupportMethod(methodName, supportMethodsList);

        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return false;
    }

    /**
     * 判断首字母是否是字母
     */
    public static boolean isValidFirstChar(String str) {
        // Only ASCII a-z and A-Z pass; a leading digit, '_' or non-ASCII letter gives false, as do
        // null and "".
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        char b = str.charAt(0);

        if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z')) {

            return true;
        } else {

            return false;
        }
    }

    /**
     * A null map throws inside the try and yields an empty object; a failure partway through keeps
     * the pairs already put.
     */
    public static JSONObject maptoJsonObject(HashMap<String, String> info) {
        JSONObject json = new JSONObject();
        try {
            Iterator<Map.Entry<String, String>> iterator = info.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = iterator.next();
                json.put(item.getKey(), item.getValue());
            }
        } catch (Exception e) {
            MkLog.e(e.toString(),e);
        }
        return json;
    }

    /**
     * Runtime permission requests apply only when the device runs API 23 or higher and the app
     * also targets API 23 or higher; the 0 from getApkTargetVersion's failure path gives false.
     */
    public static boolean needRequestPermission(Context context){
        return Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && getApkTargetVersion(context)>=Build.VERSION_CODES.M;
    }

    /**
     * Current epoch time in whole seconds, truncated by integer division before the cast.
     */
    public static int now() {

        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * byte数组转hex
     */
    public static String parseByte2HexStr(byte buf[]) {
        // Each byte is masked with 0xFF to get 0-255, padded to two digits and upper-cased, so
        // {0x0A, (byte) 0xFF} gives "0AFF" and the output is always twice the input length.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.CHINA));
        }
        return sb.toString();
    }

    /**
     * 将string 转换成 byte[]
     */
    public static byte[] parseHexStr2Byte(String hexStr) {
        // Reads two characters at a time, high nibble then low, so "0AFF" gives {10, -1} because
        // 15*16+15 = 255 wraps to -1 as a byte. An odd length drops the last character, an empty
        // string gives null, and a non-hex character throws NumberFormatException to the caller.
        // Upper and lower case both parse.
        if (hexStr.length() < 1)
            return null;
        byte[] result = new byte[hexStr.length() / 2];
        for (int i = 0; i < hexStr.length() / 2; i++) {
            int high = Integer.parseInt(
                    hexStr.substring(i * 2, i * 2 + 1), 16);
            int low = Integer.parseInt(
                    hexStr.substring(i * 2 + 1, i * 2 + 2), 16);
            result[i] = (byte) (high * 16 + low);
        }
        return result;
    }

    /**
     * Handles an array found under jsonKey: a String or Integer element stores the whole array
     * (jsonValue) under jsonKey, while object elements are flattened into maps key by key. So
     * {"ids":[1,2]} keeps ids -> [1,2], but {"list":[{"x":1}]} stores x -> 1 and no "list" key.
     * Empty arrays, and elements of other types such as Boolean, add nothing.
     */
    private static void parseJSONArrayData(HashMap<String, Object> maps, JSONObject jsonObj, String jsonKey, Object jsonValue) {
        JSONArray jsonArray = jsonObj.optJSONArray(jsonKey);
        for (int i = 0; i < jsonArray.length(); i++) {
            if (jsonArray.opt(i) instanceof String || jsonArray.opt(i) instanceof Integer) {
                maps.put(jsonKey, jsonValue);
            } else if(jsonArray.opt(i) instanceof JSONObject || jsonArray.opt(i) instanceof JSONArray){
                // This always uses parseJsonObjectData, even when reached from
                // parseJsonObjectData2, so an "ext" object inside an array element stays one
                // value. An element that is itself an array has text starting with '[', so parsing
                // it as an object fails, is logged, and adds nothing.
                parseJsonObjectData(maps, jsonArray.opt(i).toString());
            }
        }
    }

    /**
     * Flattens a JSON object into maps in place: nested objects are merged key by key, except one
     * named "ext", which is stored whole; arrays go to parseJSONArrayData; everything else is put
     * directly. A key visited later overwrites a same-named key visited earlier, so for
     * {"code":0,"data":{"code":5}} the value kept depends on the order keys() returns. Returns
     * null if parsing fails, the same map otherwise.
     */
    private static HashMap<String, Object> parseJsonObjectData(HashMap<String, Object> maps, String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObj.opt(key);
                if (value == null) {
                    MkLog.e("parseJson, key=" + key + ", value is null");
                }
                if (jsonObj.opt(key) instanceof JSONObject && !key.equals("ext")) {
                    parseJsonObjectData(maps, jsonObj.opt(key).toString());
                } else if (jsonObj.opt(key) instanceof JSONArray) {
                    parseJSONArrayData(maps, jsonObj, key, value);
                } else {
                    maps.put(key, value);
                }
            }
        } catch (Exception e) {
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getMapForJson:" + e.getMessage(), e);
            return null;
        }
        return maps;
    }

    /**
     * 解析json到map
     */
    private static HashMap<String, Object> parseJsonObjectData2(HashMap<String, Object> maps, String jsonStr) {
        // Same as parseJsonObjectData except that an "ext" object is merged key by key too, so
        // {"ext":{"a":1}} yields a -> 1 and no "ext" entry.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            Iterator<String> it = jsonObj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = jsonObj.opt(key);
                if (value == null) {
                    MkLog.e("parseJson, key=" + key + ", value is null");
                }
                if (jsonObj.opt(key) instanceof JSONObject) {
                    parseJsonObjectData2(maps, jsonObj.opt(key).toString());
                } else if (jsonObj.opt(key) instanceof JSONArray) {
                    parseJSONArrayData(maps, jsonObj, key, value);
                } else {
                    maps.put(key, value);
                }
            }
        } catch (Exception e) {
            MkLog.e("jsonStr=" + jsonStr);
            MkLog.e("getMapForJson:" + e.getMessage(), e);
            return null;
        }
        return maps;
    }

    /**
     * Returns "" for a null array or an index past its end; a null element becomes the string
     * "null" through String.valueOf.
     */
    public static String parseStringParam(int paramIndex, Object... paramObject) {
        if (paramObject == null || paramObject.length <= paramIndex) {
            return "";
        }
        String val = "";
        try {
            val = String.valueOf(paramObject[paramIndex]);
        } catch (Exception e) {
            val = "";
            MkLog.e(e.getMessage(),e);
        }
        return val;
    }

    /**
     * Logs at debug level as "methodName=..., paramObjects:" followed by getExtPatamObjectsStr's
     * "index=value" list.
     */
    public static void printParamObjcets(String methodName, Object... paramObject) {
        try {
            MkLog.d("methodName=" + methodName + ", paramObjects:"
                    + getExtPatamObjectsStr(paramObject));
        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
    }

    /**
     * 读取文本文件里的内容
     */
    public static String readerFile(String filePath) {
        // Concatenates all lines without separators; a missing path or a directory returns "", and
        // a read error returns the text read before it.
        StringBuilder builder = new StringBuilder();
        File f = new File(filePath);
        if (f.exists() && f.isFile()) {
            FileReader r = null;
            BufferedReader br = null;
            try {
                r = new FileReader(f);
                br = new BufferedReader(r);
                String line = "";
                while ((line = br.readLine()) != null) {
                    builder.append(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (r != null) {
                        r.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        return builder.toString();
    }

    /**
     * Looks up a public method whose parameter types are exactly the runtime classes of the
     * arguments, so a method declared with int or with a supertype such as Object is not found for
     * an Integer or String argument. That case, a null argument, or an exception thrown by the
     * method is logged and returns null; a void method also gives null.
     */
    public static Object reflectInvoke(Object classObject, String methodName, Object ...paramObjects) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(classObject.getClass().getName());
            Class[] paramsClsArr = new Class[paramObjects.length];
            for (int i = 0; i < paramObjects.length; i++) {
                paramsClsArr[i] = Class.forName(paramObjects[i].getClass().getName());
            }

            result = clazz.getMethod(methodName, paramsClsArr).invoke(classObject, paramObjects);

        } catch (Exception e) {
            MkLog.e(e.getMessage(),e);
        }
        return result;
    }

    /**
     * Takes parameter types from the first public method of that name in getMethods' listing, so
     * among overloads the pick follows that listing, then invokes it on a new instance made
     * through the public no-argument constructor. Failures are logged and return null.
     */
    public static Object reflectInvoke(String fullName, String methodName, Object ...paramObjects) {
        Object result = null;
        try {
            Class<?> clazz = Class.forName(fullName);
            Method[] methods = clazz.getMethods();
            // The array is sized by the argument count, not the method's parameter count: a method
            // with more parameters than arguments overflows it, and one with fewer leaves trailing
            // nulls that getMethod cannot match, both ending in the catch.
            Class[] paramsClsArr = new Class[paramObjects.length];
            for (int i = 0; i < methods.length; i++) {
                if (methodName.equals(methods[i].getName())) {
                    Class<?>[] methodParamsClsArr = methods[i].getParameterTypes();
                    // Class.forName on a primitive type name such as "int" throws
                    // ClassNotFoundException, so methods with primitive parameters cannot be
                    // called through this overload.
                    for (int j = 0; j < methodParamsClsArr.length; j++) {
                        //参数的传递间接的需要。 如: java.lang.String需要直接转换成String类型的：
                        paramsClsArr[j] = Class.forName(methodParamsClsArr[j].getName());
                    }
                    break;
                }
            }

            result = clazz.getMethod(methodName, paramsClsArr).invoke(clazz.newInstance(), paramObjects);

        } catch (Exception e) {
            // Only the cause is handed to the log, which is null for exceptions raised directly
            // such as ClassNotFoundException.
            MkLog.e("fusionlog",e.getCause());
        }
        return result;
    }


    /**
     * 保存图片到指定的sdcard指定路径
     */
    public static boolean saveBitmap2SDcard(Activity activity, Bitmap bitmap,
                                            String dirName, String fileName) {

        // Returns false without writing when external storage isn't mounted. Otherwise the file
        // goes under the external storage root in dirName, creating missing directories; the
        // bitmap is JPEG-compressed at quality 20 and compress's own result is returned, while IO
        // errors give false.
        if (!MkUtil.isSDMOUNTED()) {
            return false;
        }
        String path = Environment.getExternalStorageDirectory() + File.separator
                + dirName;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        File saveImageFile = new File(file, fileName);
        MkLog.d(saveImageFile.toString());
        try {
            FileOutputStream fos = new FileOutputStream(saveImageFile);
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
            fos.flush();
            fos.close();
            return saved;
        } catch (IOException e) {
            MkLog.e(e.getMessage(),e);
            return false;
        }
    }

    /**
     * Uses commit, which writes to disk before returning, unlike the consent setters below that
     * use apply.
     */
    public static void setClientDeviceID4SP(Context context, String id) {
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("device_id", id);
        editor.commit();
    }

    /**
     * Stored with commit under "client_uuid", the key getClientUUID4SP reads.
     */
    public static void setClientUUID4SP(Context context, String uuid) {
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("client_uuid", uuid);
        editor.commit();
    }

    /**
     * 本地存储是否同意APP应需的权限
     */
    public static void setIsAgreePermission(Context context, boolean flag) {
        // apply updates the in-memory value at once and writes to disk in the background, so
        // getIsAgreePermission sees the change immediately in this process.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agree_permission", flag);
        editor.apply();
    }

    /**
     * 本地存储是否同意隐私协议
     */
    public static void setIsAgreePolicyTag(Context context, boolean flag) {
        // Stored with apply; showPolicyAgreementDialog calls this on confirm, before notifying its
        // listener.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("agree_policy", flag);
        editor.apply();
    }

    //是否是首次打开APP
    public static void setIsFirstOpenAppTag(Context context, boolean flag) {
        // Passing false makes the next getIsFirstOpenAppTag call report a first open again.
        SharedPreferences sp = context.getSharedPreferences("mk_game_sdk_settings",Context.MODE_PRIVATE);
        setIsFirstOpenAppTag(sp,flag);
    }

    /**
     * Both the public setter and getIsFirstOpenAppTag write through here, so the flag is always
     * committed synchronously.
     */
    private static void setIsFirstOpenAppTag(SharedPreferences sp, boolean flag) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("first_open_app", flag);
        editor.commit();
    }

    /**
     * Turns sp[start, end) into a link that opens url through turnToBrowserUrl;
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
     */
    private static void setSpanString(final Activity activity, SpannableString sp, final String url, int start, int end) {
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                turnToBrowserUrl(activity,url);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /**
     * 展示默认的退出游戏dialog
     */
    public static void showDefaultExitDialog(final Activity activity) {
        // The dialog can't be dismissed by back or an outside touch; the positive button only
        // closes it, and the neutral button finishes the activity and ends the process with
        // System.exit(0).
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("退出确认");
        builder.setMessage("确定要退出游戏吗？");
        builder.setCancelable(false);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
                System.exit(0);
            }
        });
        builder.show();
    }

    /**
     * Users who already agreed skip the dialog and the listener fires at once. Otherwise the
     * confirm callback saves the agree flag before calling onAgreeSuccess, so later launches pass
     * straight through, while the cancel callback ends the process with System.exit(0).
     * agreementListener must be non-null on both paths.
     */
    public static void showPolicyAgreementDialog(final Activity activity, SpannableString spannableString, final PolicyAgreeListener agreementListener) {

        if (getIsAgreePolicyTag(activity)) {
            agreementListener.onAgreeSuccess();
            return;
        }

        PolicyUserTipDialog dialogForApp = new PolicyUserTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                System.exit(0);
            }

            @Override
            public void onConfirm() {
                setIsAgreePolicyTag(activity, true);
                agreementListener.onAgreeSuccess();
            }
        });

        // The default text gets bold black styling and two clickable links at fixed character
        // offsets (90-116, 117-123 and 124-130), so any edit to the text requires recomputing
        // these offsets. The link targets are MkConstant's registration and privacy base addresses
        // with the sub game id appended.
        if (spannableString == null) {
            spannableString = new SpannableString("欢迎使用我们的游戏，我们将依据《用户协议》《隐私政策》来帮您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的有关权利。请您点击下方链接查看并仔细阅读以了解相关信息。\n\n点击同意或注册、使用我们的游戏均视为您已仔细阅读并同意《用户协议》、《隐私政策》");
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 90, 116, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 90, 116, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setSpanString(activity, spannableString, MkConstant.FUSION_SDK_REG+MkUtil.getFusionSDKSubGameID(), 117, 123);
            setSpanString(activity, spannableString, MkConstant.FUSION_SDK_PRI+MkUtil.getFusionSDKSubGameID(), 124, 130);
        }
        dialogForApp.setConfirmAutoDismissDialog();
        dialogForApp.setContent(spannableString);
        dialogForApp.setConfirmBtnTxt("同意");
        dialogForApp.setCancelVBtnTxt("拒绝");
        dialogForApp.setTitle("用户协议及隐私政策");
        dialogForApp.show();
    }

    /**
     * 取消授权的
     */
    private static void showPolicyCancelDialog(final Activity activity) {
        // Not cancelable; the cancel callback ends the process with System.exit(0), and the
        // confirm callback runs no code of its own.
        CommonTipDialog dialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {
                System.exit(0);
            }

            @Override
            public void onConfirm() {

            }
        });
        dialog.setAutoDismissDialog();
        dialog.setTitle("温馨提示");
        dialog.setContent("\n\n拒绝将退出游戏\n");
        dialog.setCancelVBtnTxt("立即退出");
        dialog.setConfirmBtnTxt("我再想想");
        dialog.setContentCenter();
        dialog.show();
    }

    /**
     * 只对弹框显示对应url网页，不涉及校验
     */
    public static void showPolicyDialog(final Activity activity, String policyType) {
        // Both callbacks are empty, so closing has no side effects. The content is the base
        // address for policyType plus the sub game id; "privacy", "register", "threeSdk" and
        // "childProtect" are matched case-sensitively, any other value shows the dialog with no
        // title or content set, and null throws.
        CommonWebDialog dialog = new CommonWebDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {

            }
        });
        dialog.setAutoDismissDialog();

        if(policyType.equals("privacy")){
            dialog.setTitle("隐私协议");
            dialog.setContent(MkConstant.FUSION_SDK_PRI + FusionConfigParamsHelper.getInstance().getSubGameID());
        }

        if(policyType.equals("register")){
            dialog.setTitle("用户协议");
            dialog.setContent(MkConstant.FUSION_SDK_REG + FusionConfigParamsHelper.getInstance().getSubGameID());
        }

        if(policyType.equals("threeSdk")){
            dialog.setTitle("第三方SDK目录");
            dialog.setContent(MkConstant.FUSION_SDK_TRD + FusionConfigParamsHelper.getInstance().getSubGameID());
        }
        if(policyType.equals("childProtect")){
            dialog.setTitle("儿童隐私保护指引");
            dialog.setContent(MkConstant.FUSION_SDK_CHILD + FusionConfigParamsHelper.getInstance().getSubGameID());
        }

        dialog.setCancelVBtnTxt("确定");
        dialog.show();
    }

    /**
     * 控制提交数据的参数提示
     */
    public static void showSubmitDataTipDialog(Activity activity, String title, String metric, String jsonStr,boolean isSucess) {


        // Shows only when both the init flag showSubmitDataTipDialog and the debug setting are
        // true; the init flag is read first, so getUsInitParams must return non-null.
        if(!UsLocalSaveHelper.getInstance().getUsInitParams().showSubmitDataTipDialog){
            return;
        }

        if (!MkUtil.getFusionSDKIsDebug()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The title carries the call name, metric and success flag; the body lists jsonStr's keys
        // via getSubmitDataTipContent.
        builder.setTitle("调用" + title + "发送数据接口:\nmetric="+metric+", isSuccess="+isSucess);
        builder.setMessage(MkUtil.getSubmitDataTipContent(jsonStr));
        builder.setCancelable(false);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    /**
     * 短暂弹出提示
     */
    public static void showTip(Activity act, String info) {
        // Delegates with Toast.LENGTH_SHORT.
        showTip(act, info, Toast.LENGTH_SHORT);
    }

    /**
     * 弹出提示
     */
    public static void showTip(Activity act, String info, int len) {
        // A null activity or text does nothing; for a finishing activity the text is only logged
        // and no toast is shown.
        if (act == null || info == null) {
            return;
        }
        if (act.isFinishing()) {
            MkLog.e("showTip:" + info);
            return;
        }
        Toast.makeText(act, info, len).show();

    }

    /**
     * Captures the whole decor view, status bar area included, from its drawing cache and crops it
     * to getScreenWidth by getScreenHeight from the top-left corner; if the decor view is smaller
     * than those sizes, Bitmap.createBitmap throws IllegalArgumentException. The cache is
     * destroyed afterwards, but drawing-cache mode stays enabled on the view.
     */
    public static Bitmap snapShotWithStatusBar(final Activity a) {

        View v = a.getWindow().getDecorView();
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache(), 0, 0, getScreenWidth(a), getScreenHeight(a));
        v.destroyDrawingCache();

        return bitmap;
    }


    /**
     * 某一特定的view截图
     */
    public static Bitmap snapShotWithStatusBar(final Activity a, View view) {
        // The Activity parameter is not read. The view must already be laid out with a non-zero
        // size; otherwise getDrawingCache gives null or createBitmap throws.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getWidth(), view.getHeight());
        view.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Captures only the given view, not the whole window, and saves it through saveBitmap2SDcard
     * as a JPEG; returns that method's result.
     */
    public static boolean snapShotWithStatusBarAndSave(final Activity a, View view, String dirName,String fileName) {
        Bitmap shotBitmap = snapShotWithStatusBar(a, view);
        return saveBitmap2SDcard(a, shotBitmap, dirName, fileName);
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters, zero-padding bytes below
     * 0x10 so 0x0A becomes "0a". If hashing fails, the plain text itself is returned, cut to 32
     * characters, so callers cannot tell a hash from that fallback by length alone.
     */
    public static String stringToMD5(String plainText) {
        try {
            //generate key using MD5 algorithm
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte [] digestBytes = md.digest(plainText.getBytes("UTF-8"));

            //convert bytes in to java readable format and hexdecimal format
            StringBuilder hexString = new StringBuilder(2* digestBytes.length);
            for (byte aByte : digestBytes) {

                //convert each byte to hex format
                if ((aByte & 0xff ) < 0x10 ){
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(0xFF & aByte));
            }

            return hexString.toString();

        } catch (Exception exception) {
            if (plainText.length() > 32){
                return plainText.substring(0, 32);
            }
            return plainText;
        }
    }

    /**
     * Opens url with ACTION_VIEW; when no installed app can handle it, ActivityNotFoundException
     * reaches the caller, and a null url throws from Uri.parse.
     */
    public static void turnToBrowserUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    /**
     * 判断usersFusionToken是否为空
     */
    public static boolean usersFusionTokenIsEmpty(){
        // True when the stored fusion token is null or empty.
        if(TextUtils.isEmpty(UsLocalSaveHelper.getInstance().getFusionToken())){
            return true;
        }else {
            return  false;
        }
    }

    /**
     * 写入文件
     */
    public static boolean writeTxtFile(String content, String dirPath, String fileName) {
        // Creates dirPath if needed and replaces any existing file with the UTF-8 bytes of
        // content; returns true only when opening, writing and closing all succeed. The inner
        // finally closes the stream even when write throws, and a failing close also ends in
        // false.
        boolean flag = false;

        String filePath = null;
        try {
            filePath = dirPath + File.separator + fileName;
            File file = new File(dirPath);
            if(!file.exists())
                file.mkdirs();
            FileOutputStream fos = new FileOutputStream(filePath);

            byte[] bytes = content.getBytes("utf-8");

            try {
                fos.write(bytes,0,bytes.length);
            } finally {
                fos.close();
            }
            flag = true;
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        }
        return flag;

    }
}
