/*
 * Thai text held in a private HashMap filled once by the static block and only read afterwards
 * through getString.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 泰文的界面文字，见 ResourceString。未知的名称返回 ""。
 */
public class ResourceStringTH4TH {
	private static final Map<String, String> strings = new HashMap<String, String>();

	static {
		strings.put("fs_init_filed", "การเริ่มต้นล้มเหลว");
		strings.put("fs_init_success", "เริ่มต้นสำเร็จ");
		strings.put("fs_msg_agree", "ตกลง");
		strings.put("fs_msg_cancel", "ยกเลิก");
		strings.put("fs_msg_check_net", "โปรดตรวจสอบการเชื่อมต่อเครือข่ายแล้วลองอีกครั้ง");
		strings.put("fs_msg_net_connect_failed", "การเชื่อมต่อเครือข่ายล้มเหลว");
		strings.put("fs_msg_request_api_failed", "คำขอล้มเหลว");
		strings.put("fs_msg_request_net_failed", "คำขอเครือข่ายล้มเหลว โปรดลองอีกครั้งภายหลัง");
		strings.put("game_update_err_msg", "ไม่สามารถเปิดลิงก์ดาวน์โหลดได้");
		// The value starts with a space, which is kept when it is returned; the Chinese tables
		// store this key without one.
		strings.put("game_update_title_txt", " มีเวอร์ชันใหม่");
		strings.put("game_update_version_txt", "เวอร์ชัน: ");
		strings.put("game_update_size_txt", "ขนาด: ");
		strings.put("game_update_download_txt", "อัปเดตทันที");
	}

	/**
	 * Keys are matched exactly and are case-sensitive, so a misspelling such as "fs_init_failed"
	 * instead of "fs_init_filed" silently yields "". A null name also yields "".
	 */
	public static String getString(String name) {
		String value = strings.get(name);
		return value == null ? "" : value;
	}
}
