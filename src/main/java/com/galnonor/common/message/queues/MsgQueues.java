/*
 * Contract each queue backend meets: push a message, or block to take one.
 */
package com.galnonor.common.message.queues;

import com.galnonor.common.message.model.MessageBody;

public interface MsgQueues {
    boolean push(String queueName, MessageBody messageBody);
    MessageBody blockPoll(String queueName);
}
