package com.selsabex.district.code;

import com.selsabex.district.constant.DistrictConstant;

public enum RespCode {


	DISTRICT_NOT_EXIST("1200", "行政区域不存在"),

	DISTRICT_CODE_ERROR("1201", "不能创建省级行政区域");


	private String code;
	private String defaultMsg;

	RespCode(String code, String defaultMsg) {
		this.code = code;
		this.defaultMsg = defaultMsg;
	}

	public String getCode() {
		return code;
	}

	public String getDefaultMsg() {
		return defaultMsg;
	}

	/**
	 * Looks up this code's text in DistrictConstant.MESSAGE; when absent it returns the code itself,
	 * not defaultMsg.
	 */
	public String getMsg() {
		if (DistrictConstant.MESSAGE.containsKey(code)) {
			return DistrictConstant.MESSAGE.get(code);
		}
		return code;
	}

}
