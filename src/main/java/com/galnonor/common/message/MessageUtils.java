/*
 * Static entry point for sending messages to named queues and for persisting their outcome. The
 * backend is chosen once at class load from msg.queue in config.properties: "redis" in any letter
 * case selects the Redis queues, and any other or missing value selects the in-memory blocking
 * queues. The convenience overloads all funnel into the six-argument send, filling in the default
 * queue, the USERDEFINE type or NoticeType.NONE. receive(String) is the blocking poll used by the
 * consumer threads, and receive(MessageBody) writes the event record after handling.
 */
package com.galnonor.common.message;

import com.galnonor.common.Constants;
import com.galnonor.common.message.model.MessageBody;
import com.galnonor.common.message.persistent.MsgEvent;
import com.galnonor.common.message.queues.MsgBlockingQueues;
import com.galnonor.common.message.queues.MsgQueues;
import com.galnonor.common.message.queues.MsgRedisQueues;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.PropertiesUtil;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.utils.UserInfoUtil;
import com.galnonor.persistence.entity.EntityDataFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 后台系统消息机制
 */

public class MessageUtils {
    private static final Logger logger = LoggerFactory.getLogger(EntityDataFactory.class);
    /**
     * Fixed for the life of the class; a changed property takes effect only when the class is
     * loaded again.
     */
    private static final MsgQueues msgQueues=initQueues();

    private static MsgQueues initQueues(){
        String queueType=PropertiesUtil.readProperty("config.properties","msg.queue");
        if(StringUtils.equalsIgnoreCase(queueType,"redis")){
            return new MsgRedisQueues();
        }else {
            return new MsgBlockingQueues();
        }
    }
    public static void send(String queueName, MessageBody messageBody) {
        // A caller-supplied id is kept, but the sender fields below are always overwritten with
        // the current user.
        if(StringUtils.isEmpty(messageBody.getId())){
            messageBody.setId(StringUtils.getUUID());
        }
        messageBody.setSrcUserid(UserInfoUtil.getUserId());
        messageBody.setSrcUserName(UserInfoUtil.getUserName());
        try {
            if (msgQueues.push(queueName,messageBody)) {
                logger.info("入队成功！-"+queueName+"-消息类型-"+messageBody.getType().getName());
            }
        } catch (Exception e) {
            logger.error("入队错误！-"+queueName+"-消息类型-"+messageBody.getType().getName());
        }
    }

    /**
     * Unlike the MessageBody overload, this always assigns a fresh id.
     */
    public static void send(String queueName, MessageType msgType, String userid, String title, String msg, NoticeType noticeType) {
        MessageBody messageBody = new MessageBody();
        messageBody.setId(StringUtils.getUUID());
        messageBody.setUserid(userid);
        messageBody.setSrcUserid(UserInfoUtil.getUserId());
        messageBody.setSrcUserName(UserInfoUtil.getUserName());
        messageBody.setType(msgType);
        messageBody.setNoticeType(noticeType);
        messageBody.setTitle(title);
        messageBody.setContent(msg);
        try {
            if (msgQueues.push(queueName,messageBody)) {
                logger.info("入队成功！-" + queueName + "-消息类型-" + messageBody.getType().getName());
            }
        } catch (Exception e) {
            logger.error("入队错误！-"+queueName+"-消息类型-"+messageBody.getType().getName());
        }
    }
    
    public static final String QUEUE_DEFAULT="default";
    public static final String QUEUE_SYSLOG="syslog";
    public static void send(MessageType msgType, String userid, String title, String msg, NoticeType noticeType) {
        send(QUEUE_DEFAULT, msgType, userid, title, msg, noticeType);
    }

    /**
     * Here the first argument is the recipient user id, whereas the five-argument overload below
     * takes the queue name first.
     */
    public static void send(String userid, String title, String msg, NoticeType noticeType) {
        send(QUEUE_DEFAULT, MessageType.USERDEFINE, userid, title, msg, noticeType);
    }
    
    public static void send(String queue, String userid, String title, String msg, NoticeType noticeType) {
        send(queue, MessageType.USERDEFINE, userid, title, msg, noticeType);
    }

    /**
     * The writeMsg and writeSyslog helpers address the message to the current user, with an empty
     * title and no notice.
     */
    public static void writeMsg(String msg) {
        send(QUEUE_DEFAULT, MessageType.USERDEFINE, UserInfoUtil.getUserId(), "", msg, NoticeType.NONE);
    }

    public static void writeMsg(MessageType msgType, String msg) {
        send(QUEUE_DEFAULT, msgType, UserInfoUtil.getUserId(), "", msg, NoticeType.NONE);
    }
    
    public static void writeSyslog(MessageType msgType, String msg) {
        send(QUEUE_SYSLOG, msgType, UserInfoUtil.getUserId(), "", msg, NoticeType.NONE);
    }

    public static void writeMsg(String queueName,String msg) {
        send(queueName, MessageType.USERDEFINE, UserInfoUtil.getUserId(), "", msg, NoticeType.NONE);
    }

    public static void writeMsg(String queueName,MessageType msgType, String msg) {
        send(queueName, msgType, UserInfoUtil.getUserId(), "", msg, NoticeType.NONE);
    }

    public static MessageBody receive(String queueName) {
        return msgQueues.blockPoll(queueName);
    }

    /**
     * 写消息事件
     */
    public static void receive(MessageBody messageBody) {
        // The event record reuses the message id. Its log is the message log, a CRLF, then any
        // error text. Log "x" with error "e" gives "x", CRLF, "e" at level 1. Log "x" without an
        // error gives "x" plus CRLF at level 0. Neither gives the fixed success text at level 0.
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setId(messageBody.getId());
        msgEvent.setType(messageBody.getType().getId());
        StringBuilder sb=new StringBuilder();
        if(StringUtils.isNotEmpty(messageBody.getLog())){
            sb.append(messageBody.getLog()).append(Constants.C_CRLF);
        }
        if (StringUtils.isNotEmpty(messageBody.getErrorMsg())) {
            msgEvent.setLevel("1");
            sb.append(messageBody.getErrorMsg());
        } else {
            msgEvent.setLevel("0");
            if(sb.length()<=0){
                sb.append("程序执行正常！");
            }
        }
        msgEvent.setLog(sb.toString());
        msgEvent.setTitle(messageBody.getTitle());
        msgEvent.setData(messageBody.getContent());
        msgEvent.setCjr(messageBody.getSrcUserName());
        msgEvent.setCjrid(messageBody.getSrcUserid());
        // The creation time is the moment of writing, not when the message was sent.
        msgEvent.setCjsj(DateUtils.getDateTime());
        GavelSql.insertEntity(msgEvent);
    }
}
