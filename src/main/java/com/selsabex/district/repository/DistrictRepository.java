/*
 * Spring Data JPA repository for District rows keyed by a Long id: it looks up one district by
 * code, and pages through level-1 districts or through districts whose parent field equals a given
 * string.
 */
package com.selsabex.district.repository;

import com.selsabex.district.entity.District;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * findByCode returns null when no row matches. The child query compares parent as a String, so
 * callers pass the stored parent value, not a Long id.
 */
@Repository
public interface DistrictRepository extends JpaRepository<District, Long> {

    /**
     * 根据code查询行政区域
     *
     * @param code 行政区域代码
     * @return ..
     */
    District findByCode(String code);


    /**
     * 查询省级别数据
     *
     * @param pageable 分页
     * @return ..
     */
    @Query("from District entity where entity.level = 1")
    Page<District> findProvinces(Pageable pageable);


    /**
     * 查询下级行政区域
     *
     * @param parent   上级代码
     * @param pageable 分页
     * @return ..
     */
    @Query("from District entity where entity.parent = :parent")
    Page<District> findChildren(@Param("parent") String parent, Pageable pageable);

}
