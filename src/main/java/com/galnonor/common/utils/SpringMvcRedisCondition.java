/*
 * Spring condition that enables the annotated configuration when config.properties asks for Redis,
 * either through msg.queue equal to redis ignoring case or through any non-empty redis.host. Both
 * reads go through PropertiesUtil's cache, so changes to the file after the first read are not
 * seen.
 */
package com.galnonor.common.utils;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

public class SpringMvcRedisCondition implements Condition {
	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {
		return StringUtils.equalsIgnoreCase("redis", PropertiesUtil.readProperty("config.properties", "msg.queue"))
				|| StringUtils.isNotEmpty(PropertiesUtil.readProperty("config.properties", "redis.host"));
	}
}
