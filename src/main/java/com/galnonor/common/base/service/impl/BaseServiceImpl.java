/*
 * Gives service implementations helpers that write results into the per-thread ReturnData kept by
 * ThreadContext, plus helpers that raise the application's exception types. Each exception helper
 * always throws, so code after a call to one is never reached.
 */
package com.galnonor.common.base.service.impl;

import com.galnonor.common.base.service.BaseService;
import com.galnonor.common.exception.ApplicationException;
import com.galnonor.common.exception.ParamNullException;
import com.galnonor.common.exception.RecordNullException;
import com.galnonor.common.utils.ReturnData;
import com.galnonor.common.utils.ThreadContext;

public abstract class BaseServiceImpl implements BaseService {

    /**
     * 直接将出错的内容作为返回信息处理
     *
     * @param value
     */
    protected void setReturnMessage(String value) {
        // Marks the thread's result as failed and uses the same string as both code and message,
        // so "X" gives code X and message X.
        ReturnData rd = ThreadContext.getReturnData();
        rd.setSuccess(false);
        rd.setCode(value);
        rd.setMessage(value);
    }

    /**
     * 添加返回数据
     *
     * @param key
     * @param value
     */
    public void addReturnData(String key, Object value) {
        ThreadContext.addReturnData(key, value);
    }

    /**
     * 添加返回数据
     *
     * @param value
     */
    public void addReturnData(Object value) {
        ThreadContext.addReturnData(value);
    }

    /**
     * Declared void but never returns normally, so a caller that must produce a value after this
     * call still needs its own return or throw to compile.
     */
    protected void newException(String message) {
        throw new ApplicationException(message);
    }

    protected void newException(String code, String message) {
        throw new ApplicationException(code, message);
    }

    /**
     * 出错，参数为空的时候
     */
    protected void paramNullException(String message) {
        throw new ParamNullException(message);
    }

    protected void paramNullException() {
        throw new ParamNullException();
    }

    /**
     * 出错，找不到记录的时候
     */
    protected void recordNullException(String message) {
        throw new RecordNullException(message);
    }

    protected void recordNullException() {
        throw new RecordNullException();
    }
}
