/*
 * Carries district request fields, validated by group, and turns the paging fields into a
 * PageRequest.
 */
package com.selsabex.district.dto;

import com.selsabex.common.validate.ValidateGroupA;
import com.selsabex.common.validate.ValidateGroupB;

import javax.validation.constraints.NotBlank;

import lombok.Data;

import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/**
 * 行政区域请求参数：更新用 ValidateGroupA，查询下级用 ValidateGroupB；page 从1开始，按 code 排序
 */
@Data
public class DistrictDTO {

    @NotBlank(groups = ValidateGroupA.class)
    private String code;

    @NotBlank(groups = {ValidateGroupA.class, ValidateGroupB.class})
    private String parent;

    @NotBlank(groups = ValidateGroupA.class)
    private String name;

    private Integer page = 1;

    private Integer size = 10;

    private Boolean desc = true;

    public PageRequest toPageRequest() {
        // page is 1-based while PageRequest is 0-based, so the defaults give PageRequest.of(0, 10,
        // DESC, "code"); PageRequest rejects a page below 1, and desc must not be null.
        return PageRequest.of(page - 1, size, desc ? Sort.Direction.DESC : Sort.Direction.ASC, "code");
    }
}
