/*
 * Exercises BaseDaoImpl's entity operations on the TESTBILL table in MariaDB: insert with
 * generated id, version and audit columns, lookup by key, id and filter entity, optimistic
 * versioned update, delete, batch calls and the attachment counter. Each test creates the table if
 * needed and empties it first, and results are checked both through the DAO and through plain
 * JDBC.
 */
package com.galnonor.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnonor.DbTestBase;
import com.galnonor.common.base.dao.impl.BaseDaoImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** GavelSql through BaseDaoImpl on an entity, against MariaDB. */
public class GavelSqlTest extends DbTestBase {

	/**
	 * An empty anonymous subclass, created directly rather than injected.
	 */
	private final BaseDaoImpl dao = new BaseDaoImpl() {
	};

	@Before
	public void setUp() {
		// The DDL uses IF NOT EXISTS, so it can run before every test; clearing the rows gives
		// each test an empty table.
		jdbc.execute(TestBill.DDL);
		clearTables("TESTBILL");
	}

	private TestBill insert(String name, int qty) {
		TestBill bill = new TestBill(name, qty, 1.5);
		// One row is inserted, and the id generated during the insert is left on the object.
		assertEquals(1, dao.insert(bill));
		return bill;
	}

	@Test
	public void insertFillsDefaultsAndSelects() {
		TestBill bill = insert("A", 2);
		// The uuid code strategy gives a 32-character id, and the defaultValue "1" gives the
		// stored version.
		assertEquals(32, bill.getId().length());
		assertEquals(1, jdbc.queryForObject("select TB_SYSVERSION from TESTBILL", Integer.class).intValue());

		TestBill key = new TestBill();
		key.setId(bill.getId());
		TestBill byKey = dao.queryByKey(key);
		assertEquals("A", byKey.getName());
		assertEquals(Integer.valueOf(2), byKey.getQty());
		assertEquals(1.5, byKey.getAmount(), 0);
		// Creator and maintainer, with both times, are filled without the entity setting them,
		// while the unset djrq stays null.
		assertEquals("超级用户", byKey.getCjr());
		assertEquals("超级用户", byKey.getWhr());
		assertNotNull(byKey.getCjsj());
		assertNotNull(byKey.getWhsj());
		assertNull(byKey.getDjrq());
		assertEquals(Integer.valueOf(1), byKey.getSysversion());

		assertEquals("A", dao.queryById(TestBill.class, bill.getId()).getName());
		// An unknown id and a blank id both give null, not an exception.
		assertNull(dao.queryById(TestBill.class, "NONE"));
		assertNull(dao.queryById(TestBill.class, " "));

		insert("B", 3);
		// Only the filled fields, name and qty, take part in the filter, so only B with quantity 3
		// matches.
		TestBill filter = new TestBill();
		filter.setName("B");
		filter.setQty(3);
		TestBill b = dao.queryByEntity(filter);
		assertEquals("B", b.getName());
		List<TestBill> list = dao.queryListByEntity(filter);
		assertEquals(1, list.size());
		filter.setQty(4);
		// Changing qty to 4 leaves no match, so the list is empty.
		assertTrue(dao.queryListByEntity(filter).isEmpty());
	}

	@Test
	public void updateChecksTheVersion() {
		TestBill bill = insert("A", 2);
		TestBill loaded = dao.queryById(TestBill.class, bill.getId());
		loaded.setName("A2");
		// loaded holds version 1; the update matches it and raises the stored version to 2.
		assertEquals(1, dao.update(loaded));
		assertEquals(2, jdbc.queryForObject("select TB_SYSVERSION from TESTBILL", Integer.class).intValue());

		// the same object still holds version 1: stale, nothing is updated
		TestBill stale = dao.queryById(TestBill.class, bill.getId());
		// Setting version 1 again makes the object stale against the stored 2, so 0 rows change
		// and the name stays A2.
		stale.setSysversion(1);
		stale.setName("A3");
		assertEquals(0, dao.update(stale));
		assertEquals("A2", jdbc.queryForObject("select TB_NAME from TESTBILL", String.class));
	}

	@Test
	public void deleteByKeyAndByEntity() {
		TestBill a = insert("A", 1);
		insert("B", 1);
		insert("B", 2);

		TestBill key = new TestBill();
		key.setId(a.getId());
		// Delete by key removes only A.
		assertEquals(1, dao.delete(key));

		// a blank filter deletes nothing
		assertEquals(0, dao.deleteByEntity(new TestBill()));
		// Filtering by name removes both B rows, whatever their quantities.
		TestBill filter = new TestBill();
		filter.setName("B");
		assertEquals(2, dao.deleteByEntity(filter));
		assertEquals(0, jdbc.queryForObject("select count(*) from TESTBILL", Integer.class).intValue());
	}

	@Test
	public void batchAddUpdateDelete() {
		List<TestBill> bills = Arrays.asList(new TestBill("A", 1, 1.0), new TestBill("B", 2, 2.0));
		assertEquals(2, dao.batchAdd(bills));
		List<TestBill> stored = dao.queryListByEntity(new TestBill());
		assertEquals(2, stored.size());

		for (TestBill bill : stored) {
			// Quantities 1 and 2 become 11 and 12, so the sum checked next is 23.
			bill.setQty(bill.getQty() + 10);
		}
		assertEquals(2, dao.batchUpdate(stored));
		assertEquals(23, jdbc.queryForObject("select sum(TB_QTY) from TESTBILL", Integer.class).intValue());
		// the versions were raised to 2: the same list is stale now
		assertEquals(0, dao.batchUpdate(stored));

		assertEquals(2, dao.batchDelete(stored));
		// A null list adds nothing and returns 0.
		assertEquals(0, dao.batchAdd(null));
	}

	@Test
	public void attachmentCount() {
		TestBill bill = insert("A", 1);
		// Two increments and one decrement leave the count at 1; an unknown id gives false.
		assertTrue(GavelSql.incAttachmentCount(TestBill.class, bill.getId()));
		assertTrue(GavelSql.incAttachmentCount(TestBill.class, bill.getId()));
		assertTrue(GavelSql.decAttachmentCount(TestBill.class, bill.getId()));
		assertEquals(Integer.valueOf(1), dao.queryById(TestBill.class, bill.getId()).getAttachcount());
		assertFalse(GavelSql.incAttachmentCount(TestBill.class, "NONE"));
	}
}
