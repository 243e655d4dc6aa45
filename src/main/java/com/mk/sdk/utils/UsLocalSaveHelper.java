/*
 * Holds session values shared across the SDK in fields of one process-wide instance, reached only
 * through getInstance(). Nothing in this class writes them to storage, so they last only as long
 * as that instance. Payment reads the real-name flag and order auth type from here.
 */
package com.mk.sdk.utils;

import android.app.Activity;

import com.mk.sdk.models.respone.MKUsersResponse;

public class UsLocalSaveHelper {
	private Activity gameActivity;
	/**
	 * Until it is set to true, pay() checks the order auth type before taking payment.
	 */
	private boolean realNameState = false;
	/**
	 * The default 0 is none of the listed values, so pay() treats it like "no verification" and
	 * pays directly.
	 */
	private int orderAuthType = 0;			//Integer	订单是否需要实名认证 1表示不需要认证 2表示建议认证，3表示强制认证
	private String sdkParamGameId;
	/**
	 * Stays null until setUsersResponse() is called, as do gameActivity and sdkParamGameId.
	 */
	private MKUsersResponse usersResponse;
	
	private String password = "";
	private int loginType = 0;
	private int beatLoop = 1;

	private String deviceOaid = "";

	private String packageChannel = "";

	private String packageVersion = "";

	private static UsLocalSaveHelper _instance;
	
	/**
	 * Lazy singleton: created on the first call and returned on every later call.
	 */
	public static UsLocalSaveHelper getInstance() {
		if(_instance == null ) {
			_instance = new UsLocalSaveHelper();
		}
		return _instance;
	}
	
	/**
	 * The private constructor keeps getInstance() as the only way to get the object.
	 */
	private UsLocalSaveHelper(){}

	public Activity getGameActivity() {
		return gameActivity;
	}

	public void setGameActivity(Activity gameActivity) {
		this.gameActivity = gameActivity;
	}

	public boolean isRealNameState() {
		return realNameState;
	}

	public void setRealNameState(boolean realNameState) {
		this.realNameState = realNameState;
	}

	public int getOrderAuthType() {
		return orderAuthType;
	}

	public void setOrderAuthType(int orderAuthType) {
		this.orderAuthType = orderAuthType;
	}

	public String getSdkParamGameId() {
		return sdkParamGameId;
	}

	public void setSdkParamGameId(String sdkParamGameId) {
		this.sdkParamGameId = sdkParamGameId;
	}

	public MKUsersResponse getUsersResponse() {
		return usersResponse;
	}

	public void setUsersResponse(MKUsersResponse usersResponse) {
		this.usersResponse = usersResponse;
	}
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getBeatLoop() {
		return beatLoop;
	}

	public void setBeatLoop(int beatLoop) {
		this.beatLoop = beatLoop;
	}

	public String getDeviceOaid() {
		return deviceOaid;
	}

	public void setDeviceOaid(String deviceOaid) {
		this.deviceOaid = deviceOaid;
	}

	public String getPackageChannel() {
		return packageChannel;
	}

	public void setPackageChannel(String packageChannel) {
		this.packageChannel = packageChannel;
	}
	public String getPackageVersion() {
		return packageVersion;
	}

	public void setPackageVersion(String packageVersion) {
		this.packageVersion = packageVersion;
	}
}
