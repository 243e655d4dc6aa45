/*
 * Sends an image file directly to one of a fixed set of share targets by starting an explicit
 * ACTION_SEND intent on UnityPlayer.currentActivity. A static table, built once when the class
 * loads, maps each integer target code to the package and activity that receive the intent.
 * hasAppInstalled and share both look codes up in that table, so a code without an entry is
 * reported as not installed or rejected with an exception. share checks the code and then the
 * file, resets the VM policy, and fires the intent; it does not check that the target package is
 * installed.
 */
package com.belrevex.sharesdk;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Hashtable;
import java.util.List;

public class Util
{
    /**
     * Immutable pair of package name and activity class name that together form the explicit
     * component the share intent is addressed to.
     */
    static class ShareInfo
    {
        public ShareInfo(String _packageName, String _activityName)
        {
            mPackageName = _packageName;
            mActivityName = _activityName;                
        }
        
        public String getActivityName()
        {
            return mActivityName;
        }
        
        public String getPackageName()
        {
            return mPackageName;
        }
        
        private String mPackageName;
        private String mActivityName;
    };

    /**
     * Codes accepted by hasAppInstalled and share; Unknown has no table entry, so the lookup for
     * it always returns null.
     */
    private final static int Unknown = 0;
    private final static int SinaWeibo = 1;
    private final static int QZone = 6;
    private final static int QQ = 24;
    private final static int WeChat = 22;
    private final static int WeChatMoments = 23;

    private static Hashtable<Integer, ShareInfo> m_ShareSDKTable; // 用于存放各个分享SDK的PackageName和ActivityName
    /**
     * Filled once at class load and only read afterwards; the WeChat and WeChatMoments entries
     * share one package but target different activities.
     */
    static
    {
        m_ShareSDKTable = new Hashtable<Integer, ShareInfo>();
        m_ShareSDKTable.put(SinaWeibo, new ShareInfo("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"));
        m_ShareSDKTable.put(QZone, new ShareInfo("com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity"));
        m_ShareSDKTable.put(QQ, new ShareInfo("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
        m_ShareSDKTable.put(WeChat, new ShareInfo("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
        m_ShareSDKTable.put(WeChatMoments, new ShareInfo("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));

    }

    // 重置VM策略，使7.0以上系统可以直接分享file:// uri
    private static void detectFileUriExposure()
    {
        // StrictMode.setVmPolicy replaces the whole VM policy, so this fresh, option-less builder
        // also drops any other VM checks enabled earlier.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 
        { 
          builder.detectFileUriExposure(); 
        }
    }

    public static boolean hasAppInstalled(int sdkType)
    {
        // A code with no table entry short-circuits to false without querying the package manager.
        ShareInfo info = m_ShareSDKTable.get(sdkType);
        return (info != null && isAppAvilible(info.getPackageName()));
    }

    /** 检查手机上是否安装了指定的软件 */
    private static boolean isAppAvilible(String packageName)
    {
        // Fetches every installed package with no extra flags and scans it linearly for an exact
        // package-name match; an empty or null list gives false.
        PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null)
        {
            for (int i = 0; i < pinfo.size(); i++)
            {
                if (pinfo.get(i).packageName.equals(packageName))
                    return true;
            }
        }
        
        return false;
    }

    // 调用分享SDK
    public static void share(String sImagePath, int sdkType) throws Exception
    {
        // The code is validated before the file, so an unsupported code is reported even when the
        // path is also bad.
        ShareInfo info = m_ShareSDKTable.get(sdkType);
        if (info == null)
            throw new Exception("不支持的SDK类型:" + sdkType);
        
        File image = new File(sImagePath);
        if(!image.exists())
        {
            throw new Exception("文件不存在:" + sImagePath);
        }
        
        // 允许分享file:// uri
        detectFileUriExposure();
        
        Uri uri = Uri.fromFile(image);
        Intent intent = new Intent();
        // 指定SDK的packagename, activityName
        intent.setComponent(new ComponentName(info.getPackageName(),info.getActivityName()));
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");//图片分享
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // With an explicit component no chooser appears; if that activity is absent, startActivity
        // throws ActivityNotFoundException, which leaves share through its throws clause.
        UnityPlayer.currentActivity.startActivity(intent);
    }
}
