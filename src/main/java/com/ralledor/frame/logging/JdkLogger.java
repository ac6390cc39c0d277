/*
 * Adapts a java.util.logging Logger to the Log interface, mapping debug, info, warn and error to
 * FINE, INFO, WARNING and SEVERE.
 */
package com.ralledor.frame.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 基于jdk原生日志的日志
 */
public class JdkLogger implements Log {

	private final Logger logger;

	public JdkLogger(Logger logger) {
		this.logger = logger;
	}

	/**
	 * Every level is checked before formatting, so a disabled level builds no string.
	 */
	private void log(Level level, String format, Object... args) {
		if (logger.isLoggable(level)) {
			logger.log(level, Logs.format(format, args), Logs.throwable(format, args));
		}
	}

	@Override
	public void debug(String format, Object... args) {
		log(Level.FINE, format, args);
	}

	@Override
	public void info(String format, Object... args) {
		log(Level.INFO, format, args);
	}

	@Override
	public void warn(String format, Object... args) {
		log(Level.WARNING, format, args);
	}

	@Override
	public void error(String format, Object... args) {
		log(Level.SEVERE, format, args);
	}
}
