package com.selsabex.common.validate;

/**
 * 校验分组A：更新
 */
public interface ValidateGroupA {
}
