package com.galnonor.common.business.service;

import com.galnonor.common.base.service.BaseService;

/**
 * Sequences are keyed by category plus prefix. assembleOrderID zero-pads the number so that prefix
 * plus digits reach orderLen: prefix "SO", sequence 42 and length 8 give SO000042.
 * rollbackSequence refuses any decrease that would leave zero or less. Option values are read for
 * the current user, and a blank value reads as 0.
 */
public interface CommonService extends BaseService {

	/**
	 * @Description 获取字符串选项值
	 *
	 * @param optsymbol 选项代码
	 * @return String 选项值
	 */
	String getStringOptionValue(String optsymbol);

	/**
	 * @Description 获取整数选项值
	 *
	 * @param optsymbol 选项代码
	 * @return int    选项值
	 */
	int getIntOptionValue(String optsymbol);

	/**
	 * @Description 获取浮点选选项
	 *
	 * @param optsymbol 选项代码
	 * @return float 选项值
	 */
	float getFloatOptionValue(String optsymbol);

	/**
	 * @Description  获取单号，自动处理单号各种策略
	 *
	 * @param flid 单号分类
	 * @param orderPrefix 前缀
	 * @param orderLen 单号长度
	 * @return
	 */
	String getOrderID(String flid, String orderPrefix, int orderLen);

	/**
	 * @Description  根据前缀、值、单号长度组装单号
	 *
	 * @param orderPrefix
	 * @param orderSeq
	 * @param orderLen
	 * @return
	 */
	String assembleOrderID(String orderPrefix, int orderSeq, int orderLen);

	/**
	 * @Description  根据分类和前缀获取序号
	 *
	 * @param flid 分类
	 * @param prefix 前缀
	 * @return
	 */
	int getSequence(String flid, String prefix);

	/**
	 * @Description  根据分类和前缀获取序号，并且修改递增的步长
	 *
	 * @param flid 分类
	 * @param prefix 前缀
	 * @param incSize 步长
	 * @return
	 */
	int getSequence(String flid, String prefix, int incSize);

	/**
	 * @Description  根据分类、前缀获取序号，并且不进行自增
	 *
	 * @param flid 分类
	 * @param prefix 前缀
	 * @return
	 */
	int getSequenceNotIncrease(String flid, String prefix);

	/**
	 * @Description  将当前序号减少重新进行使用
	 *
	 * @param flid 分类
	 * @param prefix 前缀
	 * @param dec 步长
	 * @param currval 当前序号
	 * @return
	 */
	boolean rollbackSequence(String flid, String prefix, int dec, int currval);

	/**
	 * @Description  获取服务器日期和时间
	 *
	 * @return
	 */
	String getServerDateTime();

	/**
	 * @Description  测试查询语句是否正确
	 *
	 * @param querySql
	 * @return
	 */
	boolean checkSelectSql(String querySql);
	
	/**
	 * @Description 返回系统名称
	 *
	 * @return
	 */
	String getApplicationName();

}
