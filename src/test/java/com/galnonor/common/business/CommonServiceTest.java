/*
 * Checks CommonService against the database. It covers counters kept per category and prefix,
 * order ids built from them, option values read from XTCS with per-user and per-role overrides in
 * XTCSSZ, and the validation of select SQL reported through ReturnData. setUp empties the four
 * tables involved and logs in as u1, so each counter restarts and only the rows a test inserts are
 * seen.
 */
package com.galnonor.common.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galnonor.DbTestBase;
import com.galnonor.common.business.service.CommonService;
import com.galnonor.common.utils.ThreadContext;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

/** CommonService against MariaDB: sequences, order ids, option values, checkSelectSql. */
public class CommonServiceTest extends DbTestBase {

	@Autowired
	private CommonService commonService;

	@Before
	public void setUp() {
		clearTables("AUTOINC", "XTCS", "XTCSSZ", "USERROLES");
		login("u1", null);
	}

	@Test
	public void sequences() {
		// A new counter starts at 1, each call adds 1, and a step of 5 takes 2 to 7.
		assertEquals(1, commonService.getSequence("S", "P"));
		assertEquals(2, commonService.getSequence("S", "P"));
		assertEquals(7, commonService.getSequence("S", "P", 5));
		// Reads without changing the value; an unknown prefix gives -1.
		assertEquals(7, commonService.getSequenceNotIncrease("S", "P"));
		assertEquals(-1, commonService.getSequenceNotIncrease("S", "NONE"));

		// Taking 5 off while the current value is 7 restores 2.
		assertTrue(commonService.rollbackSequence("S", "P", 5, 7));
		assertEquals(2, commonService.getSequenceNotIncrease("S", "P"));
		assertFalse(commonService.rollbackSequence("S", "P", 1, 7)); // not the current value
		assertFalse(commonService.rollbackSequence("S", "P", 2, 2)); // would reach 0

		// Total length 8 with prefix PO leaves six zero-padded digits.
		assertEquals("PO000001", commonService.getOrderID("ORD", "PO", 8));
		assertEquals("PO000002", commonService.getOrderID("ORD", "PO", 8));
		// When prefix plus number is already longer than the length, the number is appended
		// unpadded and nothing is cut: 3+4 chars against 5, 5+1 against 3.
		assertEquals("ABC1234", commonService.assembleOrderID("ABC", 1234, 5));
		assertEquals("ABCDE7", commonService.assembleOrderID("ABCDE", 7, 3));
	}

	@Test
	public void optionValues() {
		jdbc.update("insert into XTCS values ('O_USER', 'd'), ('O_ROLE', 'd'), ('O_ALL', 'd'), ('O_DEF', 'd'),"
				+ " ('O_INT', '7'), ('O_FLT', '1.5'), ('O_SPACED', ' 8 '), ('O_BLANK', ' ')");
		jdbc.update("insert into USERROLES values ('U1', 'R1'), ('U2', 'R2')");
		jdbc.update("insert into XTCSSZ values ('O_USER', 'U2', null, ' ', 'other'), ('O_USER', 'U1', null, ' ', 'user'),"
				+ " ('O_USER', null, null, ' ', 'all'), ('O_ROLE', null, 'R2', ' ', 'role2'),"
				+ " ('O_ROLE', null, 'R1', ' ', 'role'), ('O_ROLE', ' ', ' ', ' ', 'all'),"
				+ " ('O_ALL', 'U2', null, ' ', 'other'), ('O_ALL', ' ', null, ' ', 'all')");

		// u1 matches the U1 row, which wins over the all-users row and U2's row.
		assertEquals("user", commonService.getStringOptionValue("O_USER"));
		// u1 belongs to R1 through USERROLES, so R1's value wins over R2's and the blank all row.
		assertEquals("role", commonService.getStringOptionValue("O_ROLE"));
		assertEquals("all", commonService.getStringOptionValue("O_ALL"));
		// With no XTCSSZ row, the XTCS value is used; an unknown option gives "" as text and 0 as
		// a number.
		assertEquals("d", commonService.getStringOptionValue("O_DEF"));
		assertEquals("", commonService.getStringOptionValue("O_NONE"));
		assertEquals(7, commonService.getIntOptionValue("O_INT"));
		assertEquals(0, commonService.getIntOptionValue("O_NONE"));
		assertEquals(1.5f, commonService.getFloatOptionValue("O_FLT"), 0f);
		// blanks around a number are ignored, a blank value counts as none
		assertEquals(8, commonService.getIntOptionValue("O_SPACED"));
		assertEquals(0, commonService.getIntOptionValue("O_BLANK"));
		assertEquals(0f, commonService.getFloatOptionValue("O_BLANK"), 0f);

		// The default name applies without SYS001; right after the insert the new value is read,
		// so nothing stale is held.
		assertEquals("示例应用", commonService.getApplicationName());
		jdbc.update("insert into XTCS values ('SYS001', 'ERP')");
		assertEquals("ERP", commonService.getApplicationName());
	}

	@Test
	public void checkSelectSql() {
		// A named parameter such as :id is accepted by the check.
		assertTrue(commonService.checkSelectSql("select XTCS_CSID from XTCS where XTCS_CSID = :id"));
		assertTrue(ThreadContext.getReturnData().isSuccess());
		assertFalse(commonService.checkSelectSql("select NO_SUCH_COLUMN from XTCS"));
		assertFalse(ThreadContext.getReturnData().isSuccess());
		// The failure message includes the database's complaint naming the bad column.
		assertTrue(ThreadContext.getReturnData().getMessage().contains("NO_SUCH_COLUMN"));
	}
}
