/*
 * Contract for license handling: validating registration data and caching the result, generating a
 * hardware-based serial number, building registration numbers and reporting the active license
 * mode.
 */
package com.galnonor.common.license;

import com.galnonor.common.base.service.BaseService;

public interface LicenseService extends BaseService {
	/**
	 * 更新注册信息的缓存
	 * 
	 * @param liceseInfo
	 */
	public void refresh(LicenseInfo liceseInfo);

	/**
	 * 检查注册信息是否正确
	 * 
	 * @param liceseInfo
	 */
	public boolean check(LicenseInfo liceseInfo);

	/**
	 * 生成序列号
	 * 
	 * @return
	 */
	public LicenseInfo newSerialNo();

	/**
	 * LicenseUtils.regMode
	 * 
	 * @return
	 */
	public LicenseMode getLicenseMode();

	public String buildRegNumber(LicenseInfo liceseInfo, String type);

}
