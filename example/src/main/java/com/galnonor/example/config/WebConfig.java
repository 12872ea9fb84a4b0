/*
 * Configures the DispatcherServlet context. It scans com.galnonor for @Controller classes only and
 * enables Spring MVC. It also adds a fastjson JSON converter, the servlet multipart resolver and
 * the ThreadContext cleanup interceptor. Services live in the root context, which this context has
 * as its parent, so controllers can inject them.
 */
package com.galnonor.example.config;

import java.util.Collections;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.stereotype.Controller;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.support.StandardServletMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import com.alibaba.fastjson.support.spring.FastJsonHttpMessageConverter;
import com.galnonor.example.ThreadContextInterceptor;


/**
 * DispatcherServlet 的上下文：控制器；ReturnData 等返回值以 JSON（fastjson）输出
 */
@Configuration
@EnableWebMvc
@ComponentScan(basePackages = "com.galnonor", useDefaultFilters = false, includeFilters = @ComponentScan.Filter(type = FilterType.ANNOTATION, classes = Controller.class))
public class WebConfig implements WebMvcConfigurer {

	/** 附件上传（multipart） */
	@Bean
	public MultipartResolver multipartResolver() {
		// DispatcherServlet finds this resolver by the bean name multipartResolver; it relies on
		// the multipart config set on the dispatcher registration in ExampleApplication.
		return new StandardServletMultipartResolver();
	}

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		// extendMessageConverters appends after Spring MVC's default converters, so an earlier one
		// that handles the same type and media type wins.
		FastJsonHttpMessageConverter json = new FastJsonHttpMessageConverter();
		json.setSupportedMediaTypes(Collections.singletonList(MediaType.APPLICATION_JSON_UTF8));
		converters.add(json);
	}

	@Override
	public void addInterceptors(InterceptorRegistry registry) {
		// Added without path patterns, so it applies to every handler of this servlet.
		registry.addInterceptor(new ThreadContextInterceptor());
	}
}
