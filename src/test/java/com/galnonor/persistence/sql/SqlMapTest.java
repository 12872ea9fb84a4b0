/*
 * Tests SqlMap, which builds SQL text with named :parameters and runs it on the test database. The
 * tests cover parameter parsing and mapping rows to entities, beans and maps. They also cover
 * updates, batches, isnull translation, rollback inside a Spring transaction, and quoting by
 * SqlUtil.getWhereEqualSql. setUp seeds AUTOINC with (A,X,1), (A,Y,2) and (B,X,3), which the
 * counts below depend on.
 */
package com.galnonor.persistence.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnonor.DbTestBase;
import com.galnonor.common.business.persistent.Autoinc;
import com.galnonor.persistence.exception.DBException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.transaction.annotation.Transactional;

/** SqlMap against MariaDB. */
@ContextConfiguration(classes = SqlMapTest.FailingWork.class)
public class SqlMapTest extends DbTestBase {

	/** A plain class filled through column aliases. */
	public static class Row {
		private String flid;
		private long val;

		public String getFlid() { return flid; }
		public void setFlid(String flid) { this.flid = flid; }
		public long getVal() { return val; }
		public void setVal(long val) { this.val = val; }
	}

	/** Writes through SqlMap inside a transaction, then fails. */
	public static class FailingWork {
		@Transactional
		public void insertThenFail() {
			SqlMap sqlMap = new SqlMap();
			// The insert joins the surrounding transaction, so after the exception the TX row must
			// be gone.
			sqlMap.append("insert into AUTOINC(AUTOINC_FLID, AUTOINC_PREFIX, AUTOINC_VALUE) values (:F, 'P', 1)");
			sqlMap.setParamValue("F", "TX");
			assertEquals(1, sqlMap.execute());
			throw new IllegalStateException("fail after the insert");
		}
	}

	@Autowired
	private FailingWork failingWork;

	@Before
	public void setUp() {
		clearTables("AUTOINC", "USERROLES");
		jdbc.update("insert into AUTOINC values ('A', 'X', 1), ('A', 'Y', 2), ('B', 'X', 3)");
	}

	@Test
	public void namedParameters() {
		SqlMap sqlMap = new SqlMap();
		sqlMap.setParamValue("P", "X"); // set before the text that uses it
		sqlMap.setParamValue("UNUSED", 5);
		sqlMap.append("select AUTOINC_FLID, AUTOINC_PREFIX, AUTOINC_VALUE from AUTOINC");
		// :F is used twice, yet getParams lists each name once in first-use order: F, then p. p
		// takes the value "X" set as "P", so names match without case. UNUSED appears in no text
		// and is dropped.
		sqlMap.append("where (AUTOINC_FLID = :F or AUTOINC_PREFIX = :F) and AUTOINC_PREFIX = :p");
		sqlMap.setParamValue("F", "A");
		assertEquals(Arrays.asList("F", "p"), names(sqlMap.getParams()));
		assertEquals("X", sqlMap.getParams().get(1).getValue());

		// Only (A,X,1) satisfies (flid = A or prefix = A) and prefix = X.
		List<Autoinc> list = sqlMap.query(Autoinc.class);
		assertEquals(1, list.size());
		assertEquals("A", list.get(0).getFlid());
		assertEquals(1, list.get(0).getValue());

		// a colon inside a quoted literal is no parameter
		List<String> found = new java.util.ArrayList<String>();
		// :b and :B count as one name, so "b" is reported once.
		sqlMap.parseParams("select ':x', a from t where b = :b and c = :B", found);
		assertEquals(Arrays.asList("b"), found);
	}

	@Test
	public void queryIntoClassesAndMaps() {
		SqlMap sqlMap = new SqlMap();
		// The aliases flid and val fill Row's properties; the column other has no property.
		sqlMap.append("select AUTOINC_FLID as flid, AUTOINC_VALUE as val, 'left' as other from AUTOINC");
		sqlMap.append("where AUTOINC_VALUE = :v");
		sqlMap.setParamValue("v", 3);
		Row row = sqlMap.queryEntity(Row.class);
		assertEquals("B", row.getFlid());
		assertEquals(3L, row.getVal());
		sqlMap.setParamValue("v", 99);
		// No matching row gives null, not an exception.
		assertNull(sqlMap.queryEntity(Row.class));

		sqlMap.clear();
		// Map keys are the column labels as written, so the alias Val keeps its case.
		sqlMap.append("select AUTOINC_FLID, AUTOINC_VALUE as Val from AUTOINC order by AUTOINC_VALUE");
		List<Map<String, Object>> maps = sqlMap.queryMapList();
		assertEquals(3, maps.size());
		assertEquals("A", maps.get(0).get("AUTOINC_FLID"));
		assertEquals(3, ((Number) maps.get(2).get("Val")).intValue());
	}

	@Test
	public void executeAndBatch() {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("update AUTOINC set AUTOINC_VALUE = AUTOINC_VALUE + :n where AUTOINC_FLID = :f");
		sqlMap.setParamValue("n", 10);
		sqlMap.setParamValue("f", "A");
		// Both A rows are updated, becoming 11 and 12.
		assertEquals(2, sqlMap.execute());

		sqlMap.clear();
		sqlMap.append("delete from AUTOINC where AUTOINC_FLID = :f and AUTOINC_PREFIX = :p");
		List<List<SqlMap.Param>> batch = Arrays.asList(
				Arrays.asList(new SqlMap.Param("f", "A"), new SqlMap.Param("p", "X")),
				Arrays.asList(new SqlMap.Param("f", "B"), new SqlMap.Param("p", "X")),
				Arrays.asList(new SqlMap.Param("f", "C"), new SqlMap.Param("p", "X")));
		// The C row matches nothing, so 2 rows are deleted and (A,Y,12) remains, summing to 12.
		assertEquals(2, sqlMap.batchExecute(batch));
		assertEquals(12, jdbc.queryForObject("select sum(AUTOINC_VALUE) from AUTOINC", Integer.class).intValue());
	}

	@Test
	public void translatesIsnull() {
		SqlMap sqlMap = new SqlMap();
		// With translation on, the two-argument isnull is rewritten before execution, while the
		// same text inside a quoted literal is left alone.
		sqlMap.append("select isnull(null, 'v') as r, 'isnull(' as s");
		Map<String, Object> row = sqlMap.queryMapList().get(0);
		assertEquals("v", row.get("r"));
		assertEquals("isnull(", row.get("s"));

		// Untranslated, the database rejects the call, and SqlMap wraps the SQLException in a
		// DBException.
		sqlMap.setTranslate(false);
		try {
			sqlMap.queryMapList();
			fail("MariaDB's isnull takes one argument");
		} catch (DBException e) {
			assertTrue(e.getCause() instanceof java.sql.SQLException);
		}
	}

	@Test
	public void failedTransactionLeavesNothing() {
		try {
			failingWork.insertThenFail();
			fail();
		} catch (IllegalStateException e) {
			// expected
		}
		assertEquals(0, jdbc.queryForObject("select count(*) from AUTOINC where AUTOINC_FLID = 'TX'", Integer.class).intValue());
	}

	@Test
	public void whereEqualSqlQuotesValues() {
		// The SQL literal 'O''B\\R' stores O'B\R. getWhereEqualSql must escape both the quote and
		// the backslash to match it, and the second value's quotes must stay data, so exactly one
		// row returns.
		jdbc.update("insert into USERROLES values ('O''B\\\\R', 'R1'), ('U2', 'R1')");
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select USERROLES_USERID from USERROLES where 1=1");
		sqlMap.append("  and " + SqlUtil.getWhereEqualSql("USERROLES_USERID", new String[] { "O'B\\R", "x' or '1'='1" }));
		List<Map<String, Object>> rows = sqlMap.queryMapList();
		assertEquals(1, rows.size());
		assertEquals("O'B\\R", rows.get(0).get("USERROLES_USERID"));
	}

	private static List<String> names(List<SqlMap.Param> params) {
		List<String> names = new java.util.ArrayList<String>();
		for (SqlMap.Param param : params) {
			names.add(param.getParamName());
		}
		return names;
	}
}
