/*
 * Picks one logging backend, once, when the class loads, and hands out Log instances named after
 * the calling class. It also holds the placeholder formatting and Throwable extraction that every
 * adapter shares. The order of preference is log4j, then commons-logging, then the JDK logger.
 */
package com.ralledor.frame.logging;

/**
 * 日志工厂: 依次使用classpath中存在的log4j, commons-logging, jdk日志
 */
public abstract class Logs {

	private static final Logs factory = chooseFactory();

	private static Logs chooseFactory() {
		if (present("org.apache.log4j.Logger")) {
			return new Log4JLoggerFactory();
		}
		if (present("org.apache.commons.logging.LogFactory")) {
			return new CommonsLoggerFactory();
		}
		return new JdkLoggerFactory();
	}

	private static boolean present(String className) {
		try {
			// Passing false for initialize checks that the class exists without running its static
			// setup; any Throwable, such as a missing class, counts as absent.
			Class.forName(className, false, Logs.class.getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * 获取以调用类命名的日志
	 */
	public static Log get() {
		// Frame 0 is this method, so frame 1 is the class that called get.
		return factory.newInstance(new Throwable().getStackTrace()[1].getClassName());
	}

	public abstract Log newInstance(String name);

	/**
	 * 将format中的{}按顺序替换为args
	 */
	static String format(String format, Object... args) {
		if (format == null || args == null || args.length == 0) {
			return format;
		}
		StringBuilder builder = new StringBuilder();
		int start = 0;
		int argIndex = 0;
		int index;
		// The loop stops when either the arguments or the placeholders run out. For example,
		// format("a {} b {}", 1) gives "a 1 b {}", and unused arguments are simply dropped.
		while (argIndex < args.length && (index = format.indexOf("{}", start)) >= 0) {
			builder.append(format, start, index).append(args[argIndex++]);
			start = index + 2;
		}
		return builder.append(format.substring(start)).toString();
	}

	/**
	 * 占位符之外多出的最后一个Throwable参数, 没有时为null
	 */
	static Throwable throwable(String format, Object... args) {
		if (args == null || args.length == 0 || !(args[args.length - 1] instanceof Throwable)) {
			return null;
		}
		int placeholders = 0;
		// Counts placeholders. With "x {}" and args (5, ex) there is one placeholder and two
		// arguments, so ex is returned; with args (ex) alone, ex fills the placeholder and null is
		// returned.
		for (int index = format == null ? -1 : format.indexOf("{}"); index >= 0; index = format.indexOf("{}", index + 2)) {
			placeholders++;
		}
		return placeholders < args.length ? (Throwable) args[args.length - 1] : null;
	}
}
