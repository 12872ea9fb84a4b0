/*
 * Runs the shared message cases on the in-memory queue and checks that a message for a queue with
 * no listener is dropped with a warning printed to System.err.
 */
package com.galnonor.common.message;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * 内存队列（config.properties没有msg.queue=redis）
 */
public class MessageUtilsTest extends MessageCases {

	@Test
	public void messageToQueueNobodyListensToIsDroppedWithAWarning() throws Exception {
		// System.err is swapped for a buffer to capture the warning, and the finally block puts
		// the original stream back even if the send throws.
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true, "UTF-8"));
		try {
			MessageUtils.writeMsg("nobody", unique("无人监听"));
		} finally {
			System.setErr(err);
		}
		// The captured text is passed as the failure message, so it is shown if the warning is
		// missing.
		assertTrue(out.toString("UTF-8"), out.toString("UTF-8").contains("队列 【nobody】不存在消费监听，消息被丢弃！"));
	}
}
