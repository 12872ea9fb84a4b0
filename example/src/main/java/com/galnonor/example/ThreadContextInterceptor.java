/*
 * Spring MVC interceptor, registered in WebConfig, that runs ThreadContext.clean() at the end of
 * each request.
 */
package com.galnonor.example;

import com.galnonor.common.utils.ThreadContext;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.HandlerInterceptor;

/** 每个请求结束后清理本线程的 ThreadContext（返回数据等），以免带到同一线程的下一个请求 */
public class ThreadContextInterceptor implements HandlerInterceptor {
	/**
	 * afterCompletion is called even when the handler threw, so state is cleared after failed
	 * requests too.
	 */
	@Override
	public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
		ThreadContext.clean();
	}
}
