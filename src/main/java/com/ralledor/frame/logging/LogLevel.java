package com.ralledor.frame.logging;

/**
 * Declared from most verbose to most severe; reordering changes ordinal() and compareTo().
 */
public enum LogLevel {
    /**
     * trace log level
     */
    TRACE,
    /**
     * debug log level
     */
    DEBUG,
    /**
     * info log level
     */
    INFO,
    /**
     * warn log level
     */
    WARN,
    /**
     * error log level
     */
    ERROR;
}
