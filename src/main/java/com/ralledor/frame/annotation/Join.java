package com.ralledor.frame.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表连接注解
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Join {

	/**
	 * 关联表
	 * 
	 * @return
	 */
	Class<?> table();

	/**
	 * 外联列
	 * 
	 * @return
	 */
	String joinColumn() default "";

	/**
	 * 关联字段
	 * 
	 * @return
	 */
	String fieldName();

	/**
	 * 关联列的主键名
	 * 
	 * @return
	 */
	String joinIdName() default "id";

}
