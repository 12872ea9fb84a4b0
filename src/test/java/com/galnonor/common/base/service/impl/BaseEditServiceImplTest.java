/*
 * Exercises BaseEditServiceImpl through the Spring bean "testOrderService". It covers
 * master/detail insert, update and delete, the stop-flag toggle, the workflow steps and
 * attachments, and checks both the stored rows and the order in which the service calls its hooks.
 * setUp creates the two tables if needed, empties them, clears the hook log shared with the bean,
 * resets the thread context and logs in as WF0, so each test starts from the same state. Helper
 * methods read rows back with plain JDBC. Values the service reports, such as a new key or a
 * refusal message, are read from ThreadContext's ReturnData.
 */
package com.galnonor.common.base.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnonor.DbTestBase;
import com.galnonor.common.base.BaseEditJSON;
import com.galnonor.common.base.service.BaseEditService;
import com.galnonor.common.exception.ParamNullException;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.utils.ReturnData;
import com.galnonor.common.utils.ThreadContext;
import com.galnonor.common.wf.WFServiceImplTest;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.Node;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.util.AopTestUtils;

/**
 * BaseEditServiceImpl 通过测试子类 TestOrderService（主表 TestOrder，明细 TestOrderItem）.
 */
public class BaseEditServiceImplTest extends DbTestBase {
	/**
	 * Injected by qualifier and possibly wrapped in a proxy, which is why setUp unwraps it with
	 * AopTestUtils before reading the hook log.
	 */
	@Autowired
	@Qualifier("testOrderService")
	private BaseEditService service;

	/**
	 * The very list held by TestOrderService.calls, so every hook the bean records shows up here
	 * as "hook:M" for the master or "hook:D" for a detail.
	 */
	private List<String> calls;

	/**
	 * Becomes the attachment storage folder through the XTCS row FILES002 in the attachment test;
	 * JUnit removes it after each test.
	 */
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	@Before
	public void setUp() {
		// CREATE TABLE IF NOT EXISTS keeps tables and rows from earlier tests, so the rows must be
		// deleted explicitly right after.
		jdbc.execute(TestOrder.DDL);
		jdbc.execute(TestOrderItem.DDL);
		clearTables("TESTORDERITEM", "TESTORDER");
		// The target object is needed because a proxy does not forward field access, and only the
		// target holds the list the hooks write to.
		calls = AopTestUtils.<TestOrderService>getTargetObject(service).calls;
		// The bean is a singleton shared by every test, so without clearing, the log would still
		// hold the previous test's entries.
		calls.clear();
		// Drops any ReturnData left over, so getReturnData afterwards reflects only calls made in
		// this test.
		ThreadContext.clean();
		// WF0 is the user the workflow test expects as the first handler.
		WFServiceImplTest.login("WF0");
	}

	private String name(String id) {
		// Spring's queryForObject throws when no row matches, so a missing order fails the test
		// rather than returning null.
		return jdbc.queryForObject("select TO_NAME from TESTORDER where TO_ID = ?", String.class, id);
	}

	/** 明细：品名:数量，按品名 */
	private List<String> items(String orderId) {
		// Sorting by item makes the text independent of insert order; items x:5 and w:7 read back
		// as "[w:7, x:5]".
		return jdbc.queryForList("select concat(TI_ITEM, ':', TI_QTY) from TESTORDERITEM where TI_ORDERID = ? order by TI_ITEM",
				String.class, orderId);
	}

	private int count(String table) {
		// The table name is concatenated into the SQL, so callers pass only the fixed table names.
		return jdbc.queryForObject("select count(*) from " + table, Integer.class);
	}

	private String insertOrder(String name, String... items) {
		// Every seeded order has amount 500 and a null id, which the service fills on insert.
		TestOrder order = new TestOrder(null, name, 500);
		TestOrderItem[] details = new TestOrderItem[items.length];
		for (int i = 0; i < items.length; i++) {
			// Quantities follow position, so insertOrder("A", "x", "y") stores x:1 and y:2.
			details[i] = new TestOrderItem(items[i], i + 1);
		}
		service.insert(order, Arrays.asList(details));
		// Drops the insert's hook entries so the next assertions see only the operation under
		// test.
		calls.clear();
		return order.getId();
	}

	@Test
	public void insertMasterWithDetailsFromJson() {
		// The detail group's "id" names the detail table; the first record carries a client key
		// that the service must replace.
		service.insert(BaseEditJSON.parseJSON("{\"master\": {\"name\": \"A\", \"amount\": 500}, \"details\": [{\"id\": \"TESTORDERITEM\","
				+ " \"records\": [{\"id\": \"CLIENTKEY\", \"item\": \"x\", \"qty\": 1}, {\"item\": \"y\", \"qty\": 2}]}]}"));
		// The new master key comes back under "id"; 32 characters matches the uuid code strategy
		// and the VARCHAR(32) key column.
		String id = (String) ThreadContext.getReturnData().get("id");
		assertEquals(32, id.length());
		assertEquals("A", name(id));
		assertEquals("[x:1, y:2]", items(id).toString());
		// 新主表的明细：uuid 关键字重新生成，不用客户端送来的值
		List<String> itemIds = jdbc.queryForList("select TI_ID from TESTORDERITEM where TI_ORDERID = ?", String.class, id);
		assertFalse(itemIds.contains("CLIENTKEY"));
		assertEquals(32, itemIds.get(0).length());
		// canInsert runs once, for the master only. After that, each phase (validate,
		// beforeInsert, beforePost, afterPost, afterInsert) finishes for the master and both
		// details before the next phase starts.
		assertEquals("[canInsert:M, postValid:M, postValid:D, postValid:D, beforeInsert:M, beforeInsert:D, beforeInsert:D, beforePost:M, beforePost:D, beforePost:D,"
				+ " afterPost:M, afterPost:D, afterPost:D, afterInsert:M, afterInsert:D, afterInsert:D]", calls.toString());
	}

	@Test
	public void insertFromEntitiesAndItsRefusals() {
		TestOrder order = new TestOrder(null, "B", 100);
		// The entity form sets the generated key on the passed order, which the next line compares
		// with ReturnData's "id".
		service.insert(order, Arrays.asList(new TestOrderItem("z", 3)));
		assertEquals(order.getId(), ThreadContext.getReturnData().get("id"));
		assertEquals("[z:3]", items(order.getId()).toString());

		TestOrder single = new TestOrder(null, "S", 1);
		service.insert(single);
		assertEquals("S", name(single.getId()));

		// An empty name breaks TO_NAME's notEmpty rule; the message is built from the caption 名称.
		refused("名称 不能为空！", () -> service.insert(new TestOrder(null, "", 1)));
		// 明细校验失败时主表也回滚
		refused("品名 不能为空！", () -> service.insert(new TestOrder(null, "C", 1), Arrays.asList(new TestOrderItem(null, 1))));
		// canInsert 拒绝：不写入
		service.insert(new TestOrder(null, "REFUSED", 1));
		// Only B and S were stored, with the single detail z:3; the empty-name, failed-detail and
		// REFUSED orders left no rows.
		assertEquals(2, count("TESTORDER"));
		assertEquals(1, count("TESTORDERITEM"));
	}

	@Test
	public void updateMasterWithDetailsFromJsonAndFromEntities() {
		String id = insertOrder("A", "x", "y");
		// Looking up by item alone works only because setUp emptied the table and this order is
		// the only one.
		String x = jdbc.queryForObject("select TI_ID from TESTORDERITEM where TI_ITEM = 'x'", String.class);
		String y = jdbc.queryForObject("select TI_ID from TESTORDERITEM where TI_ITEM = 'y'", String.class);
		// 有关键字的明细为修改，无关键字的为新增，flag D 的为删除；关联字段取自主表
		service.update(BaseEditJSON.parseJSON("{\"master\": {\"id\": \"" + id + "\", \"name\": \"A2\"}, \"details\": [{\"id\": \"TESTORDERITEM\","
				+ " \"records\": [{\"id\": \"" + x + "\", \"item\": \"x\", \"qty\": 5}, {\"item\": \"w\", \"qty\": 7}, {\"id\": \"" + y + "\", \"flag\": \"D\"}]}]}"));
		assertEquals("A2", name(id));
		// The JSON master omitted amount, yet 500 remains, so absent fields are not overwritten;
		// the missing where clause relies on there being a single row.
		assertEquals(500, (int) jdbc.queryForObject("select TO_AMOUNT from TESTORDER", Integer.class));
		assertEquals("[w:7, x:5]", items(id).toString());
		// The master gets beforePost before beforeUpdate and afterUpdate before afterPost. The
		// updated detail gets beforeUpdate before beforePost, and details run in JSON order. The
		// deleted detail gets deleteValid instead of postValid.
		assertEquals("[canUpdate:M, postValid:M, postValid:D, postValid:D, deleteValid:D, beforePost:M, beforeUpdate:M,"
				+ " beforeUpdate:D, beforePost:D, beforeInsert:D, beforePost:D, beforeDelete:D,"
				+ " afterUpdate:M, afterPost:M, afterPost:D, afterUpdate:D, afterPost:D, afterInsert:D, afterDelete:D]", calls.toString());

		TestOrderItem w = new TestOrderItem("w", 8);
		w.setId(jdbc.queryForObject("select TI_ID from TESTORDERITEM where TI_ITEM = 'w'", String.class));
		// Only w is sent, and x:5 stays in the next assertion, so details left out of the list are
		// neither deleted nor changed.
		service.update(new TestOrder(id, "A3", null), Arrays.asList(w));
		assertEquals("A3", name(id));
		assertEquals("[w:8, x:5]", items(id).toString());
		// Master-only form of update.
		service.update(new TestOrder(id, "A4", 1));
		assertEquals("A4", name(id));
		// canUpdate 拒绝
		service.update(new TestOrder(id, "LOCKED", null));
		assertEquals("A4", name(id));
	}

	@Test
	public void deleteMasterWithItsDetails() {
		String id = insertOrder("A", "x", "y");
		// A JSON with just the master key removes the master and every detail linked to it through
		// TI_ORDERID.
		service.delete(BaseEditJSON.parseJSON("{\"master\": {\"id\": \"" + id + "\"}}"));
		assertEquals(0, count("TESTORDER"));
		assertEquals(0, count("TESTORDERITEM"));
		// canDelete runs for the master only. Details get beforeDelete and afterDelete before the
		// master does.
		assertEquals("[canDelete:M, deleteValid:M, deleteValid:D, deleteValid:D, beforeDelete:D, beforeDelete:D, beforeDelete:M,"
				+ " afterDelete:D, afterDelete:D, afterDelete:M]", calls.toString());

		String keep = insertOrder("KEEP", "k");
		// canDelete sees the passed entity's name KEEP and refuses, so the row stays.
		service.delete(new TestOrder(keep, "KEEP", null));
		assertEquals(1, count("TESTORDER"));
		// The same key with a null name passes, because canDelete looks only at the entity passed
		// in, not at the stored row.
		service.delete(new TestOrder(keep, null, null));
		assertEquals(0, count("TESTORDER"));
		assertEquals(0, count("TESTORDERITEM"));
	}

	@Test
	public void recordSetQTTogglesTheStopFlag() {
		String id = insertOrder("A");
		// The first call sets TO_TYBZ to Y with a stop date, and the second sets N and clears the
		// date.
		service.recordSetQT(new TestOrder(id, null, null));
		Map<String, Object> row = jdbc.queryForMap("select TO_TYBZ, TO_TYRQ from TESTORDER");
		assertEquals("Y", row.get("TO_TYBZ"));
		assertNotNull(row.get("TO_TYRQ"));
		service.recordSetQT(new TestOrder(id, null, null));
		row = jdbc.queryForMap("select TO_TYBZ, TO_TYRQ from TESTORDER");
		assertEquals("N", row.get("TO_TYBZ"));
		assertNull(row.get("TO_TYRQ"));

		// An unknown key raises nothing; the failure and the message 参数不正确！ are reported through
		// ReturnData.
		service.recordSetQT(new TestOrder("NONE", null, null));
		ReturnData rd = ThreadContext.getReturnData();
		assertFalse(rd.isSuccess());
		assertEquals("参数不正确！", rd.getMessage());
	}

	private Map<String, Object> wfRow(String id) {
		return jdbc.queryForMap("select TO_NAME, TO_WFID, TO_WFINSTID, TO_WFPID, TO_WFWUSERID, TO_WFHUSERID from TESTORDER where TO_ID = ?", id);
	}

	@Test
	public void workflowOfARecord() throws Exception {
		// prepare and cleanWf are paired in try/finally, so the workflow fixtures are removed even
		// when an assertion fails.
		WFServiceImplTest.prepare(jdbc);
		try {
			TestOrder order = new TestOrder(null, "A", 5000);
			// Matches the workflow id set in TestOrderService.initService.
			order.setWfid("TESTWF");
			service.insert(order);
			calls.clear();
			service.wfStart(order);
			Map<String, Object> row = wfRow(order.getId());
			assertEquals("A", row.get("TO_NAME"));
			// TO_WFID holds WFServiceImplTest.VER, not the TESTWF passed in.
			assertEquals(WFServiceImplTest.VER, row.get("TO_WFID"));
			assertEquals("0000", row.get("TO_WFPID"));
			// The waiting-user list is stored wrapped in commas, here ",WF0,".
			assertEquals(",WF0,", row.get("TO_WFWUSERID"));
			String instId = (String) row.get("TO_WFINSTID");
			assertEquals(1, (int) jdbc.queryForObject("select count(*) from WFINST where WFINST_INSTID = ?", Integer.class, instId));

			// Operation "1" from node 0000 leads to node 0001.
			List<NextInfo> infos = service.wfGetNextinfo("1", new TestOrder(order.getId(), null, null)).getRecords();
			assertEquals("0001", infos.get(0).getWfpid());

			List<String> nodes = new java.util.ArrayList<String>();
			for (Node node : service.wfGetNodeInfo()) {
				nodes.add(node.getId() + node.getName());
			}
			assertEquals("[0000开始, 0001部门审批, 0002金额判断, 0003经理审批, 9999结束]", nodes.toString());

			// 不是当前处理人：拒绝，记录不变
			WFServiceImplTest.login("WF3");
			refused("您无处理此数据的权限！",
					() -> service.wfOperate("1", null, GavelSql.selectEntityByKey(TestOrder.class, order.getId()).dataRecord()));
			assertEquals("0000", wfRow(order.getId()).get("TO_WFPID"));

			WFServiceImplTest.login("WF0");
			// WF0 moves the record to 0001, where WF1 waits and WF0 is listed as handled; TO_NAME
			// remains "A".
			service.wfOperate("1", null, GavelSql.selectEntityByKey(TestOrder.class, order.getId()).dataRecord());
			row = wfRow(order.getId());
			assertEquals("0001", row.get("TO_WFPID"));
			assertEquals(",WF1,", row.get("TO_WFWUSERID"));
			assertEquals(",WF0,", row.get("TO_WFHUSERID"));
			assertEquals("A", row.get("TO_NAME"));
			// afterWfOperate0000 comes from wfStart, since the log was cleared just before it;
			// afterWfOperate carries the node reached.
			assertEquals("[afterWfOperate0000:M, beforeWfOperate1:M, beforeWfOperate1:M, afterWfOperate0001:M]", calls.toString());

			// Deleting the workflow of the record removes its WFINST row.
			service.wfDelete(GavelSql.selectEntityByKey(TestOrder.class, order.getId()));
			assertEquals(0, (int) jdbc.queryForObject("select count(*) from WFINST where WFINST_INSTID = ?", Integer.class, instId));
		} finally {
			WFServiceImplTest.cleanWf(jdbc);
		}
	}

	private String read(String attachmentId) throws Exception {
		// try-with-resources closes the stream returned by the service once the text is read.
		try (InputStream in = service.attachmentDownload(attachmentId)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	private Integer attachcount(String id) {
		return jdbc.queryForObject("select TO_ATTACHCOUNT from TESTORDER where TO_ID = ?", Integer.class, id);
	}

	@Test
	public void attachmentsWithTheMastersPermissions() throws Exception {
		// Replaces the attachment parameters for this test; FILES002 points the storage at the
		// temporary folder.
		jdbc.update("delete from XTCS where XTCS_CSID in ('FILES001', 'FILES002')");
		jdbc.update("insert into XTCS(XTCS_CSID, XTCS_QSZ) values ('FILES001', '1'), ('FILES002', ?)", root.getRoot().getPath());
		String id = insertOrder("A");
		String locked = insertOrder("LOCKED");
		String keep = insertOrder("KEEP");
		MockMultipartFile file = new MockMultipartFile("file", "a.txt", "text/plain", "hello".getBytes(StandardCharsets.UTF_8));

		// canUpdate 拒绝：不上传
		assertEquals("", service.attachmentUpload(file, "edittest", locked));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from FILES where FILES_GROUPID = ?", Integer.class, locked));

		// The master key is the group id, and the new file key is also reported through
		// ReturnData.
		String fileId = service.attachmentUpload(file, "edittest", id);
		assertEquals(fileId, ThreadContext.getReturnData().get("id"));
		// The master's attachment count goes up to 1 with the upload.
		assertEquals(Integer.valueOf(1), attachcount(id));
		assertEquals("hello", read(fileId));

		// Replaces the content of an existing attachment, keeping its key.
		service.attachmentUploadUpdate(new MockMultipartFile("file", "a.txt", "text/plain", "hello 2".getBytes(StandardCharsets.UTF_8)), fileId, "v2");
		assertEquals("hello 2", read(fileId));
		try {
			// An unknown attachment key raises ParamNullException; reaching fail() means it did
			// not.
			service.attachmentUploadUpdate(file, "NONE", "");
			fail();
		} catch (ParamNullException e) {
		}

		// canDelete 拒绝：附件保留
		String kept = service.attachmentUpload(file, "edittest", keep);
		// canDelete refuses the KEEP order, so the file content and its count of 1 remain.
		service.attachmentDelete(kept);
		assertEquals("hello", read(kept));
		assertEquals(Integer.valueOf(1), attachcount(keep));

		// Deleting removes the FILES row and brings the count back to 0; download then returns
		// null.
		service.attachmentDelete(fileId);
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from FILES where FILES_ID = ?", Integer.class, fileId));
		assertEquals(Integer.valueOf(0), attachcount(id));
		assertTrue(service.attachmentDownload(fileId) == null);
	}
}
