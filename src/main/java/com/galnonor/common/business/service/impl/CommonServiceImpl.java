/*
 * Spring service that reads user-scoped option values through CommonDao and coerces them to text,
 * int or float. It also gets sequence numbers and formats them as fixed-width order IDs, and
 * test-runs SELECT statements. Option reads send the current user's ID from UserInfoUtil with the
 * symbol, so results can differ per logged-in user. Methods marked NOT_SUPPORTED run with any
 * caller transaction suspended.
 */
package com.galnonor.common.business.service.impl;

import com.galnonor.common.base.service.impl.BaseServiceImpl;
import com.galnonor.common.business.dao.CommonDao;
import com.galnonor.common.business.service.CommonService;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.utils.UserInfoUtil;
import com.galnonor.persistence.sql.SqlMap;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service("commonService")
public class CommonServiceImpl extends BaseServiceImpl implements CommonService {

	@Autowired
	CommonDao commonDao;

	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	protected Object getOptionValue(String optSymbol) {
		return this.commonDao.getOptionValue(UserInfoUtil.getUserId(), optSymbol, " ");
	}

	@Override
	public String getStringOptionValue(String optSymbol) {
		Object value = this.getOptionValue(optSymbol);
		if (value == null) {
			return "";
		}

		return value.toString();
	}

	@Override
	public int getIntOptionValue(String optSymbol) {
		Object value = this.getOptionValue(optSymbol);
		// Null or blank gives 0, and so does any type other than Number or String. A Number is
		// truncated by intValue, so 3.9 becomes 3. A String is trimmed and parsed, throwing
		// NumberFormatException if it is not an integer.
		if (value == null || StringUtils.isBlank(value.toString())) {
			return 0;
		}

		if (value instanceof Number) {
			return ((Number) value).intValue();
		} else if (value instanceof String) {
			return Integer.parseInt(((String) value).trim());
		}
		return 0;
	}

	@Override
	public float getFloatOptionValue(String optSymbol) {
		Object value = this.getOptionValue(optSymbol);
		if (value == null || StringUtils.isBlank(value.toString())) {
			return 0;
		}
		return Float.parseFloat(value.toString());
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public String getOrderID(String flid, String orderPrefix, int orderLen) {
		int orderSeq = this.commonDao.getSequence(flid, orderPrefix);
		return this.assembleOrderID(orderPrefix, orderSeq, orderLen);
	}

	@Override
	public String assembleOrderID(String orderPrefix, int orderSeq, int orderLen) {
		String pre = StringUtils.trimToEmpty(orderPrefix);

		// A null prefix becomes empty, and the prefix counts toward orderLen, so the digits get
		// the rest. Example: prefix SO, sequence 42, length 8 gives width 6, format %s%06d, result
		// SO000042. If the prefix fills or exceeds orderLen the number is appended unpadded, and a
		// number wider than the width is never cut.
		int num_len = orderLen - pre.length();
		String format = null;

		if (num_len <= 0)
			format = "%s%d";
		else
			format = "%s%0" + num_len + "d";

		return String.format(format, pre, orderSeq);
	}

	@Override
	public String getServerDateTime() {
		return DateUtils.getDataTimeLongStr();
	}

	@Override
	public boolean checkSelectSql(String querySql) {
		// Runs the query for real with translation off and every named parameter bound to null. On
		// any exception its message becomes the return message and false is returned.
		SqlMap sqlMap = new SqlMap();
		try {
			sqlMap.setTranslate(false);
			sqlMap.append(querySql);
			List<String> paramList = new ArrayList<>();
			sqlMap.parseParams(querySql, paramList);
			for (String paramName : paramList) {
				sqlMap.setParamValue(paramName, null);
			}
			sqlMap.queryMapList();
			return true;
		} catch (Exception e) {
			this.setReturnMessage(e.getMessage());
			return false;
		}
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getSequence(String flid, String prefix, int incSize) {
		return commonDao.getSequence(flid, prefix, incSize);
	}

	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public int getSequence(String flid, String prefix) {
		return commonDao.getSequence(flid, prefix);
	}

	/**
	 * 获取值，不增长
	 */
	@Override
	public int getSequenceNotIncrease(String flid, String prefix) {
		return this.commonDao.getSequenceNotIncrease(flid, prefix);
	}

	/**
	 * 补偿机制
	 */
	@Override
	@Transactional(propagation = Propagation.NOT_SUPPORTED)
	public boolean rollbackSequence(String flid, String prefix, int dec, int currval) {
		// Refuses when the value would drop to zero or below: currval 5 with dec 5 returns false
		// without calling the DAO, while dec 2 proceeds. Success means the DAO returned exactly 1.
		if ((currval - dec) <= 0) {
			return false;
		}
		return this.commonDao.rollbackSequence(flid, prefix, dec, currval) == 1;
	}

	@Override
	public String getApplicationName() {
		String appName = this.getStringOptionValue("SYS001");
		return (StringUtils.isEmpty(appName) ? "示例应用" : appName);
	}

}
