package com.selsabex.district.service;

import com.selsabex.common.result.ApiResult;
import com.selsabex.district.dto.DistrictDTO;
import com.selsabex.district.entity.District;

import org.springframework.data.domain.Page;

/**
 * findByCode returns null when nothing matches, so callers must check. Page sizes and order come
 * from the DTO.
 */
public interface DistrictService {

    /**
     * 更新地区信息
     * @param dto:
     * @return com.selsabex.common.result.ApiResult
     */
    ApiResult save(DistrictDTO dto);

    /**
     * 加载常量结果
     * @return com.selsabex.common.result.ApiResult
     */
    ApiResult reload();

    /**
     * 按省级行政区域查询
     * @return org.springframework.data.domain.Page<com.selsabex.district.entity.District>
     */
    Page<District> findByProvinces(DistrictDTO dto);

    /**
     * 按上级代码查询
     * @param dto:
     * @return org.springframework.data.domain.Page<com.selsabex.district.entity.District>
     */
    Page<District> findByParent(DistrictDTO dto);

    /**
     * 根据代码查询
     * @param code:
     * @return District
     */
    District findByCode(String code);
}
