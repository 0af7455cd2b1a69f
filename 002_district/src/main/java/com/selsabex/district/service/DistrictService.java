package com.selsabex.district.service;

import com.selsabex.district.dto.DistrictDTO;
import com.selsabex.district.entity.District;

import org.springframework.data.domain.Page;

import store.shenglong.common.result.ApiResult;

/**
 * Lookups and save for districts. Paging comes from DistrictDTO, and findByCode returns null when
 * no row matches.
 */
public interface DistrictService {


    /**
     * 新增或者更新
     *
     * @param dto ..
     * @return ..
     */
    ApiResult save(DistrictDTO dto);

    /**
     * 获取所有省级别
     *
     * @param dto ..
     * @return ..
     */
    Page<District> findByProvinces(DistrictDTO dto);

    /**
     * 根据上级code获取下级行政区域
     *
     * @param dto ..
     * @return ..
     */
    Page<District> findByParent(DistrictDTO dto);

    /**
     * 根据code查询数据
     *
     * @param code ..
     * @return ..
     */
    District findByCode(String code);

}
