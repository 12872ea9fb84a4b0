/*
 * Delegates pushes and blocking polls for each queue name to RedisConnection, which is fetched
 * from Spring on the first push or poll rather than at construction.
 */
package com.galnonor.common.message.queues;

import com.galnonor.common.message.model.MessageBody;
import com.galnonor.common.utils.RedisConnection;
import com.galnonor.common.utils.SpringUtils;

public class MsgRedisQueues implements MsgQueues {
    private RedisConnection redisConnection;

    private RedisConnection redisConnection() {
        if (redisConnection == null) {
            redisConnection = SpringUtils.getBean(RedisConnection.class);
        }
        return redisConnection;
    }

    @Override
    public boolean push(String queueName, MessageBody messageBody) {
        redisConnection().lSet(queueName, messageBody);
        // Always reports success; unlike the in-memory backend, it does not check for a registered
        // consumer.
        return true;
    }

    @Override
    public MessageBody blockPoll(String queueName) {
        Object obj = redisConnection().bLGet(queueName);
        // Anything that is not a MessageBody, including null, yields null.
        if (obj instanceof MessageBody) {
            return (MessageBody) obj;
        }
        return null;
    }
}
