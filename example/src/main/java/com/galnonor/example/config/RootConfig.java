/*
 * Configures the root Spring context: a scan of com.galnonor, a JDBC DataSource, and the
 * transaction manager behind annotation-driven transactions. The scan leaves @Controller classes
 * and WebConfig out so they load only in the DispatcherServlet context. Otherwise WebConfig's
 * @EnableWebMvc and controller scan would run a second time, here as well.
 */
package com.galnonor.example.config;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Controller;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

import com.galnonor.common.utils.PropertiesUtil;

/**
 * 根上下文：扫描 com.galnonor（库和示例），控制器和 Web 配置除外；数据源取自 config.properties，
 * 注解式事务
 */
@Configuration
@EnableTransactionManagement
@ComponentScan(basePackages = "com.galnonor", excludeFilters = {
		@ComponentScan.Filter(type = FilterType.ANNOTATION, classes = Controller.class),
		@ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = WebConfig.class) })
public class RootConfig {

	/** 数据源：config.properties 的 jdbc.url、jdbc.username、jdbc.password */
	@Bean
	public DataSource dataSource() {
		// DriverManagerDataSource opens a new JDBC connection for every request for one, with no
		// pooling.
		DriverManagerDataSource dataSource = new DriverManagerDataSource();
		// The MariaDB JDBC driver class must be on the classpath, or the first connection attempt
		// fails.
		dataSource.setDriverClassName("org.mariadb.jdbc.Driver");
		dataSource.setUrl(PropertiesUtil.readProperty("config.properties", "jdbc.url"));
		dataSource.setUsername(PropertiesUtil.readProperty("config.properties", "jdbc.username"));
		dataSource.setPassword(PropertiesUtil.readProperty("config.properties", "jdbc.password"));
		return dataSource;
	}

	@Bean
	public PlatformTransactionManager transactionManager(DataSource dataSource) {
		// Spring passes the dataSource bean above as the parameter, and
		// @EnableTransactionManagement uses this manager for @Transactional methods.
		return new DataSourceTransactionManager(dataSource);
	}
}
