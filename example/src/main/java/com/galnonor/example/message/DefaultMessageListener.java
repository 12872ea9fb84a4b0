/*
 * Component whose @MsgListener method is bound to MessageUtils.QUEUE_DEFAULT and prints each
 * message's type, sender, recipient, title and content.
 */
package com.galnonor.example.message;

import org.springframework.stereotype.Component;

import com.galnonor.common.message.MessageUtils;
import com.galnonor.common.message.annotation.MsgListener;
import com.galnonor.common.message.model.MessageBody;

/**
 * 默认队列（default）的消息：MessageUtils.send / writeMsg 发出的消息由此处理，这里只打印
 */
@Component
public class DefaultMessageListener {

	@MsgListener(MessageUtils.QUEUE_DEFAULT)
	public void receive(MessageBody messageBody) {
		// A message whose getType() is null would throw here, since getName() is called on it.
		System.out.println("消息[" + messageBody.getType().getName() + "] " + messageBody.getSrcUserName() + " -> "
				+ messageBody.getUserid() + "：" + messageBody.getTitle() + " " + messageBody.getContent());
	}
}
