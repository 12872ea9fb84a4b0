package com.galnonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Properties;

import javax.sql.DataSource;

import com.galnonor.common.utils.MapList;
import com.galnonor.common.utils.ThreadContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.support.PropertiesLoaderUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * Base of the tests that need the database: a Spring context with a DataSource on MariaDB (settings
 * from config.properties; the system property jdbc.url overrides the url), a
 * DataSourceTransactionManager with annotation-driven transactions, and the library's components
 * (com.galnonor.common, SpringUtils included). The schema (src/main/resources/schema.sql) is
 * loaded once per run; it only creates missing tables. scripts/services.sh starts the server.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = DbTestBase.Config.class)
public abstract class DbTestBase {

	/**
	 * Component scanning picks up only annotated classes, so test helpers such as nested
	 * controllers are built by hand.
	 */
	@Configuration
	@EnableTransactionManagement
	@ComponentScan("com.galnonor.common")
	public static class Config {
		@Bean
		public DataSource dataSource() throws IOException {
			Properties settings = PropertiesLoaderUtils.loadAllProperties("config.properties");
			DriverManagerDataSource dataSource = new DriverManagerDataSource();
			dataSource.setDriverClassName("org.mariadb.jdbc.Driver");
			// The system property wins, so a run can target another server without editing
			// config.properties.
			dataSource.setUrl(System.getProperty("jdbc.url", settings.getProperty("jdbc.url")));
			dataSource.setUsername(settings.getProperty("jdbc.username"));
			dataSource.setPassword(settings.getProperty("jdbc.password"));
			// Runs inside the bean method, before any bean gets the DataSource, so the tables
			// exist before the first test.
			ResourceDatabasePopulator schema = new ResourceDatabasePopulator(new ClassPathResource("schema.sql"));
			// Set explicitly so the script reads the same whatever the platform's default charset.
			schema.setSqlScriptEncoding("UTF-8");
			schema.execute(dataSource);
			return dataSource;
		}

		@Bean
		public PlatformTransactionManager transactionManager(DataSource dataSource) {
			return new DataSourceTransactionManager(dataSource);
		}
	}

	@Autowired
	protected DataSource dataSource;

	/** Plain JDBC for the tests' own setup and checks. */
	protected JdbcTemplate jdbc;

	@Before
	public void initJdbc() {
		// Built per test from the injected DataSource; it holds no state between tests.
		jdbc = new JdbcTemplate(dataSource);
	}

	/** Deletes every row of the given tables. */
	protected void clearTables(String... tables) {
		for (String table : tables) {
			// Table names are joined into the SQL text, so pass only fixed names.
			jdbc.update("delete from " + table);
		}
	}

	/** Logs in: a request whose session holds userinfo (userid, username) on this thread. */
	public static void login(String userid, String username) {
		// The session attribute is a MapList under "userinfo", as code reading the current user
		// expects.
		MockHttpServletRequest request = new MockHttpServletRequest();
		MapList userinfo = new MapList();
		userinfo.put("userid", userid);
		userinfo.put("username", username);
		request.getSession().setAttribute("userinfo", userinfo);
		// Bound to the calling thread only; work on another thread sees no user.
		RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
	}

	@After
	public void logout() {
		// Both are cleared so the next test on this thread inherits neither the login nor
		// ThreadContext data.
		RequestContextHolder.resetRequestAttributes();
		ThreadContext.clean();
	}

	/** The job must be refused with exactly this message. */
	protected static void refused(String message, Runnable job) {
		try {
			job.run();
			// fail throws an AssertionError, which the RuntimeException catch below does not
			// swallow, so a job that completes fails the test.
			fail("应被拒绝：" + message);
		} catch (RuntimeException e) {
			// A RuntimeException with any other message fails here as well.
			assertEquals(message, e.getMessage());
		}
	}
}
