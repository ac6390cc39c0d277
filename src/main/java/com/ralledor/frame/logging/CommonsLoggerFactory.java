/*
 * Log factory that wraps the Apache Commons Logging logger for a name in CommonsLogger, passing
 * that name along.
 */
package com.ralledor.frame.logging;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.LogFactory;

/**
 * logging日志工厂
 * 
 * 
 */
public class CommonsLoggerFactory extends Logs{
	Map<String, Log> loggerMap = new HashMap<String, Log>();

	@Override
	public Log newInstance(String name) {
		return new CommonsLogger(LogFactory.getLog(name), name);
	}
}
