package com.galnonor.common.wf.dao;

import com.galnonor.common.base.dao.BaseDao;
import com.galnonor.common.wf.persistent.Wfdef;
import com.galnonor.common.wf.persistent.Wfver;

/**
 * 
* 类WFverDao.java的实现描述：WFverDao持久化类
 */
public interface WFverDao extends BaseDao{

    /**
     * 
     * 方法 getLastWfVer 描述：获取最新的流程定义版本
     * @param wfId
     * 流程标识
     * @return
     */
    Wfver getLastWfVer(String wfId);
    
    /**
     * 
     * 方法 getWfVerByid描述:获取版本
     * @param wfverid
     * @return
     */
    Wfver getWfVerByid(String wfverid);
    
    /**
     * 
     * 方法 query描述:查询流程定义
     * @param wfId
     * @return
     */
    Wfdef query(String wfId);
  
}
