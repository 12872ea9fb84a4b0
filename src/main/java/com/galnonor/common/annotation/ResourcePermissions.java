package com.galnonor.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.web.bind.annotation.Mapping;

/**
 * Runtime-retained so permission checks can read the required resources by reflection. An empty
 * value means no resource control.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Mapping
public @interface ResourcePermissions {
	/**
	 * the resouce this control need. empty by default, which means no resouce control 
	 */
	String[] value() default {};
	
}
