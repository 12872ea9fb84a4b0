package com.galnonor.example.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;

/**
 * 根上下文：扫描 com.galnonor（库和示例），控制器和 Web 配置除外
 */
@Configuration
@ComponentScan(basePackages = "com.galnonor", excludeFilters = {
		@ComponentScan.Filter(type = FilterType.ANNOTATION, classes = Controller.class),
		@ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = WebConfig.class) })
public class RootConfig {
}
