/*
 * Runtime-retained, inherited marker for controller methods that need authorization. Code reading
 * it by reflection gets validate, plus userName and roleName, which the Javadoc says name the
 * allowed user or role.
 */
package com.peldevo.core.web;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要授权才能访问的方法<br/>
 * 可通过userName或roleName指定允许访问的用户或角色
 */
@Documented
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface FlyNeedAuthorized {

	boolean validate() default true;

	String userName() default "";

	String roleName() default "";
}
