/*
 * Runtime-retained, inherited method marker for controller methods that may be reached without
 * authorization. Its single validate flag defaults to true.
 */
package com.peldevo.core.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记无需授权即可访问的方法<br/>
 * 此注解运行于方法
 */
@Documented
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FlyNoNeedAuthorized {

	boolean validate() default true;
}
