/*
 * Drives a test workflow through two submits after rewriting its version XML, then checks the
 * notices that reach the default queue. The rewrite moves the second handler to WFM2 and turns on
 * reminders and previous-handler notices. The messages are taken from MessageTestListener's queue
 * one by one until one with the expected user and content appears.
 */
package com.galnonor.common.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galnonor.DbTestBase;
import com.galnonor.common.message.model.MessageBody;
import com.galnonor.common.wf.WFServiceImplTest;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.service.WFService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 工作流节点的消息提醒：测试流程的 0001 节点（messageRemind、afterHandleNotifyNext、afterHandleNotifyCreator）
 * 处理后，经 MessageUtils 通知下一步处理人和创建者（由 MessageTestListener 收下）.
 */
public class WorkflowNoticeTest extends DbTestBase {
	@Autowired
	private WFService wfService;
	@Autowired
	private MessageListener messageListener;

	/**
	 * Removes the workflow data that prepare and the submits created.
	 */
	@After
	public void tearDown() {
		WFServiceImplTest.cleanWf(jdbc);
	}

	/** 等待发给 userid、内容为 content 的消息 */
	private static MessageBody await(String userid, String content) throws InterruptedException {
		// Each call waits up to 10 seconds for the content; a match for another user is discarded
		// and the loop waits again, and null is returned once a wait times out.
		for (MessageBody body; (body = MessageTestListener.await(MessageUtils.QUEUE_DEFAULT, content)) != null;) {
			if (userid.equals(body.getUserid())) {
				return body;
			}
		}
		return null;
	}

	@Test
	public void aNodeWithMessagesOnNotifiesTheNextHandlerAndTheCreator() throws Exception {
		// Listeners are started at most once per JVM, as in MessageCases.
		if (!MessageListener.queueMap.containsKey(MessageUtils.QUEUE_DEFAULT)) {
			messageListener.initMethod();
		}
		WFServiceImplTest.prepare(jdbc);
		// 本测试专用的处理人与创建者，不与其他用例的消息混淆
		jdbc.update("update WFVER set WFVER_CONTENT = replace(WFVER_CONTENT, 'WF2', 'WFM2') where WFVER_ID = ?", WFServiceImplTest.VER);
		// 开始节点（无上一步）与 0001 都通知上一步处理人
		jdbc.update("update WFVER set WFVER_CONTENT = replace(replace(WFVER_CONTENT, 'nextNode=\"0001\"', 'nextNode=\"0001\" messageRemind=\"Y\""
				+ " afterHandleNotifyprevious=\"Y\"'), 'afterHandleNotifyCreator=\"Y\"', 'afterHandleNotifyCreator=\"Y\" afterHandleNotifyprevious=\"Y\"')"
				+ " where WFVER_ID = ?", WFServiceImplTest.VER);
		// The same variables are passed to start and to both submits.
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("amount", 5000);
		// WFM0 starts the instance and submits its first step, making WFM0 both the creator and
		// the previous handler of node 0001.
		WFServiceImplTest.login("WFM0");
		String instId = wfService.start("TESTWF", vars).getWfinstid();
		wfService.submit(instId, "1", WFServiceImplTest.VER, vars, new NextInfo());
		// WF1 handles node 0001, so WF1 is expected as the source of the notice to the next
		// handler.
		WFServiceImplTest.login("WF1");
		wfService.submit(instId, "1", WFServiceImplTest.VER, vars, new NextInfo());

		// WFM2 is the next handler only because of the WF2 to WFM2 replacement above.
		MessageBody next = await("WFM2", "通知下一步处理人");
		assertNotNull(next);
		assertEquals("待处理", next.getTitle());
		assertEquals(MessageType.WORKFLOW, next.getType());
		assertEquals(NoticeType.GAVEL, next.getNoticeType());
		assertEquals("WF1", next.getSrcUserid());
		MessageBody creator = await("WFM0", "通知创建者");
		assertNotNull(creator);
		assertEquals("已处理", creator.getTitle());
		assertNotNull(await("WFM0", "通知上一步处理人"));
	}
}
