/*
 * Company name holder whose display getter also overwrites companyNameStr each time it runs.
 */
package com.rm.bus100.entity;

import com.rm.bus100.utils.StringUtils;

public class Company extends BaseBean {
	
	public String companyName;
	public String companyNameStr;

	// 8个字符及以上时只保留前8个字符并加省略号
	public String getConpanyNameStr() {
		// An exactly eight-character name such as "ABCDEFGH" becomes "ABCDEFGH...", though nothing
		// is cut.
		if (!StringUtils.isEmpty(companyName) && companyName.length() >= 8) {
			companyNameStr = companyName.substring(0, 8) + "...";
		} else {
			companyNameStr = companyName;
		}
		return companyNameStr;
	}

}
