/*
 * Holds the SDK's shared session state in one lazily created instance. It covers init parameters,
 * pay and role data, login results, tokens, the listener and callback references, and the
 * application objects. Callers reach it through getInstance() and use plain setters and getters,
 * so a later set simply replaces what an earlier caller stored. A few getters derive values
 * instead: getLogLevel and isShowErrTip fall back to defaults until init parameters are set,
 * getUsGameRoleInfo substitutes an empty role, and getGameID and getSdkName delegate to
 * FusionConfigParamsHelper.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;

import com.welbelix.fusionsdk.entity.ApiLoginAccount;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.inf.IAdapterHelperCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

/** 保存相关信息的单例模式类 **/
public class UsLocalSaveHelper {
	/**
	 * Created on the first getInstance() call; this class never clears it afterwards.
	 */
	private static UsLocalSaveHelper _instance = null;
	/**
	 * Null until setUsInitParams is called; getLogLevel and isShowErrTip read it and fall back to
	 * defaults while it is null.
	 */
	private FsInitParams fsInitParams = null;
	private FsPayParams fsPayParams = null;
	/**
	 * Flag kept for callers only; nothing in this class reads it.
	 */
	private boolean isLogoutState = false;
	private GameRoleInfo usGameRoleInfo = null;
	/**
	 * Stored by reference, so later changes the caller makes to the map show through getGameData.
	 */
	private Map<String, String> gameData = null;
	private String fsRealRequestUrl = "";// 保存接口请求的http前缀部分
	private String currentLanguage = "";// 保存设置当前语言
	private boolean isBuglyInitSuccess = false;
	private String userToken = "";
	/**
	 * Init outcome per key: true after setSdkInitFinished, false after setSdkInitFailed, and
	 * absent when neither has been called for that key.
	 */
	private Map<String, Boolean> sdkInitMap = new HashMap<String, Boolean>();
	
	private FusionSDKListener fsListener;
	private IAdapterHelperCallback adapterHelperCallback;

	private Map<String, String> fsPayExts = null; // 当前支付请求的额外参数
	private Map<String, Object> fsLoginExts = null; // 当前登录请求的额外参数
	private Map<String, String> fsRoleExts = null; // 当前角色上报请求的额外参数

	private int accountID =0;  // SDK 登录后返回的用户ID
	private String accountName =""; //SDK 登录后返回的用户名称
	private String fusionToken = ""; //SDK 登录后返回的token
	/** 当前运营分配的一个标识码**/
	private String accessToken ="";
	private String sdkAdapterUid = "";  //SDK 三方请求的openid或account
	private String biCreative = ""; //当前广告标识
	private String channelName = "";
	private FsOrderInfo usOrderInfo;
	private Application fsApplication;
	private Context fsApplicationContext;
	private int isReview =0;//当前用户是否在审核中 1是 0否

	public FsPayParams getCsFsPayParams() {
		return csFsPayParams;
	}

	public void setCsFsPayParams(FsPayParams csFsPayParams) {
		this.csFsPayParams = csFsPayParams;
	}

	public GameRoleInfo getCsGameRoleInfo() {
		return csGameRoleInfo;
	}

	public void setCsGameRoleInfo(GameRoleInfo csGameRoleInfo) {
		this.csGameRoleInfo = csGameRoleInfo;
	}

	/**
	 * Kept apart from fsPayParams and usGameRoleInfo, and only the getCs/setCs accessors touch
	 * these two. getCsGameRoleInfo has no empty-role fallback, so it returns null until it is set.
	 */
	private FsPayParams csFsPayParams = null;
	private GameRoleInfo csGameRoleInfo = null;
	
	private boolean isInvadeFsPay =false;
	/**
	 * Starts as an empty ApiLoginAccount, so getSdkUserLoginRet returns a non-null object until a
	 * caller stores null.
	 */
	private ApiLoginAccount sdkUserLoginRet =new ApiLoginAccount();
	
	public boolean isInvadeFsPay() {
		return isInvadeFsPay;
	}
	
	public void setInvadeFsPay(boolean isInvadeFsPay) {
		this.isInvadeFsPay = isInvadeFsPay;
	}

	public ApiLoginAccount getSdkUserLoginRet() {
		return sdkUserLoginRet;
	}

	public void setSdkUserLoginRet(ApiLoginAccount sdkUserLoginRet) {
		this.sdkUserLoginRet = sdkUserLoginRet;
	}

	/**
	 * Lazily creates the single instance on first use and returns the same object on every later
	 * call.
	 */
	public static UsLocalSaveHelper getInstance() {
		if (_instance == null) {
			_instance = new UsLocalSaveHelper();
		}
		return _instance;
	}

	/**
	 * Private so that instances can only come from getInstance.
	 */
	private UsLocalSaveHelper() {
		return;
	}

	/** 设置SDK的初始化参数 **/
	public void setUsInitParams(FsInitParams initParams) {
		this.fsInitParams = initParams;
	}

	/** 获取SDK 的初始化参数 **/
	public FsInitParams getUsInitParams() {
		return this.fsInitParams;
	}

	/** 设置当前支付参数 **/
	public void setUsPayParams(FsPayParams payParams) {
		this.fsPayParams = payParams;
	}

	/** 获取当前支付参数 **/
	public FsPayParams getUsPayParams() {
		return this.fsPayParams;
	}

	/** 设置当前玩家的角色信息 **/
	public void setUsGameRoleInfo(GameRoleInfo gameRoleInfo) {
		this.usGameRoleInfo = gameRoleInfo;
	}

	/**
	 * When no role has been set, it returns GameRoleInfo.getInstance("", "") and leaves the field
	 * null, so the fallback is never stored.
	 */
	public GameRoleInfo getUsGameRoleInfo() {
		if (this.usGameRoleInfo == null) {
			return GameRoleInfo.getInstance("", "");
		}
		return this.usGameRoleInfo;
	}

	/** 设置渠道商的游戏自定义参数 **/
	public void setGameData(Map<String, String> gameData) {
		this.gameData = gameData;
	}

	/** 获取渠道商的游戏自定义参数 **/
	public Map<String, String> getGameData() {
		return this.gameData;
	}

	/** 保存是否需要显示等待对话框 **/
	public boolean isShowLoadingDialog() {
		// Constant true; ApiRequestCallback checks this before sending the message that shows its
		// waiting dialog.
		return true;
	}

	/** 设置初始化结果的监听器 **/
	public void setUsListener(FusionSDKListener fsListener) {
		this.fsListener = fsListener;
	}

	/** 获取初始化结果的监听器 **/
	public FusionSDKListener getUsListener() {
		return this.fsListener;
	}

	/** 设置当前支付的额外参数 **/
	public void setUsPayExts(Map<String, String> payExts) {
		this.fsPayExts = payExts;
	}

	/** 获取当前支付的额外参数 **/
	public Map<String, String> getUsPayExts() {
		return this.fsPayExts;
	}

	/** 设置当前登录的额外参数 **/
	public void setUsLoginExts(Map<String, Object> loginExts) {
		this.fsLoginExts = loginExts;
	}

	/** 获取当前登录的额外参数 **/
	public Map<String, Object> getUsLoginExts() {
		return this.fsLoginExts;
	}

	/** 设置当前角色上报的额外参数 **/
	public void setUsRoleExts(Map<String, String> roleExts) {
		this.fsRoleExts = roleExts;
	}

	/** 获取当前角色上报的额外参数 **/
	public Map<String, String> getUsRoleExts() {
		return this.fsRoleExts;
	}

	/** 设置当前的支付过程中的订单信息 **/
	public void setUsOrderInfo(FsOrderInfo usOrderInfo) {
		this.usOrderInfo = usOrderInfo;
	}

	/** 获取当前的支付过程中的订单信息 **/
	public FsOrderInfo getUsOrderInfo() {
		return this.usOrderInfo;
	}

	/** 设置当前玩家的用户ID **/
	public void setAccountID(int accountID) {
		this.accountID = accountID;
	}

	/** 获取当前玩家的用户ID **/
	public int getAccountID() {
		return this.accountID;
	}

	/** 获取当前游戏的ID */
	public int getGameID() {
		// Not stored here; read from FusionConfigParamsHelper on every call.
		return FusionConfigParamsHelper.getInstance().getGameID();
	}

	/** 设置SDK 的提供的Token**/
	public void setFusionToken(String fusionToken) {
		this.fusionToken= fusionToken;
	}

	/** 获取SDK 的提供的Token**/
	public String getFusionToken() {
		return this.fusionToken;
	}

	/** 设置当前渠道的用户标识码**/
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	/** 获取当前渠道的用户标识码**/
	public String getAccessToken() {
		return this.accessToken;
	}
	
	/** 当前SDK渠道名称**/
	public String getSdkName(){
		return FusionConfigParamsHelper.getInstance().getSDKName();
	} 
	
	/** 当前SDK渠道授权的UID或事account**/
	public String getSdkAdapterUid(){
		return this.sdkAdapterUid;
	}
	
	/** 保存当前SDK渠道授权的UID**/
	public void setSdkAdapterUid(String sdkAdapterUid){
		this.sdkAdapterUid = sdkAdapterUid;
	}
	/** 保存SDK渠道名称**/
	public void setChannelName(String channelName){
		this.channelName = channelName;
	}

	/** 获取SDK渠道名称**/
	public String getChannelName(){
		return this.channelName;
	}
	
	/** 获取日志显示级别**/
	public int getLogLevel() {
		// Uses the logLevel from the init parameters once they are set, and MkLog.LV_DEBUG before
		// that.
		if (fsInitParams != null) {
			return fsInitParams.logLevel;
		} else {
			return MkLog.LV_DEBUG;
		}
	}

	/** 设置当前玩家的账户昵称**/
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	/** 获取当前玩家的账户昵称**/
	public String getAccountName() {
		return this.accountName;
	}
	
	/** 设置当前玩家登录的语种**/
	public void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage=currentLanguage;
	}

	/** 获取当前玩家登录的语种**/
	public  String getCurrentLanguage() {
		return this.currentLanguage;
	}
	
	/** 设置用户Token**/
	public void setUserToken(String userToken) {
		this.userToken=userToken;
	}

	/** 获取用户Token**/
	public String getUserToken() {
		return this.userToken;
	}
	
	/** 是否初始化Bugly成功**/
	public void setBuglyInitSuccess(boolean isBuglyInitSuccess) {
		this.isBuglyInitSuccess=isBuglyInitSuccess;
	}

	/** 获取是否初始化Bugly成功**/
	public boolean isBuglyInitSuccess() {
		return this.isBuglyInitSuccess;
	}
	
	/** 当前广告标识**/
	public void setBiCreative(String biCreative) {
		this.biCreative=biCreative;
	}

	/** 获取当前广告标识**/
	public String getBiCreative() {
		return this.biCreative;
	}
	
	/** 设置真是基础请求URL连接**/
	public void setFsRealRequestUrl(String fsRealRequestUrl) {
		this.fsRealRequestUrl=fsRealRequestUrl;
	}

	/** 获取真实基础请求URL连接**/
	public String getFsRealRequestUrl() {
		return this.fsRealRequestUrl;
	}
	
	
	/** 保存SDK是否已经初始化完毕 **/
	public void setSdkInitFinished(String key) {
		// Overwrites any earlier outcome for the same key, so a key that failed can later be
		// marked finished.
		this.sdkInitMap.put(key, true);
	}

	/** 保存SDK的初始化失败 **/
	public void setSdkInitFailed(String key) {
		this.sdkInitMap.put(key, false);
	}

	/** 是否已经初始化 SDK **/
	public boolean isSdkInitFinished(String key) {
		// Boolean.TRUE.equals gives false for both a stored false and a missing key (a null
		// lookup) without unboxing null.
		return Boolean.TRUE.equals(this.sdkInitMap.get(key));
	}

	public void setLogoutState(boolean isLogoutState) {
		this.isLogoutState = isLogoutState;
	}

	public boolean isLogoutState() {
		return this.isLogoutState;
	}
	/** 是否开启错误提示信息 **/
	public boolean isShowErrTip(){
		// False until the init parameters are set; ApiRequestCallback uses this to decide whether
		// to show its network-failure tip.
		if (this.fsInitParams != null) {
			return this.fsInitParams.showErrTip;
		}
		return false;
	}

	/** 获取当前回调监听类 **/
    public IAdapterHelperCallback getAdapterHelperCallback() {
        return adapterHelperCallback;
    }
	/** 保存当前回调监听类 **/
    public void setAdapterHelperCallback(IAdapterHelperCallback adapterHelperCallback) {
        this.adapterHelperCallback = adapterHelperCallback;
    }

	/**保存当前设备是否在审核中**/
    public void setReview(int isReview) {
        this.isReview = isReview;
    }
	/**获取当前设备是否在审核中**/
    public int isReview() {
        // Returns the int flag itself (1 or 0 per the field comment), not a boolean.
        return isReview;
    }

    public void setFsApplication(Application application) {
    	this.fsApplication = application;
	}

    public Application getFsApplication() {
        return this.fsApplication;
    }
	public void setFsApplicationContext(Context fsApplicationContext) {
    	this.fsApplicationContext = fsApplicationContext;
	}

    public Context getFsApplicationContext() {
        return this.fsApplicationContext;
    }
}
