/*
 * Marks a handler method; its value names the queue it consumes, and an empty value means no
 * consumer.
 */
package com.galnonor.common.message.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface MsgListener {
    String value() default "";
}
