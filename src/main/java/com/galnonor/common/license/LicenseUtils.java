/*
 * Static holder of the shared registration state and of the algorithms for serial and registration
 * numbers. registered starts true and regMode starts as DataBase until the service overwrites
 * them; regInfoCatch is the cache that refresh fills and registerErrorMessage reads. A serial
 * number is derived from a salted MD5 of a MAC address, and checkSerialNo recomputes it for each
 * local interface. buildRegNo interleaves a hash of serial, expiry and user limit with those last
 * two values in hex.
 */
package com.galnonor.common.license;

import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.MD5Utils;
import com.galnonor.common.utils.NetTools;
import com.galnonor.common.utils.StringUtils;

import java.net.InetAddress;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LicenseUtils {

	protected static AtomicBoolean registered = new AtomicBoolean(true);

	protected static LicenseMode regMode = LicenseMode.DataBase;
	protected static LicenseInfo regInfoCatch = new LicenseInfo();

	public static String DATE_FORMAT = "yyyyMMdd";

	// 产生序列号
	public static String createSerial(String hardNo) {
		// 机器码MD5
		String md5Serial = MD5Utils.getMD5WithSalt(hardNo);
		// Digest characters at positions 1, 4, 7 and so on go into slots 0, 1, 2 and so on. With a
		// 32-character digest, that fills slots 0 to 10, and slot 11 takes digest character 0.
		char[] serial = new char[12];
		for (int i = 1; i < md5Serial.length(); i++) {
			if (i % 3 == 1) {
				serial[i / 3] = md5Serial.charAt(i);
			}
		}
		serial[serial.length - 1] = md5Serial.charAt(0);
		return new String(serial).toUpperCase();
	}

	public static LicenseInfo createSerial() {
		List<InetAddress> inetAddresses = NetTools.getInetAddresses();
		// An empty address list yields null. If no interface gives a non-blank MAC, the result is
		// a LicenseInfo with no hardno or serialno set; otherwise only the first usable interface
		// counts.
		if (inetAddresses.isEmpty()) {
			return null;
		}
		LicenseInfo liceseInfo = new LicenseInfo();
		for (InetAddress inetAddress : inetAddresses) {
			try {
				String mac = NetTools.getMACAddress(inetAddress);
				if (mac == null || mac.trim().length() == 0) {
					continue;
				}
				liceseInfo.setHardno(mac);
				liceseInfo.setSerialno(createSerial(liceseInfo.getHardno()));
				break;
			} catch (Exception e) {
				continue;
			}
		}
		return liceseInfo;
	}

	// 验证序列号
	public static boolean checkSerialNo(LicenseInfo liceseInfo) {
		if (liceseInfo == null) {
			return false;
		}
		List<InetAddress> inetAddresses = NetTools.getInetAddresses();
		// An empty address list counts as a serial match. Otherwise a match on any single
		// interface is enough, and interfaces that throw or have blank MACs are skipped.
		if (inetAddresses.isEmpty()) {
			return true;
		}
		for (InetAddress inetAddress : inetAddresses) {
			try {
				String mac = NetTools.getMACAddress(inetAddress);
				if (mac == null || mac.trim().length() == 0) {
					continue;
				}
				if (StringUtils.equalsIgnoreCase(createSerial(mac), liceseInfo.getSerialno())) {
					return true;
				}
			} catch (Exception e) {
				continue;
			}
		}
		return false;
	}

	// 生成注册码
	protected static String buildRegNo(String serialNo, Date date, int licenseNo) {

		// For example, 100 becomes "64" and then "00064" after padding. A negative value such as
		// -1 gives "ffffffff", of which only the first five characters are placed below, though
		// all eight enter the hash.
		String limit = Integer.toHexString(licenseNo);
		// The yyyyMMdd string is read as a decimal int and rewritten in hex. Every 8-digit value
		// is below 0x5F5E100, so it fits the 7-character zero-padded field.
		String exprieStr = String.format("%7s",
				Integer.toHexString(Integer.parseInt(DateUtils.formatDate(date, DATE_FORMAT)))).replace(" ", "0");
		String limitStr = String.format("%5s", limit).replace(" ", "0");

		// The hash covers serial, expiry and limit together, so changing any one of them changes
		// the 13 check characters taken below.
		String md5 = serialNo + exprieStr + limitStr;
		md5 = MD5Utils.getMD5WithSalt(md5.toUpperCase());
		md5 = md5.substring(0, 13);
		// 注册码共29位：13位校验字符、7位到期日期、5位用户数，以4个'-'分为5组
		int exprieIndex = 0;
		int limitIndex = 0;
		int keyIndex = 0;
		char[] chars = new char[13 + 3 + 7 + 5 + 1];
		// Limit characters sit at indices 1, 9, 13, 18 and 24, and expiry characters at 2, 3, 6,
		// 8, 14, 19 and 21. Dashes at 5, 11, 17 and 23 leave five groups of five, and the hash
		// characters fill the remaining slots in order.
		for (int i = 0; i < chars.length; i++) {
			switch (i) {
				case 1:
				case 9:
				case 13:
				case 18:
				case 24:
					chars[i] = limitStr.charAt(limitIndex++);
					break;
				case 2:
				case 3:
				case 6:
				case 8:
				case 14:
				case 19:
				case 21:
					chars[i] = exprieStr.charAt(exprieIndex++);
					break;
				case 5:
				case 11:
				case 17:
				case 23:
					chars[i] = '-';
					break;
				default:
					chars[i] = md5.charAt(keyIndex++);
					break;
			}
		}
		// check compares with StringUtils.equals, which is case-sensitive, so a stored
		// registration number must be uppercase to match.
		return new String(chars).toUpperCase();
	}

	public static boolean isRegistered() {
		return registered.get();
	}

	public static String registerErrorMessage() {
		return regInfoCatch.getErrorMsg();
	}
}
