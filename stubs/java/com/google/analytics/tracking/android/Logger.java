// Stand-in for Google Analytics v3 Logger: keeps the log level.
package com.google.analytics.tracking.android;

public class Logger {
    private LogLevel mLogLevel = LogLevel.WARNING;

    public void setLogLevel(LogLevel level) {
        mLogLevel = level;
    }

    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }
}
