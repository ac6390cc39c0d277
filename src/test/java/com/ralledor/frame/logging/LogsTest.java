/*
 * Checks the logging facade on log4j, commons-logging and java.util.logging. Logs.get() must name
 * its logger after the calling class, and {} placeholders must be filled from arguments in order.
 * A fresh CapturingAppender is attached to the log4j root before each test and removed after, so
 * events never carry over between tests. A trailing Throwable is taken as the cause unless it is
 * the only argument.
 */
package com.ralledor.frame.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Logging: Logs.get() and the {} formatting on log4j, commons-logging and the JDK.
 */
public class LogsTest {

	private final CapturingAppender appender = new CapturingAppender();

	private final IllegalStateException boom = new IllegalStateException("boom");

	@BeforeEach
	public void capture() {
		Logger.getRootLogger().addAppender(appender);
	}

	@AfterEach
	public void release() {
		Logger.getRootLogger().removeAppender(appender);
	}

	/**
	 * Compares one captured event's logger name, rendered message and attached throwable. A null
	 * throwable expects none attached.
	 */
	private void assertLogged(LoggingEvent event, String name, String message, Throwable throwable) {
		assertEquals(name, event.getLoggerName());
		assertEquals(message, event.getRenderedMessage());
		assertSame(throwable, event.getThrowableInformation() == null ? null : event.getThrowableInformation().getThrowable());
	}

	@Test
	public void getNamesTheLoggerAfterItsCallerOnLog4j() {
		// The trailing exception becomes the event's throwable, not a third placeholder value.
		Logs.get().error("create DataSource error [name:{} file:{}]", "pg", "pg.properties", boom);
		assertLogged(appender.events.get(0), LogsTest.class.getName(), "create DataSource error [name:pg file:pg.properties]", boom);
	}

	@Test
	public void placeholdersTakeArgumentsInOrder() {
		Log log = new Log4JLoggerFactory().newInstance("fmt");
		// A placeholder with no argument left stays as a literal {}.
		log.warn("a {} b {}", "x");
		// A throwable that is the only argument fills the placeholder and is not attached as the
		// cause.
		log.warn("cause: {}", boom);
		// With no placeholder, the extra string is dropped and the trailing exception is still
		// attached.
		log.warn("no placeholder", "ignored", boom);
		// Arguments beyond the placeholders are ignored: 1 and 2 fill the two {}, giving 12.
		log.warn("{}{}", 1, 2, "extra");
		assertLogged(appender.events.get(0), "fmt", "a x b {}", null);
		assertLogged(appender.events.get(1), "fmt", "cause: " + boom, null);
		assertLogged(appender.events.get(2), "fmt", "no placeholder", boom);
		assertLogged(appender.events.get(3), "fmt", "12", null);
	}

	@Test
	public void commonsLoggingBackend() {
		// The commons-logging event reaches the log4j root appender, which is how the assertion
		// reads it.
		new CommonsLoggerFactory().newInstance("commons").info("user {} saved", 7, boom);
		assertLogged(appender.events.get(0), "commons", "user 7 saved", boom);
	}

	@Test
	public void jdkBackend() {
		final List<LogRecord> records = new ArrayList<LogRecord>();
		java.util.logging.Logger jdk = java.util.logging.Logger.getLogger("jdk");
		jdk.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				records.add(record);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		Log log = new JdkLoggerFactory().newInstance("jdk");
		log.error("user {} failed", 7, boom);
		// Debug is below the JDK logger's default INFO level, so only the error record reaches the
		// handler.
		log.debug("not loggable at the default level {}", 1);
		assertEquals(1, records.size());
		assertEquals("user 7 failed", records.get(0).getMessage());
		assertSame(boom, records.get(0).getThrown());
		// The record carries an already formatted message and no parameters.
		assertNull(records.get(0).getParameters());
	}
}
