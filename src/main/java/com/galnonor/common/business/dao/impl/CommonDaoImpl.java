/*
 * Keeps numbered counters in the AUTOINC table, one row per business id and prefix pair, and reads
 * option values from XTCS and XTCSSZ. getSequence advances a counter by compare-and-set: it reads
 * the current value, then updates only where the stored value still equals the one read, retrying
 * up to 32 times while the update matches no row. getSequenceNotIncrease reads without changing
 * anything, and rollbackSequence lowers a counter under the same guard. Each counter method turns
 * a null flid or prefix into a single space, so null and " " address the same row.
 */
package com.galnonor.common.business.dao.impl;

import com.galnonor.common.base.dao.impl.BaseDaoImpl;
import com.galnonor.common.business.dao.CommonDao;
import com.galnonor.common.business.persistent.Autoinc;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.persistence.sql.SqlMap;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository("commonDao")
public class CommonDaoImpl extends BaseDaoImpl implements CommonDao {
    /** 创建Sequence */
    private int createSequence(String flid, String prefix, int incSize) {
        // 0 doubles as the failure marker that getSequence retries on.
        int result = 0;
        //根据特殊的要求使用不同分区
        flid = flid == null ? " " : flid;
        prefix = prefix == null ? " " : prefix;
        try {
            SqlMap sqlMap = new SqlMap();
            sqlMap.append("select AUTOINC_FLID, AUTOINC_PREFIX, AUTOINC_VALUE");
            sqlMap.append("from AUTOINC");
            sqlMap.append("where AUTOINC_FLID = :AUTOINC_FLID and AUTOINC_PREFIX = :AUTOINC_PREFIX");
            sqlMap.setParamValue("AUTOINC_FLID", flid);
            sqlMap.setParamValue("AUTOINC_PREFIX", prefix);
            List<Autoinc> list = sqlMap.query(Autoinc.class);
            // With no row yet, the counter starts at incSize, so a first call with incSize 1
            // returns 1.
            if (list.size() <= 0) {
                // 如果不存在 插入新数据返回
                result = incSize;
                sqlMap.clear();
                sqlMap.append("insert into AUTOINC(AUTOINC_FLID, AUTOINC_PREFIX, AUTOINC_VALUE)");
                sqlMap.append("values(:AUTOINC_FLID, :AUTOINC_PREFIX, :AUTOINC_VALUE)");
                sqlMap.setParamValue("AUTOINC_FLID", flid);
                sqlMap.setParamValue("AUTOINC_PREFIX", prefix);
                sqlMap.setParamValue("AUTOINC_VALUE", incSize);
                // A row count of 0 resets result to 0, which makes getSequence call again.
                if (sqlMap.execute() == 0) {
                    // 序号更新失败
                    result = 0;
                }
            } else {
                // 如果存在 将序号 + incSize => update
                int value = list.get(0).getValue() + incSize;
                sqlMap.clear();
                sqlMap.append("update AUTOINC set AUTOINC_VALUE = :AUTOINC_VALUE");
                sqlMap.append("where AUTOINC_FLID= :AUTOINC_FLID and AUTOINC_PREFIX= :AUTOINC_PREFIX");
                // Matching the old value too makes this a compare-and-set. If another caller moved
                // the counter from 5 to 6 after this read, the update to 6 matches no row, execute
                // returns 0 and getSequence retries with a fresh read.
                sqlMap.append("  and AUTOINC_VALUE = :OLD_AUTOINC_VALUE");
                sqlMap.setParamValue("AUTOINC_FLID", flid);
                sqlMap.setParamValue("AUTOINC_PREFIX", prefix);
                sqlMap.setParamValue("AUTOINC_VALUE", value);
                sqlMap.setParamValue("OLD_AUTOINC_VALUE", list.get(0).getValue());
                if (sqlMap.execute() == 0) {
                    // 序号更新失败
                    result = 0;
                } else {
                    // With a stored value of 10 and incSize 3, the row becomes 13 and 13 is
                    // returned, so this call spends values 11 to 13.
                    result = value;
                }
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, and result keeps its last value: 0 unless it
            // was already set before the failure.
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getSequence(String flid, String prefix){
        // Single-step form, so the result is one more than the value stored before the call.
        return getSequence(flid, prefix, 1);
    }
    
    @Override
    public int getSequence(String flid, String prefix, int incSize) {
        // The for header calls createSequence after each pass of its empty body, at most 32 times,
        // and stops at the first non-zero value. After 32 zero results, 0 is returned.
        int result = 0;
        // 循环获取,直到出现正常结果,最多尝试32次
        for (int i = 0; result == 0 && i < 32; result = createSequence(flid, prefix, incSize), i++);
        return result;
    }

    @Override
    public Object getOptionValue(String userid, String csid, String yxy) {
        // Unions four sources for one parameter id: values set for the user, values set for any
        // role the user holds, values with blank user and role, and the parameter's own XTCS_QSZ
        // with a space as XTCSSZ_YXY.
        SqlMap sqlMap = new SqlMap();

        // 先尝试4种配置情况
        // 1:标准，业务员存在情况下，精确配置
        sqlMap.append("select XTCS_CSID, XTCSSZ_YXY, XTCSSZ_CSZ");
        sqlMap.append("from XTCS, XTCSSZ");
        sqlMap.append("where XTCS_CSID=XTCSSZ_CSID and XTCS_CSID = :pCSID");
        sqlMap.append("  and XTCSSZ_USERID = :pUSERID");
        // 2:角色配置方式
        sqlMap.append("union all");
        sqlMap.append("select XTCS_CSID, XTCSSZ_YXY, XTCSSZ_CSZ");
        sqlMap.append("from XTCS, XTCSSZ, USERROLES");
        sqlMap.append("where XTCS_CSID = XTCSSZ_CSID and USERROLES_ROLEID = XTCSSZ_ROLEID");
        sqlMap.append("  and XTCS_CSID = :pCSID and USERROLES_USERID = :pUSERID");
        // 3:全体配置方式
        sqlMap.append("union all");
        sqlMap.append("select XTCS_CSID, XTCSSZ_YXY, XTCSSZ_CSZ");
        sqlMap.append("from XTCS, XTCSSZ");
        // isnull(..., ' ') = ' ' treats a NULL user or role column the same as one holding a
        // single space.
        sqlMap.append("where XTCS_CSID = XTCSSZ_CSID and isnull(XTCSSZ_ROLEID, ' ') = ' ' ");
        sqlMap.append("  and isnull(XTCSSZ_USERID, ' ') = ' ' and XTCS_CSID = :pCSID");
        // 4:全无配置，使用默认值方式
        sqlMap.append("union all");
        sqlMap.append("select XTCS_CSID, ' ' as XTCSSZ_YXY, XTCS_QSZ as XTCSSZ_CSZ  ");
        sqlMap.append("from XTCS");
        sqlMap.append("where XTCS_CSID = :pCSID");

        sqlMap.setParamValue("pCSID", csid);
        sqlMap.setParamValue("pUSERID", userid);
        List<Map<String, Object>> list = sqlMap.queryMapList();
        // The first pass returns the value of the first row, in the order rows come back, whose
        // XTCSSZ_YXY equals yxy ignoring case.
        if (list != null) {
            for ( Map<String, Object> map: list) {
                if (map.get("XTCSSZ_YXY") != null && StringUtils.equalsIgnoreCase(map.get("XTCSSZ_YXY").toString(), yxy)) {
                    return map.get("XTCSSZ_CSZ");
                }
            }

            // The fallback takes the first row whose XTCSSZ_YXY is a single space, a set that
            // includes the default row from the fourth select. Null comes back only when neither
            // pass matches.
            for (Map<String, Object> map: list) {
                if (map.get("XTCSSZ_YXY") != null && StringUtils.equalsIgnoreCase(map.get("XTCSSZ_YXY").toString(), " ")) {
                    return map.get("XTCSSZ_CSZ");
                }
            }
        }
        return null;
    }

    @Override
    public int getSequenceNotIncrease(String flid, String prefix) {
        //根据特殊的要求使用不同分区
        flid = flid == null ? " " : flid;
        prefix = prefix == null ? " " : prefix;
        try {
            SqlMap sqlMap = new SqlMap();
            sqlMap.append("select AUTOINC_FLID, AUTOINC_PREFIX, AUTOINC_VALUE");
            sqlMap.append("from AUTOINC");
            sqlMap.append("where AUTOINC_FLID = :AUTOINC_FLID and AUTOINC_PREFIX = :AUTOINC_PREFIX");
            sqlMap.setParamValue("AUTOINC_FLID", flid);
            sqlMap.setParamValue("AUTOINC_PREFIX", prefix);
            List<Autoinc> list = sqlMap.query(Autoinc.class);
            // -1 is returned both for a missing row and for a failed query, while 0 is a real
            // stored value.
            if (list.size() <= 0) {
                return -1;
            }
            return list.get(0).getValue();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public int rollbackSequence(String flid, String prefix, int decSize, int curValue) {
        // 根据特殊的要求使用不同分区
        flid = flid == null ? " " : flid;
        prefix = prefix == null ? " " : prefix;

        SqlMap sqlMap = new SqlMap();
        sqlMap.append("update AUTOINC set AUTOINC_VALUE = :AUTOINC_VALUE");
        sqlMap.append("where AUTOINC_FLID= :AUTOINC_FLID and AUTOINC_PREFIX= :AUTOINC_PREFIX");
        sqlMap.append("  and AUTOINC_VALUE = :OLD_AUTOINC_VALUE");
        sqlMap.setParamValue("AUTOINC_FLID", flid);
        sqlMap.setParamValue("AUTOINC_PREFIX", prefix);
        // Sets the counter to curValue minus decSize only while it still equals curValue, so
        // curValue 13 and decSize 3 give 10. If another caller has moved it since, 0 rows change
        // and 0 is returned, with no retry.
        sqlMap.setParamValue("AUTOINC_VALUE", curValue - decSize);
        sqlMap.setParamValue("OLD_AUTOINC_VALUE", curValue);
        return sqlMap.execute();
    }
}
