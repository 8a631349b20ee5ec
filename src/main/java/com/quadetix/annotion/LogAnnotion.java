/*
 * Marks methods whose calls LogAopAspect records; the required operateType becomes the logged
 * description of the call.
 */
package com.quadetix.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogAnnotion {

    String operateType();

}
