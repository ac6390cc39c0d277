/*
 * Declares the four levels that every adapter implements, each taking a {} format and its
 * arguments.
 */
package com.ralledor.frame.logging;

/**
 * 日志接口
 * <p>
 * format中的{}按顺序由args替换; 占位符之外多出的最后一个参数若为Throwable, 连同堆栈一起输出.
 * </p>
 */
public interface Log {

	void debug(String format, Object... args);

	void info(String format, Object... args);

	void warn(String format, Object... args);

	void error(String format, Object... args);
}
