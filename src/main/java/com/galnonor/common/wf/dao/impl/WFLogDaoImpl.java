/*
 * Records and reads the step history of workflow instances in table WFLOG. Each method builds its
 * own SqlMap, appends SQL text, binds named parameters, then executes or maps the rows. Calls
 * share no state; the only shared piece is the constant column list selectSql. insertWflog writes
 * one row per step. The readers look an instance up by id to find the step that led into a node,
 * the users who acted while staying at a node, the latest forward row from node '0000', or the
 * whole history in either time order. deleteWflog drops an instance's whole history.
 */
package com.galnonor.common.wf.dao.impl;

import com.galnonor.common.base.dao.impl.BaseDaoImpl;
import com.galnonor.common.business.service.CommonService;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.wf.WFConst;
import com.galnonor.common.wf.dao.WFLogDao;
import com.galnonor.common.wf.model.User;
import com.galnonor.common.wf.persistent.WFLog;
import com.galnonor.persistence.sql.SqlMap;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository( "wflogDao" )
public class WFLogDaoImpl extends BaseDaoImpl implements WFLogDao {
	
	@Autowired
	CommonService commonService;

	/**
	 * Each column is aliased to a WFLog property name so query(WFLog.class) can fill the object.
	 * The text ends in a space so the appended "from WFLOG" follows cleanly.
	 */
	private static final String selectSql = 
			"select WFLOG_ID as id, WFLOG_WFID as wfid, WFLOG_INSTID as instId, "+
			"   WFLOG_NODEID as nodeid, WFLOG_NODENAME as nodename, WFLOG_WUSERID as wUserId,   "+ 
			"WFLOG_WUSERNAME as wUserName, WFLOG_NEXTNODEID as nextNodeid, WFLOG_NEXTNODENAME as nextNodeName,   "+ 
			"WFLOG_NEXTUSERID as nextUserid, WFLOG_NEXTUSERNAME as nextUserName,   "+
			"WFLOG_ACTION as action, WFLOG_ACTIONUSERID as actionUserid,   "+
			"WFLOG_ACTIONUSERNAME as actionUserName, WFLOG_ACTIONTIME as actionTime,  "+
			"WFLOG_COMMENT as comment ";

	@Override
	public Boolean insertWflog(WFLog wflog) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("insert into WFLOG(");
		sqlMap.append("	WFLOG_ID, WFLOG_WFID, WFLOG_INSTID, WFLOG_NODEID, ");
		sqlMap.append("	WFLOG_NODENAME, WFLOG_WUSERID, WFLOG_WUSERNAME, WFLOG_NEXTNODEID, ");
		sqlMap.append("	WFLOG_NEXTNODENAME, WFLOG_NEXTUSERID, WFLOG_NEXTUSERNAME, WFLOG_ACTION, ");
		sqlMap.append("	WFLOG_ACTIONUSERID, WFLOG_ACTIONUSERNAME, WFLOG_ACTIONTIME, WFLOG_COMMENT");
		sqlMap.append(")");
		sqlMap.append("values(:WFLOG_ID, :WFLOG_WFID, :WFLOG_INSTID, :WFLOG_NODEID,");
		sqlMap.append("	:WFLOG_NODENAME, :WFLOG_WUSERID, :WFLOG_WUSERNAME, :WFLOG_NEXTNODEID, ");
		sqlMap.append("	:WFLOG_NEXTNODENAME, :WFLOG_NEXTUSERID, :WFLOG_NEXTUSERNAME, :WFLOG_ACTION, ");
		sqlMap.append("	:WFLOG_ACTIONUSERID, :WFLOG_ACTIONUSERNAME, :WFLOG_ACTIONTIME, :WFLOG_COMMENT");
		sqlMap.append(")");
		// The key is always a fresh UUID, so any id already set on wflog is ignored and repeated
		// calls insert separate rows.
		sqlMap.setParamValue("WFLOG_ID",StringUtils.getUUID());
		sqlMap.setParamValue("WFLOG_WFID",wflog.getWfId());
		sqlMap.setParamValue("WFLOG_INSTID", wflog.getInstId());
		sqlMap.setParamValue("WFLOG_NODEID", wflog.getNodeId());
		sqlMap.setParamValue("WFLOG_NODENAME",wflog.getNodeName());
		sqlMap.setParamValue("WFLOG_WUSERID", wflog.getwUserId());
		sqlMap.setParamValue("WFLOG_WUSERNAME", wflog.getwUserName());
		sqlMap.setParamValue("WFLOG_NEXTNODEID", wflog.getNextNodeId());
		sqlMap.setParamValue("WFLOG_NEXTNODENAME", wflog.getNextNodeName());
		sqlMap.setParamValue("WFLOG_NEXTUSERID", wflog.getNextUserId());
		sqlMap.setParamValue("WFLOG_NEXTUSERNAME", wflog.getNextUserName());
		sqlMap.setParamValue("WFLOG_ACTION", wflog.getAction());
		sqlMap.setParamValue("WFLOG_ACTIONUSERID", wflog.getActionUserId());
		sqlMap.setParamValue("WFLOG_ACTIONUSERNAME",wflog.getActionUserName());
		sqlMap.setParamValue("WFLOG_ACTIONTIME",wflog.getActionTime());
		sqlMap.setParamValue("WFLOG_COMMENT",wflog.getComment());
		if(sqlMap.execute()==0) {
			return false;
		}
		return true;
		
	}

	@Override
	public void deleteWflog(String instid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("delete from WFLOG where WFLOG_INSTID = :WFLOG_INSTID");
		sqlMap.setParamValue("WFLOG_INSTID", instid);
		sqlMap.execute();		
	}

	@Override
	public WFLog getPreNodeBylog(String wfid, String instid, String wfpid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append(selectSql);
		sqlMap.append("from WFLOG ");
		sqlMap.append("where WFLOG_WFID= :WFLOG_WFID and WFLOG_INSTID = :WFLOG_INSTID");
		sqlMap.append("  and WFLOG_NEXTNODEID = :WFLOG_NEXTNODEID and WFLOG_ACTION = :WFLOG_ACTION");
		sqlMap.append("  and WFLOG_NODEID <> :WFLOG_NODEID");
		sqlMap.append("order by WFLOG_ACTIONTIME desc");
		sqlMap.setParamValue("WFLOG_WFID", wfid);
		sqlMap.setParamValue("WFLOG_INSTID", instid);
		sqlMap.setParamValue("WFLOG_NEXTNODEID",wfpid);
		sqlMap.setParamValue("WFLOG_ACTION", WFConst.wfGo);
		sqlMap.setParamValue("WFLOG_NODEID", wfpid);
		List<WFLog> logList =  sqlMap.query(WFLog.class);
		if(CollectionUtils.isNotEmpty(logList)) {
			// Rows are sorted by action time descending, so index 0 is the most recent entry into
			// wfpid.
			return logList.get(0);
		}
		return null;
	}

	@Override
    public List<User> getCountersignNodeBylog(String wfid, String instid, String wfpid) {
	    SqlMap sqlMap = new SqlMap();
	    sqlMap.append("select distinct WFLOG_ACTIONUSERID as id, WFLOG_ACTIONUSERNAME as name");
	    sqlMap.append("from WFLOG");
	    sqlMap.append("where WFLOG_WFID= :WFLOG_WFID and WFLOG_INSTID = :WFLOG_INSTID");
	    sqlMap.append("  and WFLOG_NEXTNODEID = :WFLOG_NEXTNODEID");
	    sqlMap.append("  and WFLOG_NODEID = :WFLOG_NODEID");
	    sqlMap.setParamValue("WFLOG_WFID", wfid);
	    sqlMap.setParamValue("WFLOG_INSTID", instid);
	    sqlMap.setParamValue("WFLOG_NEXTNODEID",wfpid);
	    sqlMap.setParamValue("WFLOG_NODEID", wfpid);
	    List<User> userList =  sqlMap.query(User.class);
	    return userList == null ? Collections.emptyList() : userList;
    }
	
	@Override
	public List<WFLog> getPullbackNodeBylog(String instid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append(selectSql);
		sqlMap.append("from WFLOG ");
		sqlMap.append("where WFLOG_INSTID = :WFLOG_INSTID");
		sqlMap.append("order by WFLOG_ACTIONTIME desc");
		sqlMap.setParamValue("WFLOG_INSTID", instid);
		return sqlMap.query(WFLog.class);
	}

	@Override
	public WFLog getFirstNodeBylog(String wfid, String instid, String wfpid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append(selectSql);
		sqlMap.append("from WFLOG ");
		sqlMap.append("where WFLOG_WFID= :WFLOG_WFID and WFLOG_INSTID = :WFLOG_INSTID");
		sqlMap.append("  and WFLOG_NODEID = '0000'");
		sqlMap.append("  and WFLOG_ACTION = :WFLOG_ACTION");
		sqlMap.append("order by WFLOG_ACTIONTIME desc");
		sqlMap.setParamValue("WFLOG_WFID", wfid);
		sqlMap.setParamValue("WFLOG_INSTID", instid);
		sqlMap.setParamValue("WFLOG_ACTION", WFConst.wfGo);
		sqlMap.setParamValue("WFLOG_NODEID", wfpid);
		List<WFLog> logList =  sqlMap.query(WFLog.class);
		if(CollectionUtils.isNotEmpty(logList)) {
			return logList.get(0);
		}
		return null;
	}

	@Override
	public List<WFLog> queryLog(String instid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select ");
		sqlMap.append("	WFLOG_NODEID, WFLOG_NEXTNODEID, WFLOG_ACTION ");
		sqlMap.append("from WFLOG");
		sqlMap.append("where WFLOG_INSTID = :instid");
		sqlMap.setParamValue("instid", instid);
		sqlMap.append("order by WFLOG_ACTIONTIME ASC");
		return sqlMap.query(WFLog.class);
	}

}
