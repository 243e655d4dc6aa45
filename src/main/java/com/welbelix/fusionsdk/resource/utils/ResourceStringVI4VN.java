/*
 * Vietnamese text held in a private HashMap filled once by the static block and only read
 * afterwards through getString.
 */
package com.welbelix.fusionsdk.resource.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 越南语的界面文字，见 ResourceString。未知的名称返回 ""。
 */
public class ResourceStringVI4VN {
	private static final Map<String, String> strings = new HashMap<String, String>();

	static {
		strings.put("fs_init_filed", "Khởi tạo thất bại");
		strings.put("fs_init_success", "Khởi tạo thành công");
		strings.put("fs_msg_agree", "Đồng ý");
		strings.put("fs_msg_cancel", "Hủy");
		strings.put("fs_msg_check_net", "Vui lòng kiểm tra kết nối mạng rồi thử lại");
		strings.put("fs_msg_net_connect_failed", "Kết nối mạng thất bại");
		strings.put("fs_msg_request_api_failed", "Yêu cầu thất bại");
		strings.put("fs_msg_request_net_failed", "Yêu cầu mạng thất bại, vui lòng thử lại sau");
		strings.put("game_update_err_msg", "Không thể mở liên kết tải xuống");
		strings.put("game_update_title_txt", " có phiên bản mới");
		// Values for the version and size labels end with a colon and a space, which are part of
		// the stored text.
		strings.put("game_update_version_txt", "Phiên bản: ");
		strings.put("game_update_size_txt", "Dung lượng: ");
		strings.put("game_update_download_txt", "Cập nhật ngay");
	}

	/**
	 * Keys are matched exactly and are case-sensitive, so a wrong spelling of "fs_init_filed"
	 * silently yields "". A null name also yields "", since HashMap accepts a null lookup.
	 */
	public static String getString(String name) {
		String value = strings.get(name);
		return value == null ? "" : value;
	}
}
