/*
 * Builds the JSON envelope the endpoints return. success fills code "0", message 成功 and the data,
 * while failure copies code and message from a RespCode and leaves data null.
 */
package com.selsabex.common.result;

import com.selsabex.district.code.RespCode;

import lombok.Data;

/**
 * 接口返回结果：code 为 "0" 表示成功，否则为 RespCode 的代码和消息
 */
@Data
public class ApiResult {

    private String code;
    private String msg;
    private Object data;

    public static ApiResult success() {
        return success(null);
    }

    public static ApiResult success(Object data) {
        ApiResult result = new ApiResult();
        result.setCode("0");
        result.setMsg("成功");
        result.setData(data);
        return result;
    }

    public static ApiResult failure(RespCode respCode) {
        ApiResult result = new ApiResult();
        result.setCode(respCode.getCode());
        result.setMsg(respCode.getMsg());
        return result;
    }
}
