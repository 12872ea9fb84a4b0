/*
 * Test listener whose handlers are found through @MsgListener and run on the listener threads. The
 * default and syslog handlers put each body into a per-queue blocking queue in the static RECEIVED
 * map, where the tests' await methods take it out; the failing handler throws instead.
 */
package com.galnonor.common.message;

import com.galnonor.common.message.annotation.MsgListener;
import com.galnonor.common.message.model.MessageBody;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 测试用消息监听：default、syslog两个队列记下收到的消息（default写处理日志），failing队列的处理抛出异常。
 * 不是Spring Bean，MessageListener.initMethod按无参构造创建它。
 */
public class MessageTestListener {
	/**
	 * Written by listener threads and read by test threads, hence a concurrent map of blocking
	 * queues.
	 */
	static final Map<String, BlockingQueue<MessageBody>> RECEIVED = new ConcurrentHashMap<String, BlockingQueue<MessageBody>>();

	@MsgListener(MessageUtils.QUEUE_DEFAULT)
	public void onDefault(MessageBody body) {
		// This log text ends up in MSGEVENT_LOG, followed by CRLF.
		body.setLog("已处理");
		queue(MessageUtils.QUEUE_DEFAULT).add(body);
	}

	@MsgListener(MessageUtils.QUEUE_SYSLOG)
	public void onSyslog(MessageBody body) {
		queue(MessageUtils.QUEUE_SYSLOG).add(body);
	}

	@MsgListener("failing")
	public void onFailing(MessageBody body) {
		// The exception message, built from the unique title, becomes the failed event's log.
		throw new IllegalStateException("处理失败：" + body.getTitle());
	}

	private static BlockingQueue<MessageBody> queue(String name) {
		// putIfAbsent followed by get gives every caller the same queue, even when two threads
		// create it at once.
		RECEIVED.putIfAbsent(name, new LinkedBlockingQueue<MessageBody>());
		return RECEIVED.get(name);
	}

	/** 等待队列收到内容为content的消息（最多10秒），没有收到返回null */
	static MessageBody await(String name, String content) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Polling removes each message it sees, so any message with other content is consumed
			// and lost to later waits.
			MessageBody body = queue(name).poll(100, TimeUnit.MILLISECONDS);
			if (body != null && content.equals(body.getContent())) {
				return body;
			}
		}
		return null;
	}
}
