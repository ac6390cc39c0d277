package com.ralledor.frame.transaction.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 增加了此注解的service方法, NOVA fram可以对其进行事务管理
 * 例如:
 *    <pre>
 *       public class Demo{
 *       		@Transactional
 *       		public int add(Demo demo){
 *       			...
 *       		}
 *       }
 *    </pre>
 * 
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface Transactional {
}
