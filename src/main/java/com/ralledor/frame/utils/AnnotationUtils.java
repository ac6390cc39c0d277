/*
 * Tests whether a field or class carries a given annotation: true exactly when getAnnotation
 * returns non-null. A null field or class throws NullPointerException.
 */
package com.ralledor.frame.utils;

import java.lang.reflect.Field;

/**
 * <p>
 * 注解工具
 * </p>
 * 
 * 
 */
public class AnnotationUtils {
	
	public static boolean has(Field field, Class annotationClass){  
        if(field.getAnnotation(annotationClass) != null) return true;  
        else return false;  
    }
	
	public static boolean has(Class<?> classOfBean, Class annotationClass){  
        if(classOfBean.getAnnotation(annotationClass) != null) return true;  
        else return false;  
    } 
}
