/*
 * Checks how the license service builds a serial number and refuses registration, in DataBase mode
 * and then in developer mode. No valid registration number is produced, so every check is expected
 * to fail, and the test asserts which error message each failure leaves on the LicenseInfo.
 * Several expectations depend on whether the machine has network addresses, so those assertions
 * sit behind NetTools checks.
 */
package com.galnonor.common.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.After;
import org.junit.Test;

import com.galnonor.common.utils.NetTools;

/**
 * The check refuses; no valid registration number is made here.
 */
public class LicenseServiceImplTest {
	/**
	 * A plain instance, not a Spring bean; JUnit makes a new test object, and so a new service,
	 * for each test method.
	 */
	private final LicenseServiceImpl service = new LicenseServiceImpl();

	/**
	 * LicenseUtils.regMode is static and outlives the test, so the switch to Devloper in
	 * checkRefuses is undone here.
	 */
	@After
	public void mode() {
		LicenseUtils.regMode = LicenseMode.DataBase;
	}

	/**
	 * Builds a LicenseInfo with a fixed regno that does not match, license -1 and an expiry date
	 * 30 days ahead; 30*24*60*60 is 2,592,000 as an int, and the 1000L factor makes the product
	 * 2,592,000,000 a long, which is above the int maximum.
	 */
	private static LicenseInfo info(String serial, Date actiontime) {
		LicenseInfo info = new LicenseInfo();
		info.setSerialno(serial);
		info.setRegno("ABCDE-FGHIJ-KLMNO-PQRST-UVWXY");
		info.setActiontime(actiontime);
		info.setLicense(-1);
		info.setDate(new Date(System.currentTimeMillis() + 30 * 24 * 60 * 60 * 1000L));
		return info;
	}

	@Test
	public void newSerialNo() {
		LicenseInfo info = service.newSerialNo();
		// With no network addresses newSerialNo yields null; otherwise it must yield an info
		// object.
		if (NetTools.getInetAddresses().isEmpty()) {
			assertNull(info);
			return;
		}
		assertNotNull(info);
		// The serial checks run only when a hardware number was found: it must be 12 upper-case
		// hex digits and equal to createSerial of that number.
		if (info.getHardno() != null) {
			assertTrue(info.getSerialno().matches("[0-9A-F]{12}"));
			assertEquals(LicenseUtils.createSerial(info.getHardno()), info.getSerialno());
			assertTrue(LicenseUtils.checkSerialNo(info));
		}
	}

	@Test
	public void checkRefuses() {
		service.init();
		assertEquals(LicenseMode.DataBase, service.getLicenseMode());
		assertFalse(service.check(null));

		// a serial of another machine, made more than 12 hours ago
		LicenseInfo old = info("000000000000", new Date(System.currentTimeMillis() - 13 * 60 * 60 * 1000L));
		// 13 hours is 46,800,000 ms, past the 12-hour window, so this serial fails before the
		// registration number is looked at and no database update is requested.
		if (!NetTools.getInetAddresses().isEmpty()) {
			assertFalse(service.check(old));
			assertEquals("系统未正确注册！", old.getErrorMsg());
			assertFalse(old.isNeedUpdateDB());
		}

		// a fresh serial reaches the registration number, which is wrong
		LicenseInfo wrongRegNo = info("000000000000", new Date());
		// With an actiontime of now the check gets as far as the registration number, and this
		// assertion runs whether or not the machine has network addresses.
		assertFalse(service.check(wrongRegNo));
		assertEquals("注册号不正确！", wrongRegNo.getErrorMsg());

		// refresh keeps the refusal and its message
		service.refresh(info("000000000000", new Date()));
		// refresh stores the outcome in LicenseUtils' static state, which is read back here.
		assertFalse(LicenseUtils.isRegistered());
		assertEquals("注册号不正确！", LicenseUtils.registerErrorMessage());

		// developer mode refuses a serial of another machine outright
		if (!NetTools.getInetAddresses().isEmpty()) {
			// Restored to DataBase by the @After method.
			LicenseUtils.regMode = LicenseMode.Devloper;
			LicenseInfo dev = info("000000000000", new Date());
			assertFalse(service.check(dev));
			assertEquals("序列号不正确！", dev.getErrorMsg());
		}
	}
}
