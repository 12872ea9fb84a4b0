/*
 * Spring service registered as "license" that fixes the license mode at startup and keeps the
 * process-wide registration state in LicenseUtils' static fields. init chooses the mode from
 * config.properties. refresh copies a LicenseInfo into the shared cache and records check's
 * verdict in the registered flag and the cached error message. check tests the serial number
 * against local MAC addresses, then the registration number against a recomputed one, then the
 * user limit, then the expiry date. It stops at the first failure, writing an error message onto
 * the object it was given. In developer mode the component list is left out of the recomputed
 * number, and any serial mismatch fails at once.
 */
package com.galnonor.common.license;

import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.PropertiesUtil;

import java.util.Date;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("license")
public class LicenseServiceImpl implements LicenseService {
	/**
	 * Guards only refresh, so two refreshes cannot interleave their field copies into the shared
	 * cache.
	 */
	private Lock lock = new ReentrantLock();

	@PostConstruct
	public void init() {
		// Only "Devloper", "dev" or "developer" in any case select developer mode; any other value
		// selects DataBase mode.
		String sRegMode = PropertiesUtil.readProperty("config.properties", "reg.mode");
		if (StringUtils.equalsIgnoreCase(sRegMode, LicenseMode.Devloper.toString())
				|| StringUtils.equalsIgnoreCase(sRegMode, "dev") || StringUtils.equalsIgnoreCase(sRegMode, "developer")) {
			LicenseUtils.regMode = LicenseMode.Devloper;
		} else {
			LicenseUtils.regMode = LicenseMode.DataBase;
		}
	}

	@Override
	public LicenseMode getLicenseMode() {
		return LicenseUtils.regMode;
	}

	@Override
	public void refresh(LicenseInfo liceseInfo) {
		// tryLock does not wait: if another thread is refreshing, this call returns without
		// touching the cache.
		boolean success = lock.tryLock();
		if (success) {
			try {
				LicenseUtils.regInfoCatch.setName(liceseInfo.getName());
				LicenseUtils.regInfoCatch.setDate(liceseInfo.getDate());
				LicenseUtils.regInfoCatch.setLicense(liceseInfo.getLicense());
				LicenseUtils.regInfoCatch.setSerialno(liceseInfo.getSerialno());
				LicenseUtils.regInfoCatch.setRegno(liceseInfo.getRegno());
				LicenseUtils.regInfoCatch.setHardno(liceseInfo.getHardno());
				LicenseUtils.regInfoCatch.setActiontime(liceseInfo.getActiontime());
				LicenseUtils.regInfoCatch.setUserCount(liceseInfo.getUserCount());

				// The cached list is emptied first so components from an earlier refresh do not
				// linger beside the new ones.
				LicenseUtils.regInfoCatch.getZjList().clear();
				for (String s : liceseInfo.getZjList()) {
					LicenseUtils.regInfoCatch.getZjList().add(s);
				}
				// check writes errorMsg and needUpdateDB onto liceseInfo itself, which is why the
				// failure branch below reads the message from the argument rather than from the
				// cache.
				LicenseUtils.registered.set(check(liceseInfo));
				if (LicenseUtils.registered.get()) {
					LicenseUtils.regInfoCatch.setErrorMsg("");
				} else {
					if (StringUtils.isNotEmpty(liceseInfo.getErrorMsg())) {
						LicenseUtils.regInfoCatch.setErrorMsg(liceseInfo.getErrorMsg());
					} else {
						LicenseUtils.regInfoCatch.setErrorMsg("系统未正确注册！");
					}
				}
			} finally {
				lock.unlock();
			}

		}
	}

	@Override
	public String buildRegNumber(LicenseInfo liceseInfo, String type) {
		if (liceseInfo == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(liceseInfo.getSerialno() == null ? "" : liceseInfo.getSerialno()).append("_");
		// With type "P" in any case, each component is appended after the serial. For example,
		// serial "ABC" with components x and y gives "ABC_x_y_"; any other type gives just "ABC_".
		if (StringUtils.equalsIgnoreCase(type, "P")) {
			if (liceseInfo.getZjList() != null) {
				for (String s : liceseInfo.getZjList()) {
					builder.append(s).append("_");
				}
			}
		}
		return LicenseUtils.buildRegNo(builder.toString(), liceseInfo.getDate(), liceseInfo.getLicense());
	}

	/**
	 * Same prefix rule as buildRegNumber, but chosen by mode instead of a type argument: DataBase
	 * mode includes the components, developer mode omits them.
	 */
	private String buildRegNo(LicenseInfo liceseInfo) {
		if (liceseInfo == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder();
		builder.append(liceseInfo.getSerialno() == null ? "" : liceseInfo.getSerialno()).append("_");
		if (LicenseMode.Devloper != LicenseUtils.regMode) {
			if (liceseInfo.getZjList() != null) {
				for (String s : liceseInfo.getZjList()) {
					builder.append(s).append("_");
				}
			}
		}
		return LicenseUtils.buildRegNo(builder.toString(), liceseInfo.getDate(), liceseInfo.getLicense());
	}

	@Override
	public boolean check(LicenseInfo liceseInfo) {
		if (liceseInfo == null) {
			return false;
		}
		// 检查硬件信息、序列号
		if (LicenseUtils.checkSerialNo(liceseInfo)) {
			// needUpdateDB is true only when the serial matches a local MAC address.
			liceseInfo.setNeedUpdateDB(true);
		} else {
			liceseInfo.setNeedUpdateDB(false);
			// 开发模式下检查如果硬件变换，直接校验不通过
			if (LicenseUtils.regMode == LicenseMode.Devloper) {
				liceseInfo.setErrorMsg("序列号不正确！");
				return false;
			}
			// 检查界面生成硬件码时间是否超过12个小时
			if (DateUtils.getDateTime().getTime() - liceseInfo.getActiontime().getTime() > 12 * 60 * 60 * 1000L) {
				liceseInfo.setErrorMsg("系统未正确注册！");
				return false;
			}
		}
		String newRegNo = buildRegNo(liceseInfo);
		if (!StringUtils.equals(newRegNo, liceseInfo.getRegno())) {
			liceseInfo.setErrorMsg("注册号不正确！");
			return false;
		}

		// A negative license means no user limit. For example, a license of 10 fails with 11 users
		// and passes with exactly 10.
		if (liceseInfo.getLicense() > -1 && liceseInfo.getLicense() < liceseInfo.getUserCount()) {
			liceseInfo.setErrorMsg("用户总数超出许可用户数！");
			return false;
		}
		// A null date never expires. Because of the +1 ms, a date equal to DateUtils.getDate()
		// already counts as expired.
		if ((liceseInfo.getDate() != null) && liceseInfo.getDate().before(new Date(DateUtils.getDate().getTime() + 1))) {
			liceseInfo.setErrorMsg("注册信息已过期！");
			return false;
		}
		return true;
	}

	@Override
	public LicenseInfo newSerialNo() {
		return LicenseUtils.createSerial();
	}

}
