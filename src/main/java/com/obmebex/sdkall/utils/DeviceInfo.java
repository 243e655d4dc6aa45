/*
 * Works out a device identifier and a few device traits for the rest of the SDK. getDeviceId picks
 * its source by OS level: from Android 10 it uses an OAID, either saved in the "qy" preference
 * file or fetched through OaidProvider and then saved; below that it uses the telephony device ID
 * when READ_PHONE_STATE is held. Each branch falls back to the Android ID and then to a UUID built
 * from Build fields. The result is kept in the static deviceId, so later calls return it at once.
 * checkSimulator binds a service and records "simulator" or "mobile" in Constants when the binder
 * answers.
 */
package com.obmebex.sdkall.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.obmebex.sdkall.constants.Constants;
import com.snail.antifake.jni.EmulatorCheckService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

import thirdparty.emulator.aidl.EmulatorChecker;
import thirdparty.oaid.core.helper.OaidProvider;

public class DeviceInfo {

    static private SharedPreferences.Editor editor ;
    /**
     * Cache filled by getDeviceId; once it holds a non-empty value, every later getDeviceId call
     * returns it without reading any source.
     */
    public  static String deviceId;
    public static String ipAddress;
    /**
     * Binding is asynchronous, so Constants gets the device type only after onServiceConnected
     * runs, some time after this method has returned.
     */
    public static void checkSimulator( final Activity activity) {
        Intent intent = new Intent(activity, EmulatorCheckService.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                EmulatorChecker checker = EmulatorChecker.Stub.asInterface(service);
                if (checker != null) {
                    try {
                        LogUtil.log("是否模拟器："+checker.isEmulator());
                        String deviceType= "";
                        if(checker.isEmulator()) {
                            deviceType= "simulator";
                        }else {
                            deviceType= "mobile";
                        }
                        Constants.getInstance().setDeviceType(deviceType);
                        LogUtil.log("判断用户设备是否模拟器："+deviceType);
                        // Passes this, which is the same connection object given to bindService,
                        // so it releases exactly this binding once the type is recorded.
                        activity.unbindService(this);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        LogUtil.log("判断用户设备是否模拟器 崩溃");
                    }
                }
            }
        };
        activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 判断是否存在 指定的preference配置文件
     * @param context
     * @param fileName
     * @param key
     * @return
     */
    public static boolean hasSharedPreference(Context context,String fileName,String key){
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // contains checks only whether the key exists, so a stored empty string still counts as
        // present.
        return preferences.contains(key);
    }

    /**
     * 获取 Android ID
     * @param context
     * @return
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取oaid，优先读取已保存的值；Android10以下返回空串
     * @param context
     * @return
     */
    public static String getOaid(Context context) {
        // Below Android 10 the preference file is neither read nor written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String oaid ="";
            Boolean hasPreKey =  hasSharedPreference(context,"qy","oaid");
            if (hasPreKey){
                oaid = getSharedString(context,"qy","oaid","oaid");
            }
            else {
                oaid = OaidProvider.getOaid(context);
                // Only a non-empty OAID is saved, so an empty result is fetched again on the next
                // call instead of being cached.
                if (!oaid.equals("")){
                    putSharedString(context,"qy","oaid",oaid);
                }
            }
            return oaid;
        } else {
            return "";
        }
    }

    /**
     * 获取系统版本号
     * @return
     */
    public static  String getReleaseVersion(){
        return Build.VERSION.RELEASE; //系统版本号
    }
    /**
     * Android10版本(AndroidQ) 获取设备ID方法：
     * Android10以下版本  READ_PHONE_STATE 权限获取:IMEI ->无权限获取:AndroidID
     * @return deviceId
     */
    public static String getDeviceId(Context context) {
        // TextUtils.isEmpty covers both null and "", so an unset or blank cache falls through to a
        // fresh lookup.
        if (!TextUtils.isEmpty(deviceId)){
            return  deviceId;
        }
        //Android10（AndroidQ）以上版本 使用新方式 OAID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Boolean hasPreKey =  hasSharedPreference(context,"qy","oaid");
            Log.e("pgame","查询oaid = "+ hasPreKey);
            if (hasPreKey){
                // Only the OAID is persisted, never a fallback. A device that fell back to the
                // Android ID or a UUID repeats that fallback in each new process, which gives the
                // same value as long as its inputs stay the same.
                deviceId = getSharedString(context,"qy","oaid","oaid");
                LogUtil.log("oaid save == ："+deviceId);
                // 如果获取到oid 为 00 处理方法
                if (deviceId.equals("00000000-0000-0000-0000-000000000000")) {
                    deviceId =  getAndroidId(context);
                    LogUtil.log("oaid为 00000000-0000-0000-0000-000000000000 获取安卓id");
                }
                //如果android id 为空 处理方法
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = generateFallbackUuid();
                    LogUtil.log("获取oaid为 00000000 后 ,安卓ID为空-获取获取UUID");
                }
            }
            else {
                // getOaid both fetches and saves the value, so the next process takes the
                // stored-key branch above.
                deviceId = getOaid(context);
                LogUtil.log("android10以上设备获取oaid == ："+deviceId);
                if (TextUtils.isEmpty(deviceId) || deviceId.equals("00000000-0000-0000-0000-000000000000")){
                    deviceId =  getAndroidId(context);
                    LogUtil.log("oaid为空-获取安卓id == ："+deviceId);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = generateFallbackUuid();
                        LogUtil.log("安卓ID为空-获取id == ："+deviceId);
                    }
                }
            }
            return deviceId;
        } else {
            if (hasPhoneStatePermission(context)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // If tm is null, deviceId keeps its previous empty value and the check below
                    // moves on to the Android ID.
                    deviceId = tm.getDeviceId();
                }
                Log.i("pgame","imei = "+ deviceId);
                // Null, empty or "0" all count as no usable telephony ID.
                if ((deviceId == null) || (deviceId.equals("")) || deviceId.equals("0"))
                {
                    deviceId =  getAndroidId(context);
                    Log.i("pgame","imei为空-获取安卓id = "+ deviceId);
                    if (TextUtils.isEmpty(deviceId)) {
                        deviceId = generateFallbackUuid();
                        LogUtil.log("安卓ID为空-获取id == ："+deviceId);
                    }
                }
                return deviceId;
            } else {
                deviceId =  getAndroidId(context);
                Log.i("pgame","无权限获取安卓id == "+ deviceId);
                if (TextUtils.isEmpty(deviceId)) {
                    deviceId = generateFallbackUuid();
                    LogUtil.log("安卓ID为空-获取id == ："+deviceId);
                }
                return deviceId;
            }
        }
    }

    static public String getSharedString(Context context, String fileName, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        // Assigns the shared editor as a side effect of a read; nothing is written here.
        editor = prefs.edit();
        return prefs.getString(key,defaultValue);
    }


    /**
     * 根据AndroidId  IMEI/MEID 无效时生成唯一ID/UUID
     * @return uuid
     */
    @SuppressLint("NewApi")
    public static String generateFallbackUuid() {
        // Each Build field adds one digit, its length mod 10, after "35", giving 15 digits. For
        // example, BRAND "google" (length 6) adds "6" and MODEL "Pixel 5" (length 7) adds "7".
        // Identical builds therefore produce identical strings.
        String m_szDevIDShort = "35"
                + (Build.BOARD.length() % 10)
                + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10)
                + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10)
                + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10)
                + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10)
                + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10)
                + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);
        Log.e("pgame","m_szDevIDShort="+m_szDevIDShort);
        String serial = null;
        try {
            serial = Build.SERIAL;
            // The short string's hashCode becomes the high 64 bits (the int is sign-extended) and
            // the serial's hashCode the low 64 bits, so the same Build values always give the same
            // UUID.
            return  new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }
        catch (Exception e)
        {
            // Any exception while reading or hashing the serial, such as a null serial, swaps in a
            // fixed low half. The high half still comes from the Build fields.
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }

    /**
     * 检查权限READ_PHONE_STATE
     * @param context
     * @return
     */
    public static Boolean   hasPhoneStatePermission(Context context) {
        // From Android 6.0 this permission is granted at runtime and must be checked. Earlier
        // versions grant it at install, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            LogUtil.log("当前版本是6.0以上");
            return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        }
        else {
            return true;
        }
    }

    /**
     * 写入数据
     * @param fileName
     * @param key
     * @param value
     */
    public static void putSharedString(Context context,String fileName, String key, String value){
        SharedPreferences.Editor prefsEditor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor = prefsEditor;
        prefsEditor.putString(key, value);
        // commit writes synchronously, so a read of the same file right after this call sees the
        // new value.
        prefsEditor.commit();
    }

    /**
     * 获取ip地址
     * @return
     */
    public String getLocalIpAddress() {
        // The cache is static while the method is an instance method. One successful lookup
        // therefore serves every instance.
        if (!TextUtils.isEmpty(ipAddress))
            return  ipAddress;
        try {
            // Returns the first non-loopback address in enumeration order, which may be IPv4 or
            // IPv6, including link-local addresses.
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface networkInterface = en.nextElement();
                Enumeration<InetAddress> enAddress = networkInterface.getInetAddresses();
                while (enAddress.hasMoreElements()) {
                    InetAddress inetAddress = enAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        ipAddress = inetAddress.getHostAddress();
                        return ipAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IpAddress", ex.toString());
        }
        // Reached on SocketException or when only loopback addresses exist; the field is still
        // unset in that case, so callers can get null.
        return ipAddress;

    }

}
