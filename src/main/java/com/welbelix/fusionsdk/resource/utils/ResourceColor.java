/*
 * Maps a few color names to hex strings, with white as the fallback.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceColor {
	private static String ORANGE_BACKGROUND_COLOR = "#FD8325";
	private static String BLACK_COLOR = "#000000";
	private static String WHITE_COLOR = "#ffffff";
	private static Map<String, String> resourceColorMap = new HashMap<String, String>();

	static {
		resourceColorMap.put("mk_link_default_color", ORANGE_BACKGROUND_COLOR);
		resourceColorMap.put("mk_black", BLACK_COLOR);
		resourceColorMap.put("mk_white", WHITE_COLOR);
	}

	
	/**
	 * @Title: getColor 
	 * @Description: 获取颜色
	 * @param name
	 * @return String
	 */
	public static String getColor(String name) {
		String colorValue = "";
		// Null or empty names and names missing from the map both give "#ffffff", so the result
		// can go straight to Color.parseColor. For example, "mk_black" gives "#000000" and
		// "mk_red" gives white.
		if (TextUtils.isEmpty(name)) {
			colorValue = WHITE_COLOR;
		} else {
			if(resourceColorMap.get(name) != null) {
				colorValue = resourceColorMap.get(name);
			} else {
				colorValue = WHITE_COLOR;
			}
			
		}
		return colorValue;
	}
	
}
