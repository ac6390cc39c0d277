/*
 * log4j appender that keeps every event it receives in a public list, in arrival order, so tests
 * can read logger names, messages and throwables.
 */
package com.ralledor.frame.logging;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Keeps the log4j events it is given, for tests to read.
 */
public class CapturingAppender extends AppenderSkeleton {

	public final List<LoggingEvent> events = new ArrayList<LoggingEvent>();

	@Override
	protected void append(LoggingEvent event) {
		events.add(event);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean requiresLayout() {
		// Events are stored rather than formatted, so no layout is needed.
		return false;
	}
}
