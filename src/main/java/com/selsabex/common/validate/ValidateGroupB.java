package com.selsabex.common.validate;

/**
 * 校验分组B：查询下级
 */
public interface ValidateGroupB {
}
