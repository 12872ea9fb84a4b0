/*
 * Drives BaseController through OrderController, which the Spring bean factory builds so that its
 * injected workflow service is set. Covers return-data building, workflow operations on a prepared
 * TESTWF flow, spreadsheet export into a mock response, and attachment download and preview over
 * files stored by AttachmentService. Every result is read from the per-thread ReturnData, which is
 * cleaned before each controller call so the checks see that call alone.
 */
package com.galnonor.common.base.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSONObject;
import com.galnonor.DbTestBase;
import com.galnonor.common.attachment.service.AttachmentService;
import com.galnonor.common.base.service.BaseEditService;
import com.galnonor.common.base.service.impl.TestOrder;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.utils.ReturnData;
import com.galnonor.common.utils.ThreadContext;
import com.galnonor.common.wf.WFServiceImplTest;
import com.galnonor.common.wf.exception.FlowException;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.persistence.sql.RecordSet;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

/**
 * BaseController 通过测试子类：工作流操作交给测试服务 testOrderService（主表 TestOrder，流程 TESTWF）.
 */
public class BaseControllerTest extends DbTestBase {

	/**
	 * Sends each workflow operation to testOrderService. The field is package-visible so that
	 * order() can insert and start records through it.
	 */
	public static class OrderController extends BaseController {
		@Autowired
		@Qualifier("testOrderService")
		BaseEditService service;

		@Override
		protected void doWfopertate(String wfOperate, DataRecord record, NextInfo nextInfo) {
			service.wfOperate(wfOperate, nextInfo, record);
		}
	}

	@Autowired
	private AutowireCapableBeanFactory beanFactory;
	@Autowired
	private AttachmentService attachmentService;

	/**
	 * Serves as the attachment root, set as FILES002, in attachmentDownloadAndPreview.
	 */
	@Rule
	public TemporaryFolder root = new TemporaryFolder();

	private OrderController controller;

	@Before
	public void setUp() {
		// The TestOrder table is created from its DDL before its rows are cleared.
		jdbc.execute(TestOrder.DDL);
		clearTables("TESTORDER");
		controller = beanFactory.createBean(OrderController.class);
		ThreadContext.clean();
		// Logs in as WF0, whose id and name buildReturnData copies into the result.
		WFServiceImplTest.login("WF0");
	}

	private static ReturnData rd() {
		return ThreadContext.getReturnData();
	}

	@Test
	public void buildReturnDataFormsAndSetReturnMessage() {
		TestOrder a = new TestOrder("A", "甲", 1);
		// Two records give a total of 2; userid and username come from the WF0 login.
		ReturnData data = controller.buildReturnData(new RecordSet<TestOrder>(TestOrder.class, Arrays.asList(a, a)));
		assertEquals(2, data.get("total"));
		assertEquals("WF0", data.get("userid"));
		assertEquals("流程用户0", data.get("username"));

		// A null record set yields a total of 0 and no records key.
		controller.buildReturnData(TestOrder.class, null);
		assertEquals(0, rd().get("total"));
		assertNull(rd().get("records"));

		RecordSet<String> details = new RecordSet<String>(String.class, Arrays.asList("d1", "d2"));
		controller.buildReturnData(new RecordSet<TestOrder>(TestOrder.class, Arrays.asList(a)), details);
		assertEquals(1, rd().get("total"));
		// With a single main record, records holds that record itself and detailRecords holds the
		// detail list.
		assertEquals(a, rd().get("records"));
		assertEquals(details.getRecords(), rd().get("detailRecords"));

		// A map is stored as JSON, and a null map as an empty JSONObject.
		controller.buildReturnData(Collections.singletonMap("k", "v"));
		assertEquals("{\"k\":\"v\"}", rd().get("records").toString());
		controller.buildReturnData((java.util.Map<?, ?>) null);
		assertEquals(new JSONObject(), rd().get("records"));
		assertTrue(rd().isSuccess());

		// A message marks the result as failed and fills both code and message with the text.
		controller.setReturnMessage("出错");
		assertFalse(rd().isSuccess());
		assertEquals("出错", rd().getCode());
		assertEquals("出错", rd().getMessage());
	}

	/**
	 * The order is built without an id; insert assigns the id that is returned.
	 */
	private String order(String name, int amount) {
		TestOrder order = new TestOrder(null, name, amount);
		order.setWfid("TESTWF");
		controller.service.insert(order);
		controller.service.wfStart(order);
		return order.getId();
	}

	private String node(String id) {
		return jdbc.queryForObject("select TO_WFPID from TESTORDER where TO_ID = ?", String.class, id);
	}

	/**
	 * Builds the records parameter as JSON text after clearing earlier return data, e.g. ids a and
	 * b give [{"id":"a"},{"id":"b"}].
	 */
	private Object wf(String operate, String... ids) {
		ThreadContext.clean();
		StringBuilder records = new StringBuilder();
		for (String id : ids) {
			records.append(records.length() == 0 ? "[" : ",").append("{\"id\":\"").append(id).append("\"}");
		}
		JSONObject param = new JSONObject();
		param.put("records", records.append("]").toString());
		return controller.wfOperate(operate, param, TestOrder.class);
	}

	@Test
	public void wfOperateGoesOnShowsStepsAndCombinesErrors() throws Exception {
		// The flow tables are prepared here and removed in finally, even when an assertion fails.
		WFServiceImplTest.prepare(jdbc);
		try {
			String a = order("A", 5000);
			String b = order("B", 10);

			// 一条记录、一个下一步（处理人已选）：直接提交
			wf("1", a);
			assertTrue(rd().isSuccess());
			assertEquals("", rd().getMessage());
			// a moves from node 0000 to 0001, with an empty message.
			assertEquals("0001", node(a));

			// 转交：唯一的下一步没有选中的处理人，交客户端选择
			WFServiceImplTest.login("WF1");
			// Operation 4 as WF1 returns the choice to show, with one next step.
			ReturnData shown = (ReturnData) wf("4", a);
			assertEquals(true, shown.get("show"));
			assertEquals(1, shown.get("total"));

			// 调度（流程管理员）：多个节点，交客户端选择
			WFServiceImplTest.login("WF3");
			// Operation 5 as WF3 offers 5 nodes and leaves a at 0001.
			shown = (ReturnData) wf("5", a);
			assertEquals(true, shown.get("show"));
			assertEquals(5, shown.get("total"));
			assertEquals("0001", node(a));

			// 多条记录都失败：错误信息合并，success 为 false
			WFServiceImplTest.login("WF1");
			// b is given twice and fails twice; the two messages follow the prefix joined with no
			// separator, and b stays at 0000.
			wf("1", b, b);
			assertFalse(rd().isSuccess());
			assertEquals("以下单据提交失败：\n您无处理此数据的权限！您无处理此数据的权限！", rd().getMessage());
			assertEquals("0000", node(b));

			// 一条记录在取下一步时失败：异常交给调用方
			try {
				// With one record, a failure while finding next steps is thrown as FlowException
				// instead of being stored.
				wf("1", b);
				fail();
			} catch (FlowException e) {
				assertEquals("您无处理此数据的权限！", e.getMessage());
			}
			// 一条记录选定下一步后提交失败
			ThreadContext.clean();
			// nextinfo names node 0001, so the next step is already chosen. The submit failure is
			// stored under a different prefix from the multi-record one.
			JSONObject param = JSONObject.parseObject("{\"nextinfo\": {\"wfpid\": \"0001\"}}");
			param.put("records", "[{\"id\":\"" + b + "\"}]");
			controller.wfOperate("1", param, TestOrder.class);
			assertFalse(rd().isSuccess());
			assertEquals("以下单据失败：\n您无处理此数据的权限！", rd().getMessage());
		} finally {
			WFServiceImplTest.cleanWf(jdbc);
		}
	}

	/**
	 * Uses a Chrome agent; fileName and fields go in the JSON parameter.
	 */
	private MockHttpServletResponse export(String fileName, String fields, List<TestOrder> datas) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addHeader("user-agent", "Mozilla/5.0 Chrome/120.0");
		MockHttpServletResponse response = new MockHttpServletResponse();
		JSONObject param = new JSONObject();
		param.put("fileName", fileName);
		param.put("fields", fields);
		controller.doExport(request, response, param, datas);
		return response;
	}

	/**
	 * UTF-8 bytes read as Latin-1 chars, the form the expected Content-disposition filenames take
	 * for these agents.
	 */
	private static String utf8AsLatin1(String s) {
		return new String(s.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void doExportByFileNameAndTybzText() throws Exception {
		TestOrder stopped = new TestOrder("A", "甲", 1);
		stopped.setTybz("Y");
		TestOrder active = new TestOrder("B", "乙", 2);
		active.setTybz("N");
		// fieldname picks the record column, and depict gives the header text.
		String fields = "[{\"fieldname\":\"TO_NAME\",\"depict\":\"名称\"},{\"fieldname\":\"TO_TYBZ\",\"depict\":\"状态\"}]";

		// An .xls name gives an HSSF workbook and the ms-excel type. Row 0 holds the headers, and
		// TO_TYBZ Y shows as 停用 while N shows as 正常.
		MockHttpServletResponse response = export("单据.xls", fields, Arrays.asList(stopped, active));
		assertEquals("application/vnd.ms-excel", response.getContentType());
		assertEquals("attachment;filename=" + utf8AsLatin1("单据.xls"), response.getHeader("Content-disposition"));
		Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertTrue(wb instanceof HSSFWorkbook);
		Sheet sheet = wb.getSheetAt(0);
		assertEquals("状态", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("甲", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("停用", sheet.getRow(1).getCell(1).getStringCellValue());
		assertEquals("正常", sheet.getRow(2).getCell(1).getStringCellValue());

		// A name without an extension, or no name at all, gets .xlsx and an XSSF workbook.
		response = export("report", fields, Arrays.asList(active));
		assertEquals("attachment;filename=report.xlsx", response.getHeader("Content-disposition"));
		assertTrue(WorkbookFactory.create(new ByteArrayInputStream(response.getContentAsByteArray())) instanceof XSSFWorkbook);
		assertTrue(export(null, fields, Arrays.asList(active)).getHeader("Content-disposition").endsWith(".xlsx"));

		try {
			// An empty fields list is refused with this message.
			export("a.xlsx", "[]", Arrays.asList(active));
			fail();
		} catch (RuntimeException e) {
			assertEquals("请指定需要导出的列！", e.getMessage());
		}
	}

	/**
	 * Stores the text under folder path ctltest in group G1 and returns the attachment id.
	 */
	private String upload(String name, String text) {
		return attachmentService.upload(new MockMultipartFile("file", name, "text/plain", text.getBytes(StandardCharsets.UTF_8)),
				"ctltest", "G1").getId();
	}

	private MockHttpServletResponse download(String id, String userAgent) {
		ThreadContext.clean();
		MockHttpServletRequest request = new MockHttpServletRequest();
		if (userAgent != null)
			request.addHeader("user-agent", userAgent);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// NONE passes a null stream, the case of an attachment that cannot be read.
		controller.doAttachmentDownLoad(id, request, response, id.equals("NONE") ? null : attachmentService.download(id));
		return response;
	}

	private MockHttpServletResponse preview(String id) {
		ThreadContext.clean();
		MockHttpServletResponse response = new MockHttpServletResponse();
		controller.doAttachmentPreview(id, response, id.equals("NONE") ? null : attachmentService.download(id));
		return response;
	}

	@Test
	public void attachmentDownloadAndPreview() throws Exception {
		// This test needs its own root, so it inserts the settings itself and removes them again
		// in finally.
		clearTables("XTCS", "FOLDER", "FILES", "FILELOG");
		jdbc.update("insert into XTCS(XTCS_CSID, XTCS_QSZ) values ('FILES001', '1'), ('FILES002', ?)", root.getRoot().getPath());
		try {
			String text = upload("说明 1.txt", "hello");
			String image = upload("图.PNG", "png bytes");

			// Firefox gets the name as UTF-8 bytes in Latin-1 chars. Edge and a missing agent get
			// it URL-encoded, with 说明 as %E8%AF%B4%E6%98%8E and the space as +. Opera gets it
			// unchanged.
			MockHttpServletResponse response = download(text, "Mozilla/5.0 Firefox/120.0");
			assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), response.getContentAsByteArray());
			assertEquals("application/octet-stream", response.getContentType());
			assertEquals("attachment; filename=" + utf8AsLatin1("说明 1.txt"), response.getHeader("Content-disposition"));
			String encoded = "attachment; filename=%E8%AF%B4%E6%98%8E+1.txt";
			assertEquals(encoded, download(text, "Mozilla/5.0 Chrome/120.0 Safari/537.36 Edge/18").getHeader("Content-disposition"));
			assertEquals(encoded, download(text, null).getHeader("Content-disposition"));
			assertEquals("attachment; filename=说明 1.txt", download(text, "Opera/9.80").getHeader("Content-disposition"));

			// The uppercase .PNG extension is still recognised: image/png, an inline disposition,
			// the bytes written and success kept.
			response = preview(image);
			assertEquals("image/png", response.getContentType());
			assertEquals("inline; filename=" + utf8AsLatin1("图.PNG"), response.getHeader("Content-disposition"));
			assertEquals("png bytes", response.getContentAsString());
			assertTrue(rd().isSuccess());

			// 不识别的类型：不输出，返回信息
			response = preview(text);
			assertEquals(0, response.getContentLength());
			assertNull(response.getHeader("Content-disposition"));
			assertFalse(rd().isSuccess());
			assertEquals("文件类型不支持!", rd().getMessage());

			// A null stream writes nothing and stores the missing-attachment message, for download
			// and preview alike.
			assertEquals(0, download("NONE", null).getContentAsByteArray().length);
			assertEquals("无法获取正确的附件信息！", rd().getMessage());
			assertEquals(0, preview("NONE").getContentAsByteArray().length);
			assertFalse(rd().isSuccess());
			assertEquals("无法获取正确的附件信息！", rd().getMessage());
		} finally {
			clearTables("XTCS", "FOLDER", "FILES", "FILELOG");
		}
	}
}
