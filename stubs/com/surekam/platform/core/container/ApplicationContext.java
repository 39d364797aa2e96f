/*
 * Stand-in for the hosting platform's component container, which is not to be had: it hands out
 * only the "paramHelper" component that SearchController asks for.
 */
package com.surekam.platform.core.container;

import com.surekam.platform.common.api.ParamHelper;

public class ApplicationContext {

	private static final ApplicationContext instance = new ApplicationContext();

	private final ParamHelper paramHelper = new ParamHelper();

	public static ApplicationContext getInstance() {
		return instance;
	}

	public Object getBizComponent(String name) {
		return "paramHelper".equals(name) ? paramHelper : null;
	}

}
