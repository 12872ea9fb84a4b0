/*
 * Finds every method annotated with MsgListener under the com.galnonor package and runs each one
 * as a consumer of the queue its annotation names. init fills the static method map once when the
 * bean starts. initMethod must run after it: it resolves a target object for each method,
 * registers the queue name in queueMap and starts a dedicated thread. Each thread blocks on
 * MessageUtils.receive, passes the message to the handler, records any handler error on the
 * message and, when the message asks for it, has MessageUtils write an event record.
 */
package com.galnonor.common.message;

import com.galnonor.common.message.annotation.MsgListener;
import com.galnonor.common.message.model.MessageBody;
import com.galnonor.common.utils.SpringUtils;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.persistence.entity.EntityDataFactory;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;

import org.reflections.Reflections;
import org.reflections.scanners.MethodAnnotationsScanner;
import org.reflections.util.ClasspathHelper;
import org.reflections.util.ConfigurationBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class MessageListener {
    private static final Logger logger = LoggerFactory.getLogger(EntityDataFactory.class);
    /**
     * Keyed by declaring class name plus method name, so same-named overloads in one class
     * collapse to a single entry.
     */
    private static final Map<String,Method> methodMap = new ConcurrentHashMap<>();
    /**
     * Used as a set of queue names that have a consumer; key and value are the same string.
     */
    public static final Map<String,String> queueMap=new ConcurrentHashMap<>();
    private static final String DEFAULT_SCAN_PACKAGE = "com.galnonor";

    @PostConstruct
    public void init() {
        // The map is static, so a second instance skips rescanning.
        if(methodMap.size()>0){
            return ;
        }
        logger.info("======扫描所消息处理监听事件========");
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.setUrls(ClasspathHelper.forPackage(DEFAULT_SCAN_PACKAGE)).setScanners(new MethodAnnotationsScanner());
        Reflections reflections = new Reflections(configurationBuilder);
        // Only method-level annotations are collected; MsgListener placed on a type is not picked
        // up by this scan.
        Set<Method> methodSet = reflections.getMethodsAnnotatedWith(MsgListener.class);
        for (Method method : methodSet) {
            methodMap.put(method.getDeclaringClass().getName() + "." + method.getName(), method);
        }
    }

    private class MessageReceive implements Runnable {
        private String queueName;
        private Method userMethod;
        private Object target;
        /**
         * The thread is created with this runnable but only started by initMethod.
         */
        private Thread thread=new Thread(this);
        MessageReceive(String queueName, Object target, Method userMethod) {
            this.queueName = queueName;
            this.userMethod = userMethod;
            this.target = target;
        }

        @Override
        public void run() {
            // Never exits; a null result from a timed-out or empty poll just loops back to poll
            // again.
            while (true) {
                MessageBody messageBody = MessageUtils.receive(queueName);
                if (messageBody != null) {
                    try {
                        // Allows non-public handlers; a handler whose parameters don't accept a
                        // single MessageBody fails with IllegalArgumentException and is recorded
                        // as an error.
                        userMethod.setAccessible(true);
                        userMethod.invoke(target, messageBody);
                        logger.info("出队成功！-"+queueName+"-消息类型-"+messageBody.getType().getName());
                    } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                        // The exception message (the handler's own, not the wrapper's empty one) is
                        // appended to any earlier error text so the event record shows both.
                        String error=messageBody.getErrorMsg() != null ? messageBody.getErrorMsg() : "";
                        Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                        // Texts are joined without a separator, e.g. an earlier "a" and a handler
                        // failure "b" give "ab".
                        messageBody.setErrorMsg(error+cause.getMessage());
                        logger.error("出队错误！-"+queueName+"-消息类型-"+messageBody.getType().getName());
                    } finally {
                        // Runs on success and failure alike, so the event record reflects either
                        // outcome.
                        if(messageBody.isWriteEvent()){
                            MessageUtils.receive(messageBody);
                        }
                    }
                }
            }
        }
        public Thread getThread() {
            return thread;
        }
    }

    public void initMethod() {
        for(Map.Entry<String,Method> entry:methodMap.entrySet()){
            Method method=entry.getValue();

            Class<?> clazz = method.getDeclaringClass();
            // A Spring bean is preferred, so the handler keeps its injected dependencies;
            // otherwise a no-arg instance is built reflectively, and classes that cannot be built
            // are skipped.
            Object target = SpringUtils.getBean(clazz);
            if (target == null) {
                try {
                    target = clazz.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            if (target == null) {
                continue;
            }
            MsgListener msgListener = method.getAnnotation(MsgListener.class);
            if (msgListener == null) {
                continue;
            }
            String queueName = msgListener.value();
            // An annotation left at its empty default registers no consumer.
            if (StringUtils.isEmpty(queueName)) {
                continue;
            }
            //设置队列
            queueMap.put(queueName, queueName);
            MessageReceive messageReceive=new MessageReceive(queueName,target,method);
            messageReceive.getThread().start();
        }
    }
}
