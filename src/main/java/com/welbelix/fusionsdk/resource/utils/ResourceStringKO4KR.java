/*
 * Korean text held in a private HashMap that only the static block writes, so after class loading
 * every access is a read.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 韩语的界面文字，见 ResourceString。未知的名称返回 ""。
 */
public class ResourceStringKO4KR {
	private static final Map<String, String> strings = new HashMap<String, String>();

	static {
		strings.put("fs_init_filed", "초기화 실패");
		strings.put("fs_init_success", "초기화 성공");
		strings.put("fs_msg_agree", "확인");
		strings.put("fs_msg_cancel", "취소");
		strings.put("fs_msg_check_net", "네트워크 설정을 확인한 후 다시 시도하세요");
		strings.put("fs_msg_net_connect_failed", "네트워크 연결 실패");
		strings.put("fs_msg_request_api_failed", "요청 실패");
		strings.put("fs_msg_request_net_failed", "네트워크 요청 실패, 잠시 후 다시 시도하세요");
		strings.put("game_update_err_msg", "다운로드 주소를 열 수 없습니다");
		// The leading space is part of the stored value and is returned as is.
		strings.put("game_update_title_txt", " 새 버전");
		strings.put("game_update_version_txt", "버전: ");
		strings.put("game_update_size_txt", "크기: ");
		strings.put("game_update_download_txt", "지금 업데이트");
	}

	/**
	 * A null name also gives "", since HashMap.get(null) returns null. Keys must match exactly and
	 * are case-sensitive, e.g. "fs_init_filed", and a caller cannot tell a missing key from an
	 * empty value.
	 */
	public static String getString(String name) {
		String value = strings.get(name);
		return value == null ? "" : value;
	}
}
