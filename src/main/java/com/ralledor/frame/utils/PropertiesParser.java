/*
 * Loads one properties file from the classpath at construction and serves its values. A missing
 * file fails at once through Validate, and a read error becomes an IllegalArgumentException.
 */
package com.ralledor.frame.utils;

import com.ralledor.frame.base.Validate;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * classpath中的properties文件
 */
public class PropertiesParser {

	private final Properties properties = new Properties();

	public PropertiesParser(String name) {
		InputStream in = PropertiesParser.class.getClassLoader().getResourceAsStream(name);
		Validate.checkNotNull(in, "properties file not found in classpath: " + name);
		try {
			properties.load(in);
		} catch (IOException e) {
			throw new IllegalArgumentException("properties file load error: " + name, e);
		} finally {
			// The stream is closed whether or not loading succeeded.
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	public String getStringProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Returns the live Properties, so any change a caller makes is also seen by getStringProperty.
	 */
	public Properties getUnderlyingProperties() {
		return properties;
	}
}
