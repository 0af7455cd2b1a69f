/*
 * JPA entity for one district row, with a generated id and a unique code. Besides the name it
 * holds the derived pinyin, jianpin and initial, and longitude and latitude as text; a county such
 * as 130102 has codes 130000,130100.
 */
package com.selsabex.district.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 行政区域：level 1 省、2 市、3 县；codes、names 为上级代码和名称，从省开始以逗号分隔，省为空
 */
@Data
@Entity
@Table(name = "district")
public class District {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    @Column(unique = true)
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
}
