/*
 * Kept at run time and allowed only on methods, so code can read these values from methods by
 * reflection.
 */
package com.selsabex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要权限的接口：name 为角色，permission 为权限说明，path 为请求方法加路径
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FilterRequest {

    String name();

    String permission();

    String path();
}
