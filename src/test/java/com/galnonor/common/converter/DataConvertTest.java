/*
 * Checks how JSON turns into master/detail data. It covers finding an entity class from a table
 * name, building a BaseEditDataSet of typed entities, the BaseEditJSON form that keeps raw JSON
 * objects, and a list of DataRecords with JSON keys mapped to column names. No database is used.
 */
package com.galnonor.common.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.galnonor.common.base.BaseEditDataSet;
import com.galnonor.common.base.BaseEditJSON;
import com.galnonor.common.business.persistent.Autoinc;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.sql.TestBill;
import com.galnonor.persistence.entity.EntityDataFactory;

import java.util.List;

import org.junit.Test;

/** DataConvert and BaseEditJSON parsing of master/details; entity classes found by table name. */
public class DataConvertTest {

	/**
	 * One detail group names the known table AUTOINC and one names a table with no entity class.
	 */
	private static final String JSON = "{\"master\":{\"id\":\"M1\",\"name\":\"甲\",\"qty\":2},\"details\":["
			+ "{\"id\":\"AUTOINC\",\"records\":[{\"flid\":\"F\",\"prefix\":\"P\",\"value\":3},{\"flid\":\"G\"}]},"
			+ "{\"id\":\"NO_SUCH_TABLE\",\"records\":[{\"a\":1}]}]}";

	@Test
	public void classByTable() {
		// Lookup ignores case, so "testbill" finds TestBill; an unknown name gives null.
		assertEquals(TestBill.class, EntityDataFactory.getClassByTable("testbill"));
		assertEquals(Autoinc.class, EntityDataFactory.getClassByTable("AUTOINC"));
		assertNull(EntityDataFactory.getClassByTable("no_such_table"));
	}

	@Test
	public void masterAndDetails() {
		// Details become entities of the class found from each group's id; the unknown table still
		// yields a group, but an empty one.
		BaseEditDataSet dataSet = DataConvert.getData2BaseEditDataSet(JSONObject.parseObject(JSON), TestBill.class);
		TestBill master = (TestBill) dataSet.getMaster();
		assertEquals("甲", master.getName());
		assertEquals(Integer.valueOf(2), master.getQty());
		assertEquals(2, dataSet.getDetailList().size());
		List<?> autoincs = dataSet.getDetail(Autoinc.class);
		assertEquals(2, autoincs.size());
		assertEquals(3, ((Autoinc) autoincs.get(0)).getValue());
		assertTrue(dataSet.getDetailList().get(1).isEmpty());

		BaseEditJSON json = DataConvert.getData2BaseEditJSON(JSON);
		assertEquals("M1", json.getMaster().getString("id"));
		assertEquals(2, json.getDetails().length);
		assertEquals("AUTOINC", json.getDetails()[0].getId());
		assertEquals(2, json.getDetails()[0].getRecords().size());

		// without "master" the whole object is the master; an empty details array leaves none
		json = BaseEditJSON.parseJSON("{\"id\":\"M2\",\"details\":[]}");
		assertEquals("M2", json.getMaster().getString("id"));
		assertNull(json.getDetails());

		// The JSON key "name" lands in column TB_NAME, and every record carries the table name
		// TESTBILL.
		List<DataRecord> records = DataConvert.getData2DataRecordList("[{\"id\":\"A\",\"name\":\"甲\"}]", TestBill.class);
		assertEquals("TESTBILL", records.get(0).getTableName());
		assertEquals("甲", records.get(0).getFieldByFieldName("TB_NAME").getValue());
	}
}
