/*
 * Runtime field annotation naming the request parameter a field is sent as, and whether it must be
 * supplied.
 */
package com.xr.commonlib.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1、key 接口请求时候参数名
 * 2、constraint 是否必须传
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface RequestParam {

    // Empty unless set on the field.
    String key() default "";

    /**
     * 默认都是非必须的
     */
    boolean constraint() default false;
}
