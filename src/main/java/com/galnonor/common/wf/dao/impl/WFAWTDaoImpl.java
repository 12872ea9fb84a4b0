/*
 * Stores and reads pending work items (WFAWT rows) through SqlMap, which builds SQL from appended
 * fragments and binds :name placeholders to the values given with setParamValue. createWFAWT
 * inserts one row from a WFAWT bean, and the two deletes remove either all of an instance's rows
 * or just one user's. The queries join WFINST on the instance id to add its URL and left join a
 * user table for a display name, mapping the aliased columns onto WFAWT properties. Each method
 * builds its own SqlMap, so calls share no state.
 */
package com.galnonor.common.wf.dao.impl;

import com.galnonor.common.base.dao.impl.BaseDaoImpl;
import com.galnonor.common.wf.dao.WFAWTDao;
import com.galnonor.common.wf.persistent.WFAWT;
import com.galnonor.persistence.sql.SqlMap;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * 类WFAWTDaoImpl.java的实现描述：待办数据操作实现类
 */
@Repository("wfawtDao")
public class WFAWTDaoImpl extends BaseDaoImpl implements WFAWTDao {

    /**
     * Returns true for any nonzero affected-row count reported by execute and false only when it
     * reports 0.
     */
    @Override
    public Boolean createWFAWT(WFAWT wfawt) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("insert into WFAWT(");
        sqlMap.append("  WFAWT_WFID, WFAWT_INSTID, WFAWT_NODEID, ");
        sqlMap.append("  WFAWT_NODENAME, WFAWT_WUSERID, WFAWT_PERNODEID, WFAWT_PRENODENAME,");
        sqlMap.append("  WFAWT_PREUSERID, WFAWT_TITLE, WFAWT_CONTENT, WFAWT_ACTION, ");
        sqlMap.append("  WFAWT_ACTIONTIME");
        sqlMap.append(")");
        // Each :name placeholder must match a setParamValue key below exactly, or that column is
        // not bound.
        sqlMap.append("values(:WFAWT_WFID, :WFAWT_INSTID, :WFAWT_NODEID,");
        sqlMap.append("  :WFAWT_NODENAME, :WFAWT_WUSERID, :WFAWT_PERNODEID, :WFAWT_PRENODENAME, ");
        sqlMap.append("  :WFAWT_PREUSERID, :WFAWT_TITLE, :WFAWT_CONTENT, :WFAWT_ACTION, ");
        sqlMap.append(" :WFAWT_ACTIONTIME");
        sqlMap.append(")");
        sqlMap.setParamValue("WFAWT_WFID", wfawt.getWfId());
        sqlMap.setParamValue("WFAWT_INSTID", wfawt.getInstId());
        sqlMap.setParamValue("WFAWT_NODEID", wfawt.getNodeId());
        sqlMap.setParamValue("WFAWT_NODENAME", wfawt.getNodeName());
        sqlMap.setParamValue("WFAWT_WUSERID", wfawt.getWUserId());
        // The previous node's id is stored in column WFAWT_PERNODEID, the same column the queries
        // read back as preNodeid.
        sqlMap.setParamValue("WFAWT_PERNODEID", wfawt.getPreNodeId());
        sqlMap.setParamValue("WFAWT_PRENODENAME", wfawt.getPreNodeName());
        sqlMap.setParamValue("WFAWT_PREUSERID", wfawt.getPreUserId());
        sqlMap.setParamValue("WFAWT_TITLE", wfawt.getTitle());
        sqlMap.setParamValue("WFAWT_CONTENT", wfawt.getContent());
        sqlMap.setParamValue("WFAWT_ACTION", wfawt.getAction());
        sqlMap.setParamValue("WFAWT_ACTIONTIME", wfawt.getActionTime());
        int rcount = sqlMap.execute();
        if (rcount == 0) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void deleteWFAWT(String instid) {
        // Removes every pending item of the instance, whichever user it belongs to.
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("delete from WFAWT where WFAWT_INSTID = :WFAWT_INSTID");
        sqlMap.setParamValue("WFAWT_INSTID", instid);
        sqlMap.execute();
    }

    @Override
    public void deleteWFAWT(String instid, String userid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("delete from WFAWT");
        sqlMap.append("where WFAWT_INSTID = :WFAWT_INSTID");
        sqlMap.append("  and WFAWT_WUSERID = :WFAWT_WUSERID");
        sqlMap.setParamValue("WFAWT_INSTID", instid);
        sqlMap.setParamValue("WFAWT_WUSERID", userid);
        sqlMap.execute();
    }

    @Override
    public List<WFAWT> getWFAWT(String userid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFAWT_WFID as wfid, WFAWT_INSTID as instid, ");
        sqlMap.append("  WFAWT_NODEID as nodeid, WFAWT_NODENAME as nodeName, WFAWT_WUSERID as wUserid, ");
        sqlMap.append("  WFAWT_PERNODEID as preNodeid, WFAWT_PRENODENAME as preNodeName,");
        sqlMap.append("  WFAWT_PREUSERID as preUserid, WFAWT_TITLE as title, WFAWT_CONTENT as content, ");
        sqlMap.append("  WFAWT_ACTION as action, WFAWT_ACTIONTIME as actionTime, user_name as preUserName, ");
        sqlMap.append("  WFINST_URL as url");
        // The comma join plus the WFINST_INSTID = WFAWT_INSTID condition works as an inner join,
        // so items whose instance row is missing are left out.
        sqlMap.append("from WFINST, WFAWT");
        sqlMap.append("  left join sys_user on User_login_name = WFAWT_PREUSERID");
        sqlMap.append("where WFINST_INSTID = WFAWT_INSTID and WFAWT_WUSERID = :WFAWT_WUSERID");
        sqlMap.setParamValue("WFAWT_WUSERID", userid);
        return sqlMap.query(WFAWT.class);
    }

    @Override
    public List<WFAWT> getWFAWT(String userid, String wfId) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFAWT_WFID as wfid, WFAWT_INSTID as instid, WFAWT_NODEID as nodeid, WFAWT_NODENAME as nodeName, "); 
        sqlMap.append("  WFAWT_WUSERID as wUserid, WFAWT_PERNODEID as preNodeid, WFAWT_PRENODENAME as preNodeName, "); 
        sqlMap.append("  WFAWT_PREUSERID as preUserid, WFAWT_TITLE as title, WFAWT_CONTENT as content, WFAWT_ACTION as action, "); 
        sqlMap.append("  WFAWT_ACTIONTIME as actionTime, USERS_USERNAME as preUserName, WFINST_URL as url ");
        sqlMap.append("from WFINST, WFAWT "); 
        sqlMap.append("  left join USERS on USERS_USERID = WFAWT_PREUSERID "); 
        sqlMap.append("where WFINST_INSTID = WFAWT_INSTID and WFAWT_WUSERID = :WFAWT_WUSERID "); 
        sqlMap.append("  and WFAWT_WUSERID = :WFAWT_WUSERID "); 
        sqlMap.append("  and WFAWT_WFID = :WFAWT_WFID ");
        sqlMap.setParamValue("WFAWT_WUSERID", userid);
        sqlMap.setParamValue("WFAWT_WFID", wfId);
        return sqlMap.query(WFAWT.class);
    }

    @Override
    public WFAWT getWFAWTByInstID(String instId) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFAWT_WFID as wfid, WFAWT_INSTID as instid, WFAWT_NODEID as nodeid, WFAWT_NODENAME as nodeName, "); 
        sqlMap.append("  WFAWT_WUSERID as wUserid, WFAWT_PERNODEID as preNodeid, WFAWT_PRENODENAME as preNodeName, "); 
        sqlMap.append("  WFAWT_PREUSERID as preUserid, WFAWT_TITLE as title, WFAWT_CONTENT as content, WFAWT_ACTION as action, ");
        sqlMap.append("  WFAWT_ACTIONTIME as actionTime, USERS_USERNAME as wUserName, WFINST_URL as url ");
        sqlMap.append("from WFINST, WFAWT  ");
        sqlMap.append("  left join USERS on USERS_USERID = WFAWT_WUSERID");
        sqlMap.append("where WFINST_INSTID = WFAWT_INSTID and WFINST_INSTID = :WFINST_INSTID ");
        sqlMap.setParamValue("WFINST_INSTID", instId);
        return sqlMap.queryEntity(WFAWT.class);
    }

}
