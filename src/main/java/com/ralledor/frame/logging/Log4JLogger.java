/*
 * Adapts a log4j logger to the Log interface, with Logs filling the {} placeholders and picking
 * out a trailing Throwable.
 */
package com.ralledor.frame.logging;

import org.apache.log4j.Logger;

/**
 * 基于log4j的日志
 */
public class Log4JLogger implements Log {

	private final Logger logger;

	public Log4JLogger(Logger logger) {
		this.logger = logger;
	}

	@Override
	public void debug(String format, Object... args) {
		// Debug and info check the level first, so no message is formatted when they are off; warn
		// and error always format.
		if (logger.isDebugEnabled()) {
			logger.debug(Logs.format(format, args), Logs.throwable(format, args));
		}
	}

	@Override
	public void info(String format, Object... args) {
		if (logger.isInfoEnabled()) {
			logger.info(Logs.format(format, args), Logs.throwable(format, args));
		}
	}

	@Override
	public void warn(String format, Object... args) {
		logger.warn(Logs.format(format, args), Logs.throwable(format, args));
	}

	@Override
	public void error(String format, Object... args) {
		logger.error(Logs.format(format, args), Logs.throwable(format, args));
	}
}
