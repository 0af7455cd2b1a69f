/*
 * Response view of District, built by copying properties.
 */
package com.selsabex.district.vo;

import com.selsabex.district.entity.District;

import lombok.Data;

import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Page;

/**
 * 行政区域返回结果，不含id
 */
@Data
public class DistrictVO {

    private String code;
    private String name;
    private Integer level;
    private String parent;
    private String pinyin;
    private String jianpin;
    private String initial;
    private String codes;
    private String names;
    private String longitude;
    private String latitude;

    public static DistrictVO generate(District district) {
        DistrictVO vo = new DistrictVO();
        // copyProperties matches properties by name, so id is skipped, and a field added to
        // District appears here only if it has the same name.
        BeanUtils.copyProperties(district, vo);
        return vo;
    }

    public static Page<DistrictVO> generatePageResult(Page<District> districts) {
        // Page.map keeps the page number, size and totals while converting each row.
        return districts.map(DistrictVO::generate);
    }
}
