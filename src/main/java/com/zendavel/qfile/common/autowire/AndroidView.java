/*
 * Annotation for fields, kept at run time, holding an int value, a string id and a required flag,
 * with defaults of 0, an empty string and true.
 */
package com.zendavel.qfile.common.autowire;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface AndroidView {
	int value() default 0;
	String id() default "";
	boolean required() default true;
}
