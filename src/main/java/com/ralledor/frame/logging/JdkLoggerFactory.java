/*
 * Log factory that wraps the java.util.logging logger for a name in JdkLogger.
 */
package com.ralledor.frame.logging;

import java.util.logging.Logger;

/**
 * jdk原生日志工厂
 * 
 * 
 */
public class JdkLoggerFactory extends Logs {
	 @Override 
	public Log newInstance(String name) { 
        return new JdkLogger(Logger.getLogger(name)); 
    } 
}
