/*
 * Adapts a commons-logging logger to the Log interface, with Logs filling the {} placeholders and
 * picking out a trailing Throwable.
 */
package com.ralledor.frame.logging;

/**
 * 基于commons-logging的日志
 */
public class CommonsLogger implements Log {

	private final org.apache.commons.logging.Log log;

	public CommonsLogger(org.apache.commons.logging.Log log, String name) {
		this.log = log;
	}

	@Override
	public void debug(String format, Object... args) {
		// Debug and info check the level first, so no message is formatted when they are off; warn
		// and error always format.
		if (log.isDebugEnabled()) {
			log.debug(Logs.format(format, args), Logs.throwable(format, args));
		}
	}

	@Override
	public void info(String format, Object... args) {
		if (log.isInfoEnabled()) {
			log.info(Logs.format(format, args), Logs.throwable(format, args));
		}
	}

	@Override
	public void warn(String format, Object... args) {
		log.warn(Logs.format(format, args), Logs.throwable(format, args));
	}

	@Override
	public void error(String format, Object... args) {
		log.error(Logs.format(format, args), Logs.throwable(format, args));
	}
}
