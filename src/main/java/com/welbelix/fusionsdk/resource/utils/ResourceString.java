/*
 * Returns localized text by choosing a per-language string table from a region code and looking
 * the name up in it. The code is read from UsLocalSaveHelper on the first call and cached.
 */
package com.welbelix.fusionsdk.resource.utils;

import android.text.TextUtils;

import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * @Description:  关于国际化资源文件统一管理
 */
public class ResourceString {

	/**
	 * This cache is refilled only while it is empty, so a language change in UsLocalSaveHelper
	 * after a non-empty read is not picked up.
	 */
	private static String CURRENT_LANGUAGE = "";
	private static final String LANGUAGE_ZH_CN = "CN";		//简体中文
	private static final String LANGUAGE_ZH_TW = "TW";		//繁体中文
	private static final String LANGUAGE_ZH_HK = "HK";		//香港-繁体中文
	private static final String LANGUAGE_ZH_MO = "MO";		//澳门-繁体中文
	private static final String LANGUAGE_KO_KR = "KR";		//韩语
	private static final String LANGUAGE_TH_TH = "TH";		//泰文
	private static final String LANGUAGE_VI_VN = "VN";		//越南语
	/**
	 * @Title: getString 
	 * @Description: 获取国际化后的字符资源
	 * @param name
	 * @return String
	 */
	public static String getString(String name) {
		if(TextUtils.isEmpty(CURRENT_LANGUAGE)) {
			CURRENT_LANGUAGE = UsLocalSaveHelper.getInstance().getCurrentLanguage();
		}
		String convertName = "";
		// A null or empty name returns an empty string without consulting any table.
		if(TextUtils.isEmpty(name)) {
			convertName = "";
		} else {			
			if(CURRENT_LANGUAGE.equals(LANGUAGE_ZH_CN)) {
				// Only CN uses the simplified Chinese table.
				convertName = ResourceStringZH4CN.getString(name);
			} else if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_TW)) {
				convertName = ResourceStringZH4TW.getString(name);
			} else if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_HK)) {
				convertName = ResourceStringZH4TW.getString(name);
			} else if (CURRENT_LANGUAGE.equals(LANGUAGE_ZH_MO)) {
				convertName = ResourceStringZH4TW.getString(name);
			} else if (CURRENT_LANGUAGE.equals(LANGUAGE_KO_KR)) {
				convertName = ResourceStringKO4KR.getString(name);
			} else if (CURRENT_LANGUAGE.equals(LANGUAGE_TH_TH)) {
				convertName = ResourceStringTH4TH.getString(name);
			} else if (CURRENT_LANGUAGE.equals(LANGUAGE_VI_VN)) {
				convertName = ResourceStringVI4VN.getString(name);
			} else {
				// Unmatched codes, such as "US", fall back to the TW table, which HK and MO also
				// use.
				convertName = ResourceStringZH4TW.getString(name);
			}
		}
		
		return convertName;
	}
	
}
