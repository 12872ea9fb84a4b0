/*
 * Keeps an unbounded in-memory queue for each name, created on first use; MessageUtils uses it
 * when Redis is not configured. Pushes are accepted only for names a consumer has registered in
 * MessageListener.queueMap. Polls wait up to one hour for a message.
 */
package com.galnonor.common.message.queues;

import com.galnonor.common.message.MessageListener;
import com.galnonor.common.message.model.MessageBody;
import com.galnonor.persistence.entity.EntityDataFactory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MsgBlockingQueues implements MsgQueues {
    private static final Logger logger = LoggerFactory.getLogger(EntityDataFactory.class);
    private Map<String, BlockingQueue<MessageBody>> mapQueue = new ConcurrentHashMap<>();
    /**
     * Makes the check-and-create in initQueue atomic, so concurrent first uses of one name share a
     * single queue.
     */
    private ReentrantLock reentrantLock=new ReentrantLock();
    public BlockingQueue<MessageBody> initQueue(String name){
        reentrantLock.lock();
        try {
            if(mapQueue.containsKey(name)){
                return mapQueue.get(name);
            }else {
                BlockingQueue<MessageBody> blockingQueue = new LinkedBlockingQueue<MessageBody>();
                mapQueue.put(name, blockingQueue);
                return blockingQueue;
            }
        }finally {
            reentrantLock.unlock();
        }
    }

    @Override
    public boolean push(String queueName, MessageBody messageBody) {
        if(!MessageListener.queueMap.containsKey(queueName)){
            logger.warn("队列 【{}】不存在消费监听，消息被丢弃！",queueName);
           return false;
        }
        if (mapQueue.containsKey(queueName)) {
            // offer on an unbounded LinkedBlockingQueue does not reject, so push reports success.
            mapQueue.get(queueName).offer(messageBody);
        } else {
            initQueue(queueName).offer(messageBody);
        }
        return true;
    }

    @Override
    public MessageBody blockPoll(String queueName) {
        if (mapQueue.containsKey(queueName)) {
            BlockingQueue<MessageBody> blockingQueue = mapQueue.get(queueName);
            try {
                // 60*60*1000 = 3,600,000 ms, one hour; a timeout or interrupt returns null, and
                // the consumer loop polls again.
                return blockingQueue.poll(60*60*1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }else{
            // A poll before any push creates the queue and returns null at once, without waiting.
            initQueue(queueName);
        }
        return null;
    }
}
