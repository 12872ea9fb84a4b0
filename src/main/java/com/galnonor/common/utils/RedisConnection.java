/*
 * Spring bean, created only when SpringMvcRedisCondition matches, that owns a Jedis pool from
 * startup to shutdown and uses a Redis list as a queue: lSet appends a Java-serialized value at
 * the tail, and bLGet blocks to pop one from the head.
 */
package com.galnonor.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.context.annotation.Conditional;
import org.springframework.stereotype.Component;
import org.springframework.util.SerializationUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis连接：主机、端口取自config.properties（redis.host、redis.port），值按Java序列化存取
 */
@Component
@Conditional(SpringMvcRedisCondition.class)
public class RedisConnection {
	/** bLGet最长等待秒数 */
	public static final int BLOCK_TIMEOUT = 10;

	private JedisPool jedisPool;

	@PostConstruct
	public void init() {
		String host = PropertiesUtil.readProperty("config.properties", "redis.host");
		String port = PropertiesUtil.readProperty("config.properties", "redis.port");
		jedisPool = new JedisPool(new JedisPoolConfig(), StringUtils.isEmpty(host) ? "127.0.0.1" : host.trim(),
				StringUtils.isEmpty(port) ? 6379 : Integer.parseInt(port.trim()));
	}

	@PreDestroy
	public void destroy() {
		jedisPool.close();
	}

	/**
	 * 将值放入列表尾部
	 */
	public void lSet(String key, Object value) {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.rpush(key.getBytes(StandardCharsets.UTF_8), SerializationUtils.serialize(value));
		}
	}

	/**
	 * 从列表头部取出一个值，最多等待BLOCK_TIMEOUT秒，超时返回null
	 */
	public Object bLGet(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			// blpop returns the key and then the value, so the value is element 1; on timeout
			// there is no pair and null is returned.
			List<byte[]> list = jedis.blpop(BLOCK_TIMEOUT, key.getBytes(StandardCharsets.UTF_8));
			if (list == null || list.size() < 2) {
				return null;
			}
			return SerializationUtils.deserialize(list.get(1));
		}
	}
}
