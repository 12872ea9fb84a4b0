/*
 * Reads workflow versions from WFVER and definitions from WFDEF, each method building its own
 * SqlMap with named parameters. The two version lookups share selectSql, which aliases columns to
 * Wfver property names, and both see only rows whose state is 'Y'.
 */
package com.galnonor.common.wf.dao.impl;

import com.galnonor.common.base.dao.impl.BaseDaoImpl;
import com.galnonor.common.wf.dao.WFverDao;
import com.galnonor.common.wf.persistent.Wfdef;
import com.galnonor.common.wf.persistent.Wfver;
import com.galnonor.persistence.sql.SqlMap;

import org.springframework.stereotype.Repository;

@Repository("wfverDao")
public class WFverDaoImpl extends BaseDaoImpl implements WFverDao  {

	private static final String selectSql = " select WFVER_ID as id, WFVER_WFID as wfid, WFVER_VERS as vers, WFVER_CONTENT as content, "+
			"WFVER_ZTLIST as ztlist, WFVER_MKID as mkid, WFVER_BZ as bz, WFVER_WHRID as whrid, WFVER_WHR as whr, WFVER_WHSJ as whsj,"+
			" WFVER_CJRID as cjrid, WFVER_CJR as cjr, WFVER_CJSJ as cjsj, WFVER_SYSVERSION as sysversion";
	@Override
	public Wfver getLastWfVer(String wfid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append(selectSql);
		sqlMap.append("from WFVER ");
		sqlMap.append("where WFVER_WFID= :WFVER_WFID ");
		sqlMap.append("and WFVER_STATE= 'Y'");
		// keep only the highest version of this workflow
		sqlMap.append("  and exists(select MAX(WFVER_VERS)");
		sqlMap.append("             from WFVER A");
		sqlMap.append("             where A.WFVER_WFID = WFVER.WFVER_WFID");
		sqlMap.append("             having MAX(WFVER_VERS) = WFVER.WFVER_VERS)");
		sqlMap.append("order by WFVER_WFID, WFVER_VERS desc");
		sqlMap.setParamValue("WFVER_WFID", wfid);
		return sqlMap.queryEntity(Wfver.class);
	}

	@Override
	public Wfver getWfVerByid(String wfverid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append(selectSql);
		sqlMap.append("from WFVER ");
		sqlMap.append("where WFVER_ID= :WFVER_ID ");
		sqlMap.append("and WFVER_STATE= 'Y'");
		sqlMap.append("order by WFVER_WFID, WFVER_VERS desc");
		sqlMap.setParamValue("WFVER_ID", wfverid);
		return sqlMap.queryEntity(Wfver.class);
	}
	

    @Override
    public Wfdef query(String wfid) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append("select WFDEF.* from WFDEF where WFDEF_WFID = :wfid");
        sqlMap.setParamValue("wfid", wfid);
        return sqlMap.queryEntity(Wfdef.class);
    }

}
