/*
 * Passes config lookups to ConfigRepository, which Spring injects through the constructor. The
 * result is returned unchanged, so a missing code gives null to the caller.
 */
package com.selsabex.config.service.impl;

import com.selsabex.config.entity.Config;
import com.selsabex.config.repository.ConfigRepository;
import com.selsabex.config.service.ConfigService;

import org.springframework.stereotype.Service;

@Service
public class ConfigServiceImpl implements ConfigService {

    private final ConfigRepository configRepository;

    public ConfigServiceImpl(ConfigRepository configRepository) {
        this.configRepository = configRepository;
    }

    @Override
    public Config findByCode(String code) {
        return configRepository.findByCode(code);
    }
}
