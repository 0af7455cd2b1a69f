/*
 * Read access to config rows by code, implemented by ConfigServiceImpl.
 */
package com.selsabex.config.service;

import com.selsabex.config.entity.Config;

public interface ConfigService {

    /**
     * 根据代码查询配置，不存在时返回null
     * @param code:
     * @return com.selsabex.config.entity.Config
     */
    Config findByCode(String code);
}
