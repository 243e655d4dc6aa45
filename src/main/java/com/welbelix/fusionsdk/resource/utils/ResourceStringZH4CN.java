/*
 * Simplified Chinese text held in a private HashMap written only by the static block, so after
 * class loading every access is a read.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 简体中文的界面文字，见 ResourceString。未知的名称返回 ""。
 */
public class ResourceStringZH4CN {
	private static final Map<String, String> strings = new HashMap<String, String>();

	static {
		strings.put("fs_init_filed", "初始化失败");
		strings.put("fs_init_success", "初始化成功");
		strings.put("fs_msg_agree", "确定");
		strings.put("fs_msg_cancel", "取消");
		strings.put("fs_msg_check_net", "请检查网络设置后重试");
		strings.put("fs_msg_net_connect_failed", "网络连接失败");
		strings.put("fs_msg_request_api_failed", "请求接口失败");
		strings.put("fs_msg_request_net_failed", "网络请求失败，请稍后重试");
		strings.put("game_update_err_msg", "无法打开下载地址");
		strings.put("game_update_title_txt", "有新版本");
		// These labels end with a full-width colon and no trailing space, unlike the Korean, Thai
		// and Vietnamese values.
		strings.put("game_update_version_txt", "版本：");
		strings.put("game_update_size_txt", "大小：");
		strings.put("game_update_download_txt", "立即更新");
	}

	/**
	 * Exact, case-sensitive match: "fs_init_filed" is the stored key, and any other spelling
	 * returns "". A null name also returns "".
	 */
	public static String getString(String name) {
		String value = strings.get(name);
		return value == null ? "" : value;
	}
}
