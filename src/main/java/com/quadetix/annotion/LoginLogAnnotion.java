/*
 * Runtime-retained method annotation carrying a required title, which reflection or advice can
 * read from the method when it is called.
 */
package com.quadetix.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 记录登录日志
 *
 */
@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoginLogAnnotion {

    String title();
}
