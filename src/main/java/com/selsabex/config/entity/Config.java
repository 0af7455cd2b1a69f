/*
 * JPA entity for one row of the config table: an identity-generated id, a unique code so that a
 * lookup by code finds at most one row, and that code's value.
 */
package com.selsabex.config.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 配置项：code 对应的值，覆盖 RespCode 的默认消息
 */
@Data
@Entity
@Table(name = "config")
public class Config {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
    private String code;

    private String codeValue;
}
