package com.galnonor.common.wf.dao;

import com.galnonor.common.base.dao.BaseDao;
import com.galnonor.common.wf.model.User;
import com.galnonor.common.wf.persistent.WFAWT;
import com.galnonor.common.wf.persistent.WFInst;

import java.util.List;
import java.util.Map;

/**
 * 
 * 类WFInstDao.java的实现描述：WFInstDao持久化类
 */
public interface WFInstDao extends BaseDao {
    
    /**
     * 
     * 方法 getWfinst描述:获取流程信息
     * @param instId
     * @return
     */
    WFInst getWfinst(String instId);
    
    /**
     * 
     * 方法 createInst描述:创建流程信息
     * @param wfId
     * @param userId
     * @param userName
     * @param nodeId
     * @param nodeName
     * @param title
     * @param url
     * @return
     */
    String createInst(String wfId, String userId, String userName, String nodeId, String nodeName, String title, String url);
    
    /**
     * 
     * 方法 updateInst描述:更新流程信息
     * @param wfinst
     */
    void updateInst(WFInst wfinst);
    
    /**
     * 
     * 方法 deleteWFInst 描述：删除流程信息
     * @param instId
     * @return
     */
    Boolean deleteWFInst(String instId);
    
    /**
     * 
     * 方法 getUserListbyUserIdList 描述：根据工号 得到用户list
     * @param userIds
     * @return
     */
    List<User> getUserListbyUserIdList(String userIds);
    
    /**
     * 
     * 方法 getAllUserList 描述：获取所有用户list
     * @return
     */
    List<User> getAllUserList();
    
    /**
     * 
     * 方法 getUserListByRoles 描述：根据角色获取用户集合
     * @param roles
     * @return
     */
    List<User> getUserListByRoles(String roles);

    /**
     * 
     * 方法 getMywork描述:获取我的工作list
     *@param userId
     * @return
     */
    List<WFInst> getMywork(String userId);
    
    /**
     * 
     * 方法 getMyHandle描述:获取我经手的工作
     *@param userId
     * @return
     */
    List<WFInst> getMyHandle(String userId);
    
    /**
     * 
     * 方法 getVarUserList描述:获取变量用户组
     * @param sql
     * @param params
     * @return
     */
    List<User> getVarUserList(String sql, Map<String, Object> params);
  
    /**
     * 
     * 方法 getUserListByUserGroup描述:获取用户组信息
     * @param userGroup
     * @return
     */
    List<User> getUserListByUserGroup(String userGroup );
    
    /**
     * 
     * 方法 getVarVariant 描述：获取表达式的值 执行sql语句，返回结果 
     * @param sql
     * @param params
     * @return
     */
    Object getVarVariant(String sql, Map<String, Object> params);
    
    /**
     * 
     * 方法 getWfdef描述:获取流程定义以流程标识
     * @param wfId
     * @return
     */
    String getWfdef(String wfId);
    
    /**
     * 
     * 方法 loadWFawt描述:获取流程下的待办
     * @param userId
     * @return
     */
    List<WFAWT> loadWFawt(String userId);
    
    /**
     * 
     * 方法 getUserListByLCSP 描述：根据用户 得到用户的直接领导
     * @param lcid
     * @param sqrid
     * @return
     */
   List<User> getUserListByLCSP(String lcid, String sqrid);
 
}
