/*
 * Integration tests of WFService on the TESTWF flow. Each test seeds users WF0..WF3 and definition
 * version WFTV1, then logs in as one user. It drives start, getNextInfos, submit and delete with
 * an action code and the record's variables. Results are read back from the instance row, the
 * to-do rows and the log rows. After each test, cleanWf removes those rows.
 */
package com.galnonor.common.wf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnonor.DbTestBase;
import com.galnonor.common.wf.exception.FlowException;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.NextUser;
import com.galnonor.common.wf.model.Node;
import com.galnonor.common.wf.service.WFService;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 工作流：测试流程 TESTWF（src/test/resources/wf/TESTWF.xml）：0000 开始 → 0001 部门审批(WF1) →
 * 0002 金额判断(amount > 1000) → 0003 经理审批(WF2) → 9999 结束；流程管理员 WF3.
 */
public class WFServiceImplTest extends DbTestBase {
	/**
	 * Instances, to-do and log rows carry this version id, and cleanWf deletes them by the prefix
	 * WFT. A new version id must therefore keep that prefix.
	 */
	public static final String VER = "WFTV1";

	@Autowired
	private WFService wfService;

	@Before
	public void setUp() throws Exception {
		prepare(jdbc);
	}

	/** 用户 WF0..WF3，流程定义 TESTWF（管理员 WF3）及其版本 WFTV1 */
	public static void prepare(JdbcTemplate jdbc) throws Exception {
		// Cleaning first lets a test start even if an earlier run left rows behind.
		cleanWf(jdbc);
		// Each name ends with the digit after "WF", which login(String) relies on to rebuild it.
		for (int i = 0; i < 4; i++) {
			jdbc.update("insert into USERS(USERS_USERID, USERS_USERNAME) values (?, ?)", "WF" + i, "流程用户" + i);
		}
		jdbc.update("insert into WFDEF(WFDEF_WFID, WFDEF_WFNAME, WFDEF_USERID) values ('TESTWF', '测试流程', 'WF3')");
		// Instances refer to this version id, not to TESTWF, as the start test asserts on
		// WFINST_WFID.
		jdbc.update("insert into WFVER(WFVER_ID, WFVER_WFID, WFVER_VERS, WFVER_STATE, WFVER_CONTENT) values (?, 'TESTWF', 1, 'Y', ?)",
				VER, resource("/wf/TESTWF.xml"));
	}

	@After
	public void tearDown() {
		cleanWf(jdbc);
	}

	/** 删除本测试的用户、流程定义与实例 */
	public static void cleanWf(JdbcTemplate jdbc) {
		jdbc.update("delete from WFAWT where WFAWT_WFID like 'WFT%'");
		jdbc.update("delete from WFLOG where WFLOG_WFID like 'WFT%'");
		jdbc.update("delete from WFINST where WFINST_WFID like 'WFT%'");
		jdbc.update("delete from WFVER where WFVER_ID like 'WFT%'");
		jdbc.update("delete from WFDEF where WFDEF_WFID in ('TESTWF', 'JSONWF')");
		// 'WF_' matches WF plus exactly one character, so it removes WF0..WF3.
		jdbc.update("delete from USERS where USERS_USERID like 'WF_'");
	}

	public static String resource(String path) throws Exception {
		try (InputStream in = WFServiceImplTest.class.getResourceAsStream(path)) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}

	/** 以指定用户登录（会话中的 userinfo） */
	public static void login(String userid) {
		// Rebuilds the name from the prepare rows, for example "WF2" gives "流程用户2", then calls the
		// inherited two-argument login.
		login(userid, "流程用户" + userid.substring(2));
	}

	/**
	 * amount drives condition node 0002 (amount > 1000). billno and id feed the title "测试单 B1" and
	 * the URL "/test/view?id=R1".
	 */
	private static Map<String, Object> vars(int amount) {
		Map<String, Object> vars = new HashMap<String, Object>();
		vars.put("amount", amount);
		vars.put("billno", "B1");
		vars.put("id", "R1");
		return vars;
	}

	/**
	 * Targets node wfpid with the given users, each selected and mandatory; with no users it names
	 * only the node, as reject does for 9999.
	 */
	private static NextInfo next(String wfpid, String... users) {
		NextInfo info = new NextInfo();
		info.setWfpid(wfpid);
		for (String user : users) {
			NextUser nextUser = new NextUser();
			nextUser.setId(user);
			nextUser.setName("流程用户" + user.substring(2));
			nextUser.setType("1");
			nextUser.setMustSelect("Y");
			nextUser.setSelected("Y");
			info.getUserList().add(nextUser);
		}
		return info;
	}

	/**
	 * The trailing ';' keeps a contains("WF3;") check from matching inside "WF30;".
	 */
	private static String users(NextInfo info) {
		StringBuilder sb = new StringBuilder();
		for (NextUser user : info.getUserList()) {
			sb.append(user.getId()).append(';');
		}
		return sb.toString();
	}

	/** 当前节点、待处理人、已处理人 */
	private String inst(String instId) {
		Map<String, Object> row = jdbc.queryForMap("select * from WFINST where WFINST_INSTID = ?", instId);
		// The three columns are joined by spaces, and user lists are comma-wrapped. "0001 ,WF1,
		// ,WF0," reads as node 0001, waiting WF1, handled WF0. An empty list leaves two spaces, as
		// in "9999  ,WF0,WF1,".
		return row.get("WFINST_NODEID") + " " + row.get("WFINST_WUSERID") + " " + row.get("WFINST_HUSERID");
	}

	/** 待办：节点:处理人 */
	private List<String> awt(String instId) {
		// Sorting the joined text keeps the order stable when a node has several handlers.
		return jdbc.queryForList("select concat(WFAWT_NODEID, ':', WFAWT_WUSERID) from WFAWT where WFAWT_INSTID = ? order by 1",
				String.class, instId);
	}

	/** 日志：节点>下一节点:操作:操作人 */
	private List<String> log(String instId) {
		return jdbc.queryForList("select concat(WFLOG_NODEID, '>', WFLOG_NEXTNODEID, ':', WFLOG_ACTION, ':', WFLOG_ACTIONUSERID)"
				+ " from WFLOG where WFLOG_INSTID = ? order by WFLOG_ACTIONTIME", String.class, instId);
	}

	/** WF0 启动并提交到 0001（WF1） */
	private String startAndGo() {
		// start leaves the instance at 0000 with WF0 waiting. A submit with an empty NextInfo then
		// moves it to 0001 and its handler WF1.
		login("WF0");
		String instId = wfService.start("TESTWF", vars(5000)).getWfinstid();
		wfService.submit(instId, "1", VER, vars(5000), new NextInfo());
		return instId;
	}

	@Test
	public void startCreatesInstanceWithStarterAsHandler() {
		login("WF0");
		NextInfo info = wfService.start("TESTWF", vars(5000));
		assertEquals("0000", info.getWfpid());
		assertEquals(VER, info.getWfverid());
		assertEquals("测试单 B1", info.getTitle());
		assertEquals("/test/view?id=R1", info.getUrl());
		Map<String, Object> row = jdbc.queryForMap("select * from WFINST where WFINST_INSTID = ?", info.getWfinstid());
		assertEquals(VER, row.get("WFINST_WFID"));
		assertEquals("WF0", row.get("WFINST_CREATEUSERID"));
		assertEquals("测试单 B1", row.get("WFINST_TITLE"));
		assertEquals("0000 ,WF0, ", inst(info.getWfinstid()));
		assertEquals("[0000:WF0]", awt(info.getWfinstid()).toString());
		assertTrue(log(info.getWfinstid()).isEmpty());
	}

	@Test
	public void submitGoesToTheNextStepAndToTheEnd() {
		login("WF0");
		String instId = wfService.start("TESTWF", vars(5000)).getWfinstid();
		// Action 1 lists where a submit would go: from 0000 only to 0001, offering WF1.
		List<NextInfo> infos = wfService.getNextInfos(instId, "1", VER, vars(5000));
		assertEquals(1, infos.size());
		assertEquals("0001", infos.get(0).getWfpid());
		assertEquals("WF1;", users(infos.get(0)));

		wfService.submit(instId, "1", VER, vars(5000), new NextInfo());
		assertEquals("0001 ,WF1, ,WF0,", inst(instId));
		assertEquals("[0001:WF1]", awt(instId).toString());
		assertEquals("[0000>0001:1:WF0]", log(instId).toString());

		// 条件节点按记录值选择分支
		login("WF1");
		infos = wfService.getNextInfos(instId, "1", VER, vars(5000));
		// The condition is evaluated on the variables passed in. amount 5000 routes to 0003;
		// amount 100 goes straight to 9999, which offers no users.
		assertEquals("0003", infos.get(0).getWfpid());
		assertEquals("WF2;", users(infos.get(0)));
		infos = wfService.getNextInfos(instId, "1", VER, vars(100));
		assertEquals("9999", infos.get(0).getWfpid());
		assertTrue(infos.get(0).getUserList().isEmpty());

		wfService.submit(instId, "1", VER, vars(100), new NextInfo());
		// Reaching 9999 empties the waiting list and the to-do rows, and WF1 joins the handled
		// list.
		assertEquals("9999  ,WF0,WF1,", inst(instId));
		assertTrue(awt(instId).isEmpty());
		assertEquals("[0000>0001:1:WF0, 0001>9999:1:WF1]", log(instId).toString());
		assertTrue(wfService.nodeIsEnd("9999"));
		assertFalse(wfService.nodeIsEnd("0001"));

		// 结束节点不允许提交
		refused("不允许提交！", () -> wfService.submit(instId, "1", VER, vars(100), new NextInfo()));
	}

	@Test
	public void backToThePreviousStepAndItsRefusals() {
		String instId = startAndGo();
		login("WF1");
		// 0001 不允许退回
		try {
			// getNextInfos itself throws for a forbidden action, before any submit.
			wfService.getNextInfos(instId, "2", VER, vars(5000));
			fail();
		} catch (FlowException e) {
			assertEquals("不允许退回", e.getMessage());
		}
		wfService.submit(instId, "1", VER, vars(5000), new NextInfo());
		// WF1 has moved to the handled list, so its second submit below is refused.
		assertEquals("0003 ,WF2, ,WF0,WF1,", inst(instId));

		// 不是当前处理人
		refused("您无处理此数据的权限！", () -> wfService.submit(instId, "1", VER, vars(5000), new NextInfo()));

		login("WF2");
		// Back from 0003 offers the previous node 0001 and its handler WF1.
		List<NextInfo> infos = wfService.getNextInfos(instId, "2", VER, vars(5000));
		assertEquals(1, infos.size());
		assertEquals("0001", infos.get(0).getWfpid());
		assertEquals("WF1;", users(infos.get(0)));

		// 0003 退回须签署意见
		refused("退回时必须签署意见", () -> wfService.submit(instId, "2", VER, vars(5000), new NextInfo()));
		NextInfo back = new NextInfo();
		back.setComment("金额有误");
		// With a comment, back succeeds. The comment is stored on the log row with action 2, and
		// WF2 joins the handled list.
		wfService.submit(instId, "2", VER, vars(5000), back);
		assertEquals("0001 ,WF1, ,WF0,WF1,WF2,", inst(instId));
		assertEquals("[0001:WF1]", awt(instId).toString());
		// The third log entry, after 0000>0001 and 0001>0003.
		assertEquals("0003>0001:2:WF2", log(instId).get(2));
		assertEquals("金额有误", jdbc.queryForObject("select WFLOG_COMMENT from WFLOG where WFLOG_INSTID = ? and WFLOG_ACTION = '2'",
				String.class, instId));
	}

	@Test
	public void pullBackByTheOneWhoSentIt() {
		String instId = startAndGo();
		login("WF1");
		// WF1 sends the instance on to 0003, which makes WF1 the sender allowed to pull it back.
		wfService.submit(instId, "1", VER, vars(5000), new NextInfo());

		login("WF3");
		try {
			// The manager WF3 did not send it, so even listing pull-back targets is refused.
			wfService.getNextInfos(instId, "3", VER, vars(5000));
			fail();
		} catch (FlowException e) {
			assertEquals("您无处理此数据的权限！", e.getMessage());
		}
		refused("您无处理此数据的权限！", () -> wfService.submit(instId, "3", VER, vars(5000), new NextInfo()));

		login("WF1");
		List<NextInfo> infos = wfService.getNextInfos(instId, "3", VER, vars(5000));
		assertEquals("0001", infos.get(0).getWfpid());
		assertEquals("WF1;", users(infos.get(0)));
		// Pull back returns the instance to 0001 and WF1 and logs 0003>0001 with action 3 by WF1.
		wfService.submit(instId, "3", VER, vars(5000), new NextInfo());
		assertEquals("0001 ,WF1, ,WF0,WF1,", inst(instId));
		assertEquals("[0001:WF1]", awt(instId).toString());
		assertEquals("0003>0001:3:WF1", log(instId).get(2));

		// 无可撤回的提交：FlowException 只带消息时不当作成功
		refused("程序异常,无法提交工作流 ！", () -> wfService.submit(instId, "3", VER, vars(5000), new NextInfo()));
		assertEquals("0001 ,WF1, ,WF0,WF1,", inst(instId));
	}

	@Test
	public void transferToAnotherUserThenManageByTheManager() {
		String instId = startAndGo();
		login("WF1");
		// Transfer stays on the node and offers other users: WF3 is offered, the current handler
		// WF1 is not.
		List<NextInfo> infos = wfService.getNextInfos(instId, "4", VER, vars(5000));
		assertEquals("0001", infos.get(0).getWfpid());
		assertTrue(users(infos.get(0)).contains("WF3;"));
		assertFalse(users(infos.get(0)).contains("WF1;"));
		// 当前处理人不是流程管理员：不能调度
		refused("您无处理此数据的权限！", () -> wfService.submit(instId, "5", VER, vars(5000), next("0003", "WF2")));
		assertEquals("0001 ,WF1, ,WF0,", inst(instId));

		// 编码互为前缀的处理人都保留
		wfService.submit(instId, "4", VER, vars(5000), next("0001", "WF30", "WF3"));
		assertEquals("0001 ,WF30,WF3, ,WF0,WF1,", inst(instId));
		assertEquals("[0001:WF3, 0001:WF30]", awt(instId).toString());

		// 调度：只有流程管理员 WF3
		login("WF2");
		refused("不是流程管理员，无法调度", () -> wfService.getNextInfos(instId, "5", VER, vars(5000)));
		login("WF3");
		List<String> nodes = new ArrayList<String>();
		// The manager may dispatch to any node, so all five are offered in definition order.
		for (NextInfo info : wfService.getNextInfos(instId, "5", VER, vars(5000))) {
			nodes.add(info.getWfpid());
		}
		assertEquals("[0000, 0001, 0002, 0003, 9999]", nodes.toString());
		wfService.submit(instId, "5", VER, vars(5000), next("0003", "WF2"));
		assertEquals("0003 ,WF2, ,WF0,WF1,WF3,", inst(instId));
		assertEquals("[0003:WF2]", awt(instId).toString());
		// Transfer logs a self-loop 0001>0001 with action 4; dispatch logs 0001>0003 with action
		// 5.
		assertEquals("[0000>0001:1:WF0, 0001>0001:4:WF1, 0001>0003:5:WF3]", log(instId).toString());
	}

	@Test
	public void rejectEndsTheFlowAndAnEndedFlowCannotBeDeleted() {
		String instId = startAndGo();
		login("WF1");
		refused("否决是必须签署意见", () -> wfService.submit(instId, "6", VER, vars(5000), next("9999")));
		NextInfo reject = next("9999");
		reject.setComment("不同意");
		// Reject with a comment ends the flow at 9999, just as a finishing submit does.
		wfService.submit(instId, "6", VER, vars(5000), reject);
		assertEquals("9999  ,WF0,WF1,", inst(instId));
		assertTrue(awt(instId).isEmpty());
		assertEquals("0001>9999:6:WF1", log(instId).get(1));

		refused("结束节点不允许删除！", () -> wfService.delete(instId, VER, vars(5000)));
	}

	@Test
	public void deleteRemovesInstanceToDoAndLog() {
		String instId = startAndGo();
		// Deleting an instance at 0001 removes its instance row, its to-do rows and its log rows.
		wfService.delete(instId, VER, vars(5000));
		assertEquals(0, (int) jdbc.queryForObject("select count(*) from WFINST where WFINST_INSTID = ?", Integer.class, instId));
		assertTrue(awt(instId).isEmpty());
		assertTrue(log(instId).isEmpty());
	}

	private List<String> nodeIds(String wfid) {
		List<String> ids = new ArrayList<String>();
		for (Node node : wfService.getNodeInfo(wfid)) {
			ids.add(node.getId());
		}
		return ids;
	}

	@Test
	public void definitionsFromWfverXmlAndJsonFromWfDirAndFromTheDefaultPath() throws Exception {
		assertEquals("[0000, 0001, 0002, 0003, 9999]", nodeIds("TESTWF").toString());
		assertEquals("amount > 1000", wfService.getNodeInfo("TESTWF").get(2).getCondition());

		// JSONWF's version content is JSON, not XML. cleanWf removes it through the id JSONWF and
		// the prefix of WFTV2.
		jdbc.update("insert into WFDEF(WFDEF_WFID, WFDEF_USERID) values ('JSONWF', 'WF3')");
		jdbc.update("insert into WFVER(WFVER_ID, WFVER_WFID, WFVER_VERS, WFVER_STATE, WFVER_CONTENT) values ('WFTV2', 'JSONWF', 1, 'Y', ?)",
				resource("/wf/TESTWF.json"));
		List<Node> nodes = wfService.getNodeInfo("JSONWF");
		assertEquals("[0000, 0001, 9999]", nodeIds("JSONWF").toString());
		// Node 0001's handler list comes from the JSON content.
		assertEquals("WF1", nodes.get(1).getUserList().get(0).getId());

		// No WFDEF or WFVER rows are inserted here for DIRWF or DEFAULTWF, yet getNodeInfo returns
		// nodes for both.
		assertEquals("[0000, 9999]", nodeIds("DIRWF").toString());
		assertEquals("[0000, 0001, 9999]", nodeIds("DEFAULTWF").toString());
		try {
			// An unknown flow id throws FlowException with code 9.
			wfService.getNodeInfo("NOSUCHWF");
			fail();
		} catch (FlowException e) {
			assertEquals(9, e.getCode());
		}
	}
}
