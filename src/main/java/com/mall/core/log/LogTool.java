/*
 * Wraps a JDK Logger named after the class; each getInstance builds a new wrapper, and error logs
 * at SEVERE.
 */
package com.mall.core.log;

import java.util.logging.Logger;

/**
 * 日志工具，基于 JDK 日志
 */
public class LogTool {

	private final Logger logger;

	private LogTool(Class<?> cls) {
		logger = Logger.getLogger(cls.getName());
	}

	public static LogTool getInstance(Class<?> cls) {
		return new LogTool(cls);
	}

	public void error(String msg) {
		logger.severe(msg);
	}
}
