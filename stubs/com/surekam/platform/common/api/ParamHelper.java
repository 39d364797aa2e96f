/*
 * Stand-in for the hosting platform's system parameters, which are not to be had: a parameter is
 * the JVM system property of the same name, else the given default.
 */
package com.surekam.platform.common.api;

public class ParamHelper {

	public String getParameterValue(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}

}
