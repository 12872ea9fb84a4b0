package com.galnonor.common.wf.dao;

import com.galnonor.common.base.dao.BaseDao;
import com.galnonor.common.wf.persistent.WFAWT;

import java.util.List;

/**
 * 
* 类WFAWTDao.java的实现描述：待办数据操作接口层
 */
public interface WFAWTDao extends BaseDao {

	/**
	 * 
	 * 方法 createWFAWT描述:流程审批后创建待办
	 * @param wfawt
	 * @return
	 */
	Boolean createWFAWT(WFAWT wfawt);
	
	/**
	 * 
	 * 方法 deleteWFAWT描述:删除流程下的所有待办
	 * @param instid
	 */
	void deleteWFAWT(String instid);
	
	/**
	 * 
	 * 方法 deleteWFAWT描述:删除流程下自己的待办
	 * @param instid
	 * @param userid
	 */
	void deleteWFAWT(String instid, String userid);
	
	/**
	 * 
	 * 方法 getWFAWT描述:查询该用户下的待办工作
	 * @param userid
	 * @return
	 */
	List<WFAWT> getWFAWT(String userid);
	
	/**
	 * 
	 * 方法 getWFAWT描述:查询该用户在指定流程下的待办工作
	 * @param userid
	 * @param wfId
	 * @return
	 */
	List<WFAWT> getWFAWT(String userid,String wfId);
	
	/**
	 * 
	 * 方法 getWFAWTByInstID描述:获取流程信息
	 * @param instId
	 * @return
	 */
	WFAWT getWFAWTByInstID(String instId);

}
