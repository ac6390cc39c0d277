package com.ralledor.frame.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Oracle数据库的序列定义
 * 
 * <pre>
 * 用法：
 * \@SEQ(name="user_seq", get=true)
 * public Integer getId(){}
 * </pre>
 * 
 * @param name 序列名称
 * @param get 标注的方法是否为获取序列的值
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Beta
public @interface SEQ {

	/**
	 * 序列名
	 * 
	 * @return
	 */
	String name();

	/**
	 * 为true表示为序列值
	 * 
	 * @return
	 */
	boolean get() default false;
}
