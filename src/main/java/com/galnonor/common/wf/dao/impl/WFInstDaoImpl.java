/*
 * Reads and writes workflow instance rows in WFINST, and resolves lists of users from USERS
 * through roles, groups, the WFLCSP table or SQL supplied by the caller. Each method builds a new
 * SqlMap, appends SQL text, binds named parameters by their :NAME placeholders, then executes it
 * or queries rows into entities through the column aliases. The only state the methods share is
 * the constant column list. Waiting-user and handled-user columns hold comma-wrapped id strings:
 * createInst writes them and getMyHandle matches them with LIKE.
 */
package com.galnonor.common.wf.dao.impl;

import com.galnonor.common.base.dao.impl.BaseDaoImpl;
import com.galnonor.common.utils.CodeStrategy;
import com.galnonor.common.wf.dao.WFInstDao;
import com.galnonor.common.wf.model.User;
import com.galnonor.common.wf.persistent.WFAWT;
import com.galnonor.common.wf.persistent.WFInst;
import com.galnonor.common.wf.persistent.Wfdef;
import com.galnonor.persistence.sql.SqlMap;
import com.galnonor.persistence.sql.SqlUtil;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * Description: 流程实例数据操作
 */
@Repository("wfinstDao")
public class WFInstDaoImpl extends BaseDaoImpl implements WFInstDao {

    /**
     * The aliases map WFINST columns onto WFInst properties. The text holds no FROM clause, so a
     * caller such as getWfinst appends its own from and where clauses.
     */
    private final static String selectsql =
            "select WFINST_WFID as wfid, WFINST_INSTID as instid,   " +
                    "WFINST_CREATEUSERID as createUserId, WFINST_NODEID as nodeId,   " +
                    "WFINST_NODENAME as nodeName, WFINST_WUSERID as wUserId,   " +
                    "WFINST_WUSERNAME as wUserName, WFINST_HUSERID as hUserId,   " +
                    "WFINST_HUSERNAME as hUserName, WFINST_LOCKED as locked,   " +
                    "WFINST_TITLE as title, WFINST_URL as url ";

    /**
     * 描述：获取流程实例
     */
    @Override
    public WFInst getWfinst(String instId) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(selectsql);
        sqlMap.append("from WFINST");
        sqlMap.append("where WFINST_INSTID = :WFINST_INSTID");
        sqlMap.setParamValue("WFINST_INSTID", instId);
        return sqlMap.queryEntity(WFInst.class);
    }

    /**
     * 描述：创建
     */
    @Override
    public String createInst(String wfid, String userID, String userName, String nodeId, String nodeName, String title, String url) {
        String result = "";
        String sql = "insert into WFINST(WFINST_WFID, WFINST_INSTID, WFINST_CREATEUSERID, WFINST_NODEID, " +
                " WFINST_NODENAME, WFINST_WUSERID, WFINST_WUSERNAME, WFINST_HUSERID, WFINST_HUSERNAME, " +
                " WFINST_LOCKED, WFINST_TITLE, WFINST_URL)" +
                "values(:WFINST_WFID, :WFINST_INSTID, :WFINST_CREATEUSERID, :WFINST_NODEID, " +
                " :WFINST_NODENAME, :WFINST_WUSERID, :WFINST_WUSERNAME, :WFINST_HUSERID, :WFINST_HUSERNAME, " +
                " :WFINST_LOCKED, :WFINST_TITLE, :WFINST_URL)";
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(sql);
        // The instance id is generated here, before the insert runs, and becomes the return value
        // when the insert succeeds.
        result = CodeStrategy.getUUID();

        sqlMap.setParamValue("WFINST_WFID", wfid);
        sqlMap.setParamValue("WFINST_INSTID", result);
        sqlMap.setParamValue("WFINST_CREATEUSERID", userID);
        sqlMap.setParamValue("WFINST_NODEID", nodeId);
        sqlMap.setParamValue("WFINST_NODENAME", nodeName);
        // Ids and names are wrapped in commas, so user "u1" is stored as ",u1,". A pattern like
        // "%,u1,%" then matches the whole id and not "u10".
        sqlMap.setParamValue("WFINST_WUSERID", "," + userID + ",");
        sqlMap.setParamValue("WFINST_WUSERNAME", "," + userName + ",");
        // A new instance has no handlers yet, so both handled-user columns start as empty strings.
        sqlMap.setParamValue("WFINST_HUSERID", "");
        sqlMap.setParamValue("WFINST_HUSERNAME", "");
        sqlMap.setParamValue("WFINST_LOCKED", "N");
        sqlMap.setParamValue("WFINST_TITLE", title);
        sqlMap.setParamValue("WFINST_URL", url);

        // If the insert affects no row, the generated id is discarded and "" is returned, so
        // callers must treat an empty result as a failed create.
        if ((sqlMap.execute()) == 0) result = "";
        return result;
    }

    /**
     * 描述：更新
     */
    @Override
    public void updateInst(WFInst wfinst) {
        // Only the node and user columns are rewritten. Workflow id, creator, lock flag, title and
        // url keep their inserted values. Each value replaces the stored one, so callers must pass
        // the complete comma-wrapped lists.
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("update WFINST set WFINST_NODEID = :WFINST_NODEID,");
        sqlMap.append("  WFINST_NODENAME = :WFINST_NODENAME, ");
        sqlMap.append("  WFINST_WUSERID = :WFINST_WUSERID,");
        sqlMap.append("  WFINST_WUSERNAME = :WFINST_WUSERNAME,");
        sqlMap.append("  WFINST_HUSERID = :WFINST_HUSERID,");
        sqlMap.append("  WFINST_HUSERNAME = :WFINST_HUSERNAME ");
        sqlMap.append("where WFINST_INSTID = :WFINST_INSTID");

        sqlMap.setParamValue("WFINST_NODEID", wfinst.getNodeId());
        sqlMap.setParamValue("WFINST_NODENAME", wfinst.getNodeName());
        sqlMap.setParamValue("WFINST_WUSERID", wfinst.getWUserId());
        sqlMap.setParamValue("WFINST_WUSERNAME", wfinst.getWUserName());
        sqlMap.setParamValue("WFINST_HUSERID", wfinst.getHUserId());
        sqlMap.setParamValue("WFINST_HUSERNAME", wfinst.getHUserName());
        sqlMap.setParamValue("WFINST_INSTID", wfinst.getInstId());

        sqlMap.execute();
    }

    /**
     * 描述：删除流程实例
     */
    @Override
    public Boolean deleteWFInst(String instid) {
        // Both a delete that matches no row and any exception thrown while building or running it
        // come back as false.
        try {
            SqlMap sqlMap = new SqlMap();
            sqlMap.append("delete from WFINST where WFINST_INSTID = :WFINST_INSTID");
            sqlMap.setParamValue("WFINST_INSTID", instid);
            if (sqlMap.execute() == 0) return false;
            else return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * 描述：获取用户
     */
    @Override
    public List<User> getUserListbyUserIdList(String users) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select USERS_USERID as ID, USERS_USERNAME as name");
        sqlMap.append("from   USERS ");
        sqlMap.append("where 1=1 ");
        // The comma list is split into an array for SqlUtil.getWhereEqualSql, and "1=1" lets that
        // condition follow with "and". Java's split keeps a leading empty element and drops
        // trailing ones, so ",u1,u2," becomes "", "u1", "u2". A null argument throws before any
        // query runs.
        sqlMap.append("  and " + SqlUtil.getWhereEqualSql("USERS_USERID", users.split(",")));

        return sqlMap.query(User.class);
    }

    /**
     * 描述：获取所有用户
     */
    @Override
    public List<User> getAllUserList() {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select USERS_USERID as ID, USERS_USERNAME as name  ");
        // isnull turns NULL into 'N', so a user with null USERS_TYBZ is kept and a null
        // USERS_SUPERUSER counts as not super. Only rows with TYBZ 'Y' or a SUPERUSER value other
        // than 'N' are left out.
        sqlMap.append("from USERS where 1=1 and isnull(USERS_TYBZ, 'N') <> 'Y' and  isnull(USERS_SUPERUSER, 'N') = 'N' ");
        return sqlMap.query(User.class);
    }

    /**
     * 描述：获取变量用户
     */
    @Override
    public List<User> getVarUserList(String sql, Map params) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(sql);
        // SqlMap parses the named parameters out of the caller's SQL. Each one is bound from the
        // map by its name, and Map.get gives null for a missing key. Map entries the SQL does not
        // name are ignored.
        List<SqlMap.Param> list = sqlMap.getParams();
        for (SqlMap.Param param : list) {
            sqlMap.setParamValue(param.getParamName(), params.get(param.getParamName()));
        }
        return sqlMap.query(User.class);
    }

    /**
     * 描述：获取角色用户
     */
    @Override
    public List<User> getUserListByRoles(String roleid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select USERS_USERID as id, USERS_USERNAME as name");
        sqlMap.append("from USERROLES, USERS ");
        sqlMap.append("where USERROLES_USERID = USERS_USERID ");
        sqlMap.append("  and USERROLES_ROLEID = :USERROLES_ROLEID");
        sqlMap.setParamValue("USERROLES_ROLEID", roleid);
        return sqlMap.query(User.class);
    }

    /**
     * 描述：获取用户组用户
     */
    @Override
    public List<User> getUserListByUserGroup(String userGroup) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select USERS_USERID as id, USERS_USERNAME as name");
        sqlMap.append("from UG, UGMX, USERS");
        sqlMap.append("where UG_UGID = UGMX_UGID");
        sqlMap.append("  and UGMX_USERID = USERS_USERID");
        sqlMap.append("  and UG_UGID = :UG_UGID");
        sqlMap.setParamValue("UG_UGID", userGroup);
        return sqlMap.query(User.class);
    }

    /**
     * 描述：获取我的工作
     */
    @Override
    public List<WFInst> getMywork(String userid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFINST_NODENAME as nodeName, WFINST_WUSERNAME as wUserName, WFINST_WFID as wfId, ");
        // The left join keeps instances that have no WFLOG rows, and for them the max action time
        // is null.
        sqlMap.append("  WFINST_TITLE as title, max(WFLOG_ACTIONTIME) as ACTION_TIME ");
        sqlMap.append("from WFINST");
        sqlMap.append("  left join WFLOG on WFLOG_INSTID = WFINST_INSTID");
        sqlMap.append("where WFINST_CREATEUSERID = :WFINST_CREATEUSERID ");
        sqlMap.append("  and WFINST_NODEID <> :WFINST_NODEID ");
        // Grouping folds the joined log rows back to one row for each distinct combination of node
        // name, waiting names, title and workflow id.
        sqlMap.append("group by WFINST_NODENAME, WFINST_WUSERNAME, WFINST_TITLE, WFINST_WFID");
        sqlMap.setParamValue("WFINST_CREATEUSERID", userid);
        // Instances whose node id is "9999" are left out of this list, and the same value is
        // excluded in getMyHandle.
        sqlMap.setParamValue("WFINST_NODEID", "9999");
        return sqlMap.query(WFInst.class);
    }

    /**
     * 描述：获取我处理过的流程实例
     */
    @Override
    public List<WFInst> getMyHandle(String userid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFINST_NODENAME as nodeName, WFINST_WUSERNAME as wUserName, ");
        sqlMap.append("  WFINST_TITLE as title ");
        sqlMap.append("from WFINST ");
        sqlMap.append("where WFINST_HUSERID like :WFINST_HUSERID ");
        sqlMap.append("  and WFINST_NODEID <> :WFINST_NODEID");
        // The pattern matches the comma-wrapped form written by createInst, so for userid "u1" it
        // becomes "%,u1,%".
        sqlMap.setParamValue("WFINST_HUSERID", "%," + userid + ",%");
        sqlMap.setParamValue("WFINST_NODEID", "9999");
        return sqlMap.query(WFInst.class);
    }

    /**
     * 描述：获取对象
     */
    @Override
    public Object getVarVariant(String sql, Map<String, Object> params) {
        // A blank statement returns null without running any query.
        if (StringUtils.isBlank(sql)) return null;
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(sql);
        // Unlike getVarUserList, this binds every map entry whether or not the SQL names it.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sqlMap.setParamValue(entry.getKey(), entry.getValue());
        }
        List<Map<String, Object>> maps = sqlMap.queryMapList();
        // No rows, a null first row, or a row with no columns all give null, the same result as a
        // blank statement.
        if (maps == null || maps.size() == 0) return null;
        Map<String, Object> firstRow = maps.get(0);
        if (firstRow == null || firstRow.entrySet().size() == 0) return null;
        // The result is the first value of the first row. Which column counts as first depends on
        // the iteration order of the map returned by queryMapList.
        return firstRow.values().iterator().next();
    }

    /**
     * 描述：流程定义
     */
    @Override
    public String getWfdef(String wfid) {
        // A blank id returns "" without a query. A missing row or blank content also returns ""
        // below, so callers never receive null.
        if (StringUtils.isBlank(wfid)) return "";
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFDEF_CONTENT from WFDEF where WFDEF_WFID = :WFDEF_WFID");
        sqlMap.setParamValue("WFDEF_WFID", wfid);
        Wfdef wfdef = sqlMap.queryEntity(Wfdef.class);
        if (wfdef == null || StringUtils.isBlank(wfdef.getContent())) return "";
        return wfdef.getContent();
    }

    /**
     * 描述：获取用户的流程待办
     */
    @Override
    public List<WFAWT> loadWFawt(String userId) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFAWT_WFID as wfid, WFAWT_INSTID as instid, ");
        sqlMap.append("WFAWT_NODEID as nodeid, WFAWT_NODENAME as nodeName, WFAWT_WUSERID as wUserid, ");
        sqlMap.append("WFAWT_PERNODEID as preNodeid, WFAWT_PRENODENAME as preNodeName,");
        sqlMap.append("WFAWT_PREUSERID as preUserid, WFAWT_TITLE as title, WFAWT_CONTENT as content, ");
        sqlMap.append("WFAWT_ACTION as action, WFAWT_ACTIONTIME as actionTime, USERS_USERNAME as preUserName,");
        sqlMap.append("WFINST_URL as url");
        sqlMap.append("from WFINST, WFAWT");
        // The left join leaves preUserName null when WFAWT_PREUSERID has no USERS row. The inner
        // join to WFINST supplies the url and drops tasks without an instance.
        sqlMap.append("  left join USERS on USERS_USERID = WFAWT_PREUSERID");
        // Tasks are matched on an exact WFAWT_WUSERID value, not through the comma-wrapped LIKE
        // pattern used for WFINST.
        sqlMap.append("where WFINST_INSTID = WFAWT_INSTID and WFAWT_WUSERID = :WFAWT_WUSERID ");
        sqlMap.setParamValue("WFAWT_WUSERID", userId);
        return sqlMap.query(WFAWT.class);
    }

    /**
     * 描述：获取审批人
     */
    @Override
    public List<User> getUserListByLCSP(String lcid, String sqrid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFLCSP_SPRID as id, USERS_USERNAME as name");
        sqlMap.append("from WFLCSP");
        sqlMap.append("  left join USERS on USERS_USERID = WFLCSP_SPRID");
        sqlMap.append("where WFLCSP_LCID=:WFLCSP_LCID");
        // The exists clause keeps a WFLCSP row for lcid only if some row with the same lcid names
        // it as WFLCSP_PID and has sqrid as approver. For example, if row B has PID equal to row
        // A's id and SPRID equal to sqrid, then A's approver is returned.
        sqlMap.append("  and exists(select 1 from WFLCSP A");
        sqlMap.append("             where A.WFLCSP_LCID = WFLCSP.WFLCSP_LCID");
        sqlMap.append("               and A.WFLCSP_PID = WFLCSP.WFLCSP_ID");
        sqlMap.append("               and A.WFLCSP_SPRID = :WFLCSP_SPRID)");
        sqlMap.setParamValue("WFLCSP_LCID", lcid);
        sqlMap.setParamValue("WFLCSP_SPRID", sqrid);
        return sqlMap.query(User.class);
    }

}
