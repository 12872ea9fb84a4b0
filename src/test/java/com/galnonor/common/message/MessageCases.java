/*
 * Shared test cases for sending messages, which subclasses run against one queue implementation
 * each. Every test starts the listeners once, logs in as msgu1, sends messages tagged with unique
 * content, and waits for MessageTestListener to receive them or for MSGEVENT rows to appear. The
 * later assertions expect the source user id in upper case, MSGU1. Queues and received messages
 * are static and shared across tests in the JVM, which is why each message is matched by its
 * content.
 */
package com.galnonor.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galnonor.DbTestBase;
import com.galnonor.common.Constants;
import com.galnonor.common.message.model.MessageBody;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 消息的发送、监听与消息事件；子类各用一种队列（内存、Redis）跑同样的用例。
 */
public abstract class MessageCases extends DbTestBase {
	@Autowired
	private MessageListener messageListener;

	@Before
	public void startListeners() {
		// initMethod每调用一次就为每个监听再起一组线程，所以每个JVM只调用一次
		if (!MessageListener.queueMap.containsKey(MessageUtils.QUEUE_DEFAULT)) {
			messageListener.initMethod();
		}
		// Gives the sent messages a session user; the assertions below expect MSGU1 and 消息用户 as
		// the source.
		login("msgu1", "消息用户");
	}

	/**
	 * Appending a random UUID makes the content unique, so a wait never picks up a message left in
	 * a shared queue by another test.
	 */
	static String unique(String text) {
		return text + UUID.randomUUID();
	}

	@Test
	public void sendAndWriteReachTheListenersWithTheSessionUser() throws Exception {
		// These three queues come from the @MsgListener annotations on MessageTestListener.
		assertTrue(MessageListener.queueMap.keySet().containsAll(
				Arrays.asList(MessageUtils.QUEUE_DEFAULT, MessageUtils.QUEUE_SYSLOG, "failing")));

		String content = unique("发送");
		// A message addressed to U2 is expected with type USERDEFINE, the given notice type and a
		// 32-character id.
		MessageUtils.send("U2", "标题", content, NoticeType.GAVEL);
		MessageBody body = MessageTestListener.await(MessageUtils.QUEUE_DEFAULT, content);
		assertNotNull(body);
		assertEquals("U2", body.getUserid());
		assertEquals("标题", body.getTitle());
		assertEquals(MessageType.USERDEFINE, body.getType());
		assertEquals(NoticeType.GAVEL, body.getNoticeType());
		assertEquals("MSGU1", body.getSrcUserid());
		assertEquals("消息用户", body.getSrcUserName());
		assertEquals(32, body.getId().length());

		content = unique("消息");
		// Without a user argument, the message is addressed to the session user and carries
		// NoticeType.NONE.
		MessageUtils.writeMsg(content);
		body = MessageTestListener.await(MessageUtils.QUEUE_DEFAULT, content);
		assertNotNull(body);
		assertEquals("MSGU1", body.getUserid());
		assertEquals(NoticeType.NONE, body.getNoticeType());

		content = unique("日志");
		// A syslog entry goes to its own queue and keeps the given type.
		MessageUtils.writeSyslog(MessageType.WORKFLOW, content);
		body = MessageTestListener.await(MessageUtils.QUEUE_SYSLOG, content);
		assertNotNull(body);
		assertEquals(MessageType.WORKFLOW, body.getType());
		assertEquals("MSGU1", body.getSrcUserid());
	}

	@Test
	public void eventIsWrittenAfterTheHandlerWithItsLogOrItsError() throws Exception {
		// Both bodies ask for an event row; the handler for the failing queue throws, so the two
		// rows show success and failure.
		MessageBody ok = body(MessageUtils.QUEUE_DEFAULT);
		MessageBody failing = body("failing");
		MessageUtils.send(MessageUtils.QUEUE_DEFAULT, ok);
		MessageUtils.send("failing", failing);

		// Level "0" marks a handled message; the log is onDefault's "已处理" followed by CRLF, and
		// title, content and creator are copied from the body and the session.
		Map<String, Object> event = awaitEvent(ok.getId());
		assertEquals("0", event.get("MSGEVENT_LEVEL"));
		assertEquals("已处理" + Constants.C_CRLF, event.get("MSGEVENT_LOG"));
		assertEquals(MessageType.WORKFLOW.getId(), event.get("MSGEVENT_TYPE"));
		assertEquals(ok.getTitle(), event.get("MSGEVENT_TITLE"));
		assertEquals(ok.getContent(), event.get("MSGEVENT_DATA"));
		assertEquals("MSGU1", event.get("MSGEVENT_CJRID"));
		assertEquals("消息用户", event.get("MSGEVENT_CJR"));
		assertNotNull(event.get("MSGEVENT_CJSJ"));

		// Level "1" marks a failure, and the log holds the exception message, which includes the
		// body's unique title.
		event = awaitEvent(failing.getId());
		assertEquals("1", event.get("MSGEVENT_LEVEL"));
		assertEquals("处理失败：" + failing.getTitle(), event.get("MSGEVENT_LOG"));
	}

	private static MessageBody body(String queue) {
		MessageBody body = new MessageBody();
		// A UUID is 36 characters; removing the four dashes leaves the 32-character id the event
		// lookup uses.
		body.setId(UUID.randomUUID().toString().replace("-", ""));
		body.setType(MessageType.WORKFLOW);
		body.setTitle(unique(queue));
		body.setContent("内容");
		body.setWriteEvent(true);
		return body;
	}

	/** 等待消息事件写入（最多10秒） */
	private Map<String, Object> awaitEvent(String id) throws InterruptedException {
		// Returns the first matching row; 100 polls 100 ms apart make up the 10-second limit,
		// after which the AssertionError fails the test.
		for (int i = 0; i < 100; i++) {
			List<Map<String, Object>> rows = jdbc.queryForList("select * from MSGEVENT where MSGEVENT_ID = ?", id);
			if (!rows.isEmpty()) {
				return rows.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no event for message " + id);
	}
}
