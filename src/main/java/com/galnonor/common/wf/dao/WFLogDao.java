package com.galnonor.common.wf.dao;

import com.galnonor.common.base.dao.BaseDao;
import com.galnonor.common.wf.model.User;
import com.galnonor.common.wf.persistent.WFLog;

import java.util.List;

/**
 * 
* 类WFLogDao.java的实现描述：流程日志数据操作接口
 */
public interface WFLogDao extends BaseDao {
	/**
	 * 方法 insertWflog 描述：新增流程日志
	 * @param wflog
	 * @return
	 */
	Boolean insertWflog(WFLog wflog);
	
	/**
	 * 
	 * 方法 deleteWflog描述:删除流程日志
	 * @param instid
	 */
	void deleteWflog(String instid);
	
	/**
	 * 
	 * 方法 getPreNodeBylog描述:获取上个节点日志信息，为了回退
	 * @param wfid
	 * @param instid
	 * @param wfpid
	 * @return
	 */
	WFLog getPreNodeBylog(String wfid, String instid, String wfpid);
	
	/**
	 * 
	 * 方法 getCountersignNodeBylog描述:获取会签撤回
	 * @param wfid
	 * @param instid
	 * @param wfpid
	 * @return
	 */
	List<User> getCountersignNodeBylog(String wfid, String instid, String wfpid);
	
	/**
	 * 
	 * 方法 getPullbackNodeBylog描述:获取撤回节点
	 * @param instid
	 * @return
	 */
	List<WFLog> getPullbackNodeBylog(String instid);
	
	/**
	 * 
	 * 方法 getFirstNodeBylog描述:获取第一条日志
	 * @param wfid
	 * @param instid
	 * @param wfpid
	 * @return
	 */
	WFLog getFirstNodeBylog(String wfid, String instid, String wfpid);

	/**
	 * 
	 * 方法 queryLog描述:查询流程下的所有工作流日志
	 * @param instid
	 * @return
	 */
	List<WFLog> queryLog(String instid);
}
