package com.galnonor.example;

import java.io.File;
import java.nio.file.Files;

import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletRegistration;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

import com.galnonor.common.message.MessageListener;
import com.galnonor.common.module.ModuleManager;
import com.galnonor.common.utils.PropertiesUtil;
import com.galnonor.common.utils.SpringUtils;
import com.galnonor.example.config.RootConfig;
import com.galnonor.example.config.WebConfig;

/**
 * 示例应用：内嵌 Tomcat 9，监听 127.0.0.1，端口取自 config.properties 的 server.port
 */
public class ExampleApplication {

	public static void main(String[] args) throws Exception {
		// trim() tolerates stray spaces, so "8080 " still parses to 8080; a non-numeric value
		// makes parseInt throw and nothing starts.
		int port = Integer.parseInt(PropertiesUtil.readProperty("config.properties", "server.port").trim());
		File baseDir = Files.createTempDirectory("galnonor-example").toFile();

		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(baseDir.getAbsolutePath());
		tomcat.setHostname("127.0.0.1");
		tomcat.setPort(port);
		// The hostname alone does not restrict the socket; the connector address makes it listen
		// on the loopback interface only.
		tomcat.getConnector().setProperty("address", "127.0.0.1");
		Context context = tomcat.addContext("", baseDir.getAbsolutePath());
		// 类扫描经由 Web 应用的类加载器，其上级须是加载本类的类加载器（mvn exec:java 时不是系统类加载器）
		context.setParentClassLoader(ExampleApplication.class.getClassLoader());

		// 根上下文（扫描 com.galnonor）由 ContextLoaderListener 加载，Web 上下文交给 DispatcherServlet
		AnnotationConfigWebApplicationContext root = new AnnotationConfigWebApplicationContext();
		root.register(RootConfig.class);
		AnnotationConfigWebApplicationContext web = new AnnotationConfigWebApplicationContext();
		web.register(WebConfig.class);
		// The lambda runs during tomcat.start(); the null second argument is the class set it
		// receives, which it ignores.
		context.addServletContainerInitializer((classes, servletContext) -> {
			servletContext.addListener(new ContextLoaderListener(root));
			ServletRegistration.Dynamic dispatcher = servletContext.addServlet("dispatcher", new DispatcherServlet(web));
			// Load-on-startup 1 initializes the DispatcherServlet, and so refreshes the web
			// context, during start instead of on the first request.
			dispatcher.setLoadOnStartup(1);
			dispatcher.addMapping("/");
			// Turns on container multipart parsing for this servlet, which the
			// StandardServletMultipartResolver in WebConfig needs to read uploads.
			dispatcher.setMultipartConfig(new MultipartConfigElement(""));
		}, null);

		tomcat.start();
		started();
		System.out.println("galnonor example: http://127.0.0.1:" + port + "/");
		tomcat.getServer().await();
	}

	/**
	 * 上下文启动之后
	 */
	private static void started() {
		ModuleManager.getInstance().initModules();
		// 启动消息监听线程（每个 @MsgListener 队列一个），库中没有别处启动它们
		SpringUtils.getBean(MessageListener.class).initMethod();
	}
}
