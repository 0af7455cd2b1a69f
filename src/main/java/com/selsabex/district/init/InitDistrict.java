/*
 * Once Spring has built this component and injected the service, init runs DistrictService.reload
 * to fill the response-code messages at startup, logging the start and the end.
 */
package com.selsabex.district.init;

import com.selsabex.district.service.DistrictService;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class InitDistrict {

    private Logger logger = LoggerFactory.getLogger(InitDistrict.class);

    private final DistrictService districtService;

    public InitDistrict(DistrictService districtService) {
        this.districtService = districtService;
    }

    @PostConstruct
    public void init() {
        logger.info("加载地区常量开始...");
        districtService.reload();
        logger.info("加载地区常量结束");
    }
}
