/*
 * Spring Data derives findByCode's query from its name; because code is unique, it returns one row
 * or null.
 */
package com.selsabex.config.repository;

import com.selsabex.config.entity.Config;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ConfigRepository extends JpaRepository<Config, Long> {

    /**
     * 根据code查询配置
     *
     * @param code 配置代码
     * @return ..
     */
    Config findByCode(String code);
}
