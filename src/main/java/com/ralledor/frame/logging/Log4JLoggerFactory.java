/*
 * Log factory that wraps the org.apache.log4j logger for a name in Log4JLogger.
 */
package com.ralledor.frame.logging;

import org.apache.log4j.Logger;

public class Log4JLoggerFactory extends Logs {
	 @Override 
	public Log newInstance(String name) { 
        return new Log4JLogger(Logger.getLogger(name)); 
    } 
}
