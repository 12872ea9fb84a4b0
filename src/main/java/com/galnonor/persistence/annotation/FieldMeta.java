package com.galnonor.persistence.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 实体属性对应的数据库列
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMeta {
	/** 列名 */
	String fieldName() default "";

	/** 标题 */
	String caption() default "";

	/** 是否主键 */
	boolean primaryKey() default false;

	/** 长度 */
	int length() default 0;

	/** 是否非空 */
	boolean notEmpty() default false;

	/** 是否允许为0 */
	boolean allowZero() default true;

	/** 编码策略（uuid） */
	String codeStrategy() default "";

	/** 主表对应的列名（明细表关联主表） */
	String masterFieldName() default "";

	/** 默认值 */
	String defaultValue() default "";
}
