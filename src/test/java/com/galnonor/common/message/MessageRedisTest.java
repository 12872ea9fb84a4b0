/*
 * Runs the shared message cases against a real Redis queue. Before the Spring context starts, a
 * static hook rewrites the cached config.properties so that msg.queue is redis, and deletes any
 * leftover keys for the queues used. One extra test shows that a message for a queue without a
 * listener stays in its Redis list.
 */
package com.galnonor.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnonor.common.message.model.MessageBody;
import com.galnonor.common.utils.PropertiesUtil;
import com.galnonor.common.utils.RedisConnection;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import redis.clients.jedis.Jedis;

/**
 * Redis队列（msg.queue=redis），用真实的redis-server（127.0.0.1，端口取redis.port）。
 * MessageUtils在类加载时选定队列，所以本类在单独的JVM中运行（pom中surefire的redis-messages执行）。
 */
public class MessageRedisTest extends MessageCases {

	/**
	 * Used to read the unconsumed message straight from Redis.
	 */
	@Autowired
	private RedisConnection redisConnection;

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void useRedis() throws Exception {
		// 在Spring上下文和MessageUtils加载之前，把已读入的config.properties改为msg.queue=redis
		PropertiesUtil.readProperty("config.properties", "msg.queue");
		// readProperty first loads the file into the private static cache, so the lookup below
		// finds an entry to change.
		Field cache = PropertiesUtil.class.getDeclaredField("propertiesMap");
		cache.setAccessible(true);
		Properties settings = ((Map<String, Properties>) cache.get(null)).get("config.properties");
		settings.setProperty("msg.queue", "redis");
		// Falls back to 6379 when redis.port is not set.
		String port = settings.getProperty("redis.port", "6379");
		// 清掉上次运行可能留下的消息
		try (Jedis jedis = new Jedis("127.0.0.1", Integer.parseInt(port))) {
			// The keys are the queue names, including unheard from the test below.
			jedis.del(MessageUtils.QUEUE_DEFAULT, MessageUtils.QUEUE_SYSLOG, "failing", "unheard");
		}
	}

	@Test
	public void messageToQueueNobodyListensToWaitsInItsRedisList() {
		String content = unique("无人监听");
		MessageUtils.writeMsg("unheard", content);
		// No listener consumes unheard, so the message is still in the list and is read back as
		// the MessageBody that was sent.
		Object body = redisConnection.bLGet("unheard");
		assertTrue(body instanceof MessageBody);
		assertEquals(content, ((MessageBody) body).getContent());
		assertEquals("MSGU1", ((MessageBody) body).getSrcUserid());
	}
}
