package com.ralledor.frame.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 不为数据库表中的字段映射的entity属性，即不为数据表中的映射字段
 * 
 * <pre>
 * 用法：
 *    \@Table("user")
 *    public class User{
 *        \@Transient
 *        private String name;
 *    }
 * </pre>
 */
@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Transient {
}
