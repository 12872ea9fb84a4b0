/*
 * Spring passes the context to setApplicationContext when it builds this component, and the static
 * getBean reads it after that; calls made before then return null.
 */
package com.galnonor.common.utils;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 持有Spring上下文，供非Spring管理的对象获取Bean
 */
@Component
public class SpringUtils implements ApplicationContextAware {
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	/**
	 * 按类型获取Bean，没有上下文或者没有该Bean时返回null
	 */
	public static <T> T getBean(Class<T> clazz) {
		if (applicationContext == null) {
			return null;
		}
		try {
			// BeansException covers both a missing bean and more than one bean of the type, and
			// either case gives null.
			return applicationContext.getBean(clazz);
		} catch (BeansException e) {
			return null;
		}
	}
}
