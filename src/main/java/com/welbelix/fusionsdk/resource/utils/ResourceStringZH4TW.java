/*
 * Traditional Chinese text held in a private HashMap that only the static block writes; after
 * class loading every access is a read.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 繁体中文（台湾、香港、澳门及未列出的语言）的界面文字，见 ResourceString。未知的名称返回 ""。
 */
public class ResourceStringZH4TW {
	private static final Map<String, String> strings = new HashMap<String, String>();

	static {
		strings.put("fs_init_filed", "初始化失敗");
		strings.put("fs_init_success", "初始化成功");
		strings.put("fs_msg_agree", "確定");
		strings.put("fs_msg_cancel", "取消");
		strings.put("fs_msg_check_net", "請檢查網路設定後重試");
		strings.put("fs_msg_net_connect_failed", "網路連線失敗");
		strings.put("fs_msg_request_api_failed", "請求介面失敗");
		strings.put("fs_msg_request_net_failed", "網路請求失敗，請稍後重試");
		strings.put("game_update_err_msg", "無法開啟下載網址");
		// Unlike the Korean, Thai and Vietnamese values, this one has no leading space.
		strings.put("game_update_title_txt", "有新版本");
		strings.put("game_update_version_txt", "版本：");
		strings.put("game_update_size_txt", "大小：");
		strings.put("game_update_download_txt", "立即更新");
	}

	/**
	 * A null name returns "" too. Keys are compared exactly, so "fs_init_filed" must be used as
	 * spelled, and a caller cannot tell a missing key from an empty value.
	 */
	public static String getString(String name) {
		String value = strings.get(name);
		return value == null ? "" : value;
	}
}
