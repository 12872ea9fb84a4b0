/*
 * Spring service that moves workflow instances through a flow definition and keeps three stores in
 * step: the instance row, the WFAWT rows created one per pending user, and the log. A definition
 * (nodes, variables, processors) is loaded from a stored version as XML or JSON, or else from an
 * XML file in a configured or default directory. Each public operation builds an InstInfo from the
 * current user and the stored instance, loads the definition, checks that the user may act, and
 * runs flowSubmit, which calls beforeOperate, doOperate and afterOperate in that order and turns a
 * non-zero code into a FlowException. getNextInfos offers candidate nodes and users, and
 * rebuildNextInfo trims the caller's choice before it is written. User lists are comma-wrapped id
 * strings such as ",u1,u2,", and membership is tested by searching for ",id,".
 */
package com.galnonor.common.wf.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galnonor.common.Formula;
import com.galnonor.common.base.service.impl.BaseEditServiceImpl;
import com.galnonor.common.converter.DataConvert;
import com.galnonor.common.message.MessageType;
import com.galnonor.common.message.MessageUtils;
import com.galnonor.common.message.NoticeType;
import com.galnonor.common.message.persistent.Message;
import com.galnonor.common.utils.PropertiesUtil;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.utils.UserInfoUtil;
import com.galnonor.common.wf.WFConst;
import com.galnonor.common.wf.dao.WFAWTDao;
import com.galnonor.common.wf.dao.WFInstDao;
import com.galnonor.common.wf.dao.WFLogDao;
import com.galnonor.common.wf.dao.WFverDao;
import com.galnonor.common.wf.exception.FlowException;
import com.galnonor.common.wf.model.Content;
import com.galnonor.common.wf.model.InstInfo;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.NextUser;
import com.galnonor.common.wf.model.Node;
import com.galnonor.common.wf.model.User;
import com.galnonor.common.wf.model.Variant;
import com.galnonor.common.wf.persistent.WFAWT;
import com.galnonor.common.wf.persistent.WFInst;
import com.galnonor.common.wf.persistent.WFLog;
import com.galnonor.common.wf.persistent.Wfdef;
import com.galnonor.common.wf.persistent.Wfver;
import com.galnonor.common.wf.service.WFService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.digester.Digester;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.xml.sax.SAXException;

/**
 * Bean named wfService; work is split into check methods (canXxx), option builders
 * (getXxxNextInfo), pre-steps (beforeXxx) and writers (dowfXxx), each chosen by a switch on a
 * WFConst operation constant.
 */
@Service("wfService")
public class WFServiceImpl extends BaseEditServiceImpl implements WFService {
	private static Logger logger = LoggerFactory.getLogger(WFServiceImpl.class);

	/**
	 * Reads and writes instance rows and answers user lookups by role, group, user group, variable
	 * SQL, the LCSP type and comma id lists.
	 */
	@Autowired
	private WFInstDao wfinstDao;
	/**
	 * Log rows are more than an audit trail: go back, pull back, leastCount and the
	 * previous-handler notice all read them back to decide where the flow goes.
	 */
	@Autowired
	private WFLogDao wflogDao;
	/**
	 * Pending-entry rows; dowfStart and dowfOperateDB create them one per user, and dowfOperateDB
	 * and dowfDelete remove them per user or per instance.
	 */
	@Autowired
	private WFAWTDao wfawtDao;
	/**
	 * Flow versions and their definition rows; a version's content is the XML or JSON the
	 * definition is parsed from.
	 */
	@Autowired
	private WFverDao wfverDao;

	/**
	 * One shared instance thrown by canOperate for any operation it does not list, so its stack
	 * trace records where the class was initialised rather than where it was thrown.
	 */
	private static FlowException operateTypeError = new FlowException("操作类型错误，请检查程序！");

	/**
	 * Prints the fully qualified name of the User model class and takes no part in the service.
	 */
	public static void main(String[] arg) {
		System.out.println(User.class.getName());
	}

	/**
	 * Maps the result codes returned by the operation methods to user-facing text; codes not
	 * listed, such as 0 or 7, give an empty string.
	 */
	@Override
	public String getMsgByCode(int code) {
		switch (code) {
		case -1:
			return "未正确定义工作流，请检查配置！";
		case 1:
			return "您无处理此数据的权限！";
		case 2:
			return "无法获取到下一步处理信息 ！";
		case 3:
			return "不允许提交！";
		case 4:
			return "结束节点不允许删除！";
		case 5:
			return "不允许撤回！";
		case 6:
			return "操作类型错误，请检查程序！";
		case 8:
			return "工作相关信息生成失败！";
		case 9:
			return "程序异常,无法提交工作流 ！";
		case 10:
			return "程序异常,工作流信息删除失败！";
		case 11:
			return "不允许转交！";
		case 12:
			return "不允许调度！";
		case 13:
			return "撤回时必须签署意见";
		case 14:
			return "退回时必须签署意见";
		case 15:
			return "否决是必须签署意见";
		case 16:
			return "提交时必须签署意见";
		case 17:
			return "不允许退回";
		case 18:
			return "不允许否决";
		}
		return "";
	}

	/**
	 * Builds the instance context from instId and dispatches on wfOperate; result starts at 6, so
	 * an operation matching no case yields the operation-type-error text. Each handler returns 0
	 * or a code, and a non-zero code becomes a RuntimeException carrying only getMsgByCode's text,
	 * for example code 1 when the user is not a pending handler of the current node. Delete is not
	 * accepted here and has its own method.
	 */
	@Override
	public void submit(String instId, String wfOperate, String wfId, Map<String, Object> varMap, NextInfo nextInfo) {
		// 构建实例信息
		InstInfo instInfo = buildInstInfo(instId, wfId, varMap);
		int result = 6;
		switch (wfOperate) {
			case WFConst.wfGo:
				result = go(instInfo, nextInfo);
				break;
			case WFConst.wfGoBack:
				result = goBack(instInfo, nextInfo);
				break;
			case WFConst.wfPullBack:
				result = pullBack(instInfo, nextInfo);
				break;
			case WFConst.wfTransfer:
				result = transfer(instInfo, nextInfo);
				break;
			case WFConst.wfManage:
				result = manage(instInfo, nextInfo);
				break;
			case WFConst.wfReject:
				result = reject(instInfo, nextInfo);
				break;
			default:
				break;
		}
		if (result != 0) {
			throw new RuntimeException(this.getMsgByCode(result));
		}
	}

	/**
	 * Creates a new instance of flow wfId at its start node and returns a NextInfo describing that
	 * node, with title, url, version id and new instance id filled in.
	 */
	@Override
	public NextInfo start(String wfId, Map<String, Object> varMap) {
		NextInfo nextInfo;
		try {
			// 构建实例信息
			InstInfo instInfo = buildInstInfo("", wfId, varMap);
			// 载入流程定义
			Content content = loadWFDefContent(wfId, null);
			instInfo.setContent(content);

			// The node with id "0000" is the one start and canGoBack treat as the first node; if
			// the definition has none, getNodeByID returns null and buildNextInfo throws.
			Node node = this.getNodeByID(content.getNodelist(), "0000");

			nextInfo = buildNextInfo(node, true);
			// Title and url templates have their :name tokens filled from the request variables,
			// for example ":billno" becoming the value stored under "billno".
			nextInfo.setTitle(replaceParams(content.getTitle(), instInfo.getVarMap()));
			nextInfo.setUrl(replaceParams(content.getUrl(), instInfo.getVarMap()));
			// dowfStart records the instance and its first pending row against this latest version
			// id.
			nextInfo.setWfverid(getlastVersID(wfId));

			// The create sequence runs only when the InstInfo carries no current node id;
			// beforeOperate sets the title again and returns 0 for start, and afterOperate returns
			// straight away for start.
			if (instInfo.getWfpid() == null || instInfo.getWfpid().equals("")) {
				int result = 0;
				result = beforeOperate(WFConst.wfStart, instInfo, nextInfo);
				if (result == 0) {
					result = doOperate(WFConst.wfStart, instInfo, nextInfo);
					if (result == 0) {
						afterOperate(WFConst.wfStart, instInfo, nextInfo);
					}
				}
			}
		} catch (FlowException e) {
			// A FlowException keeps its own code and message; any other failure, such as null
			// content or a missing start node, becomes code 9.
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FlowException(9, "程序异常,无法启动工作流");
		}
		return nextInfo;
	}

	/**
	 * Loads the definition into instInfo and returns it; an exception becomes a FlowException with
	 * code -1, while a null result is stored as is. The flow id is also passed as the second
	 * argument, and loadWFDefContent treats a non-empty second argument as a version id for
	 * getWfVerByid.
	 */
	private Content loadWFDef(InstInfo instInfo) {
		try {
			Content content = loadWFDefContent(instInfo.getWfid(), instInfo.getWfid());
			instInfo.setContent(content);
			return content;
		} catch (Exception e) {
			throw new FlowException(-1, "未正确定义工作流，请检查！");
		}
	}

	/**
	 * Parses a definition in three stages, returning the first result: a stored version (the given
	 * id, else the latest for wfId), then "<wfId>.xml" under the wf.dir property, then
	 * "uploadfiles/wf/<wfId>.xml" under the class-path root. The same Digester serves both XML
	 * stages.
	 */
	private Content loadWFDefContent(String wfId, String wfverid) throws IOException, SAXException {

		// A blank id stops before any lookup; callers that then read the node list of the null
		// result fail.
		if (StringUtils.isBlank(wfId)) {
			return null;
		}
		Content xmlContent = null;

		// 依次从数据库、配置路径、缺省路径中load
		logger.warn("[流程: " + wfId + "]cache 命中失败， 重新load");

		// Namespace handling and DTD validation are off, so the XML is read as plain element
		// paths.
		Digester digester = new Digester();
		digester.setNamespaceAware(false);
		digester.setValidating(false);

		// The root Content element becomes the result object, with its attributes copied onto
		// same-named properties.
		digester.addObjectCreate("Content", Content.class.getName());
		digester.addSetProperties("Content");

		// Each Nodes/Node element becomes a Node, filled from its attributes and handed to
		// Content.addNode; Digester's set-next calls the method on the object beneath it on the
		// stack.
		digester.addObjectCreate("Content/Nodes/Node", Node.class.getName());
		digester.addSetProperties("Content/Nodes/Node");
		digester.addSetNext("Content/Nodes/Node", "addNode");

		// Vars/Var elements become Variant objects added through Content.addVariant.
		digester.addObjectCreate("Content/Vars/Var", Variant.class.getName());
		digester.addSetProperties("Content/Vars/Var");
		digester.addSetNext("Content/Vars/Var", "addVariant");

		// Users/User elements take values from both attributes and nested child elements, so
		// either form works in a definition file.
		digester.addObjectCreate("Content/Nodes/Node/Users/User", User.class.getName());
		digester.addSetProperties("Content/Nodes/Node/Users/User");
		digester.addSetNestedProperties("Content/Nodes/Node/Users/User");

		// Each User is added to the Node that encloses it, not to the Content.
		digester.addSetNext("Content/Nodes/Node/Users/User", "addUser");

		// 1. 从数据库load指定版本或最新版本
		try {
			// The version is chosen by id when one is given and is otherwise the latest for wfId;
			// a null result skips this stage.
			Wfver wfver = new Wfver();
			if ((wfverid != null) && (StringUtils.isNotEmpty(wfverid))) {
				wfver = wfverDao.getWfVerByid(wfverid);
			} else {
				wfver = wfverDao.getLastWfVer(wfId);
			}
			if (wfver != null) {
				// Content beginning with "<" is parsed as XML; anything else is read as JSON with
				// "nodeDataArray" and "vars" arrays.
				if (wfver.getContent().startsWith("<")) {
					String xml = wfver.getContent();
					Wfdef wfdef = wfverDao.query(wfver.getWfid());
					if (StringUtils.isNotEmpty(xml)) {
						// The XML string is turned into bytes with the platform default charset
						// before parsing.
						ByteArrayInputStream strm = new ByteArrayInputStream(xml.getBytes());
						xmlContent = (Content) digester.parse(strm);
						// The definition row's userid becomes Content.userid, which canManage and
						// manage compare with the current user to allow a manage operation; with
						// no definition row it is "".
						xmlContent.setUserid((wfdef == null) ? "" : wfdef.getUserid());
						logger.warn("[数据库]工作流： " + wfId + " 工作流版本： " + wfver.getVers().toString());
						if (xmlContent != null) {
							return xmlContent;
						}
					}
				} else {
					String cont = wfver.getContent();
					Wfdef wfdef = wfverDao.query(wfver.getWfid());
					if (StringUtils.isNotEmpty(cont)) {
						xmlContent = new Content();
						// The JSON arrays are mapped to Node and Variant lists by DataConvert; a
						// missing or empty array becomes an empty list, so later loops over it do
						// nothing.
						JSONObject jsonObject = JSONObject.parseObject(cont);
						JSONArray array = jsonObject.getJSONArray("nodeDataArray");
						JSONArray vars = jsonObject.getJSONArray("vars");
						List<Variant> variants;
						List<Node> list;
						if (vars == null || vars.size() == 0) {
							xmlContent.setVarList(new ArrayList<Variant>());
						} else {
							variants = DataConvert.getData2List(vars, Variant.class);
							xmlContent.setVarList(variants);
						}
						if (array == null || array.size() == 0) {
							xmlContent.setNodelist(new ArrayList<Node>());
						} else {
							list = DataConvert.getData2List(array, Node.class);
							xmlContent.setNodelist(list);
						}
						xmlContent.setUserid((wfdef == null) ? "" : wfdef.getUserid());
						logger.warn("[数据库]工作流： " + wfId + " 工作流版本： " + wfver.getVers().toString());
						if (xmlContent != null) {
							return xmlContent;
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure in the database stage, including a version whose content is null, is
			// logged and the configuration directory is tried next; empty content skips to that
			// stage without a log entry.
			logger.error("[数据库]工作流： " + wfId + " 载入失败", e);
		}

		// 2. 从配置路径中load
		try {
			// For example, with wf.dir set to "flows" and wfId "leave" the file read is "flows" +
			// separator + "leave.xml"; failures in this stage are swallowed silently and the
			// default path is tried.
			String wfdir = PropertiesUtil.readProperty("config.properties", "wf.dir");
			if (StringUtils.isNotBlank(wfdir)) {
				String filename = wfdir + File.separator + wfId + ".xml";
				File file = new File(filename);
				if (file.exists() && file.isFile()) {
					logger.warn("[配置路径]工作流文件： " + filename);
					xmlContent = (Content) digester.parse(file);

					if (xmlContent != null) {
						return xmlContent;
					}
				}
			}
		} catch (Exception e) {
		}

		// 3. 从缺省路径中load
		try {
			// getResource("/") gives the class-path root, and toURI().getPath() turns it into a
			// decoded file path.
			String filename = this.getClass().getResource("/").toURI().getPath() + "uploadfiles/wf/" + wfId + ".xml";
			File file = new File(filename);
			// With no default file either, the result is null rather than an exception.
			if (!file.exists() || !file.isFile()) {
				return null;
			}
			logger.warn("[缺省路径]工作流文件： " + filename);
			xmlContent = (Content) digester.parse(file);

			// Parse errors in this last stage also give null.
			return (xmlContent == null) ? null : xmlContent;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Linear search by exact id; the first match wins and null means the id is absent from the
	 * definition.
	 */
	private Node getNodeByID(List<Node> nodeList, String nodeID) {
		for (Node node : nodeList) {
			if (node.getId().equals(nodeID)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Finds the first node whose nextNode string contains nodeID as a substring; with nextNode
	 * "0100;0200", a search for "0200" returns that node.
	 */
	private Node getPreviousById(List<Node> nodeList, String nodeID) {
		for (Node node : nodeList) {
			if (StringUtils.isNotEmpty(node.getNextNode()) && node.getNextNode().contains(nodeID)) {
				return node;
			}
		}
		return null;
	}

	/**
	 * Both processor conditions and boolean-node conditions are decided here by the InstInfo's
	 * Formula.
	 */
	private Boolean getExpressBoolean(Formula formula, String expression) {
		return formula.calcBooleanExp(expression);
	}

	/**
	 * Writes the new instance with the creator as its only pending user and adds one pending row
	 * for the creator at the start node. For creator "u1", mergeUsers gives ",u1,". It returns 0,
	 * and exceptions from the DAO calls propagate to start.
	 */
	private int dowfStart(InstInfo instInfo, NextInfo nextInfo) {
		// 设置nextInfo的相关信息
		nextInfo.setWfid(instInfo.getWfid());
		nextInfo.setwUserids(mergeUsers(instInfo.getUserid(), ""));
		nextInfo.setwUserNames(mergeUsers(instInfo.getUserName(), ""));

		// 创建流程实例
		String instId = wfinstDao.createInst(nextInfo.getWfverid(), instInfo.getUserid(), instInfo.getUserName(), nextInfo.getWfpid(), nextInfo.getWfpname(),
				nextInfo.getTitle(), nextInfo.getUrl());

		// Setting the id on both objects lets start return it to its caller in the NextInfo.
		instInfo.setWfInstid(instId);
		nextInfo.setWfinstid(instId);

		// 插入AWT表
		WFAWT wfawt = new WFAWT();
		// Here the pending row's flow id is the version id taken from NextInfo.
		wfawt.setWfId(nextInfo.getWfverid());
		wfawt.setInstId(instId);
		wfawt.setNodeId(nextInfo.getWfpid());
		wfawt.setNodeName(nextInfo.getWfpname());
		wfawt.setWUserId(instInfo.getUserid());
		wfawt.setPreNodeId("");
		wfawt.setPreNodeName("");
		wfawt.setPreUserId("");
		wfawt.setTitle(nextInfo.getTitle());
		wfawt.setContent("");
		wfawt.setAction("");
		wfawt.setActionTime(null);
		wfawtDao.createWFAWT(wfawt);

		return 0;
	}

	/**
	 * Turns the chosen NextUser list into two strings under the keys "userid" and "username".
	 * Entries of the user and default types are added directly, role entries are expanded into
	 * their members, and group entries are ignored. Repeated ids are dropped. For users u1 "Ann"
	 * and u2 "Bo" the result is ",u1,u2," and ", Ann, Bo,".
	 */
	private HashMap<String, String> getUsersByList(List<NextUser> list) {
		HashMap<String, String> map = new HashMap<String, String>();
		// map存放处理人信息
		String userids = "";
		StringBuilder usernames = new StringBuilder();
		for (NextUser nextuser : list) {
			if (nextuser.getType().equals(WFConst.wfUserUser)) {
				// Adding a trailing comma before the search lets the last id match too: ",u1"
				// becomes ",u1," when testing u1.
				if ((userids + ",").indexOf("," + nextuser.getId() + ",") >= 0) // 判断是否已存在，不存在才写入串中
				{
					continue;
				}
				userids += "," + nextuser.getId();
				usernames.append(", ").append(nextuser.getName());
			} else if (nextuser.getType().equals(WFConst.wfUserDefault)) {
				if ((userids + ",").indexOf("," + nextuser.getId() + ",") >= 0) // 判断是否已存在，不存在才写入串中
				{
					continue;
				}
				userids += "," + nextuser.getId();
				usernames.append(", ").append(nextuser.getName());
			} else if (nextuser.getType().equals(WFConst.wfUserRole)) {
				// Role ids go through the DAO, and each member is checked for duplicates like a
				// direct entry.
				List<User> userlist = wfinstDao.getUserListByRoles(nextuser.getId());
				for (User user : userlist) {
					if ((userids + ",").indexOf("," + user.getId() + ",") >= 0) // 判断是否已存在，不存在才写入串中
					{
						continue;
					}
					userids += "," + user.getId();
					usernames.append(", ").append(user.getName());
				}
			} else if (nextuser.getType().equals(WFConst.wfUserGroup)) {
				;
			}
		}
		// Trailing commas are added only when at least one id was found; an empty list gives ""
		// for both, which dowfOperateDB refuses unless the target is an end node.
		if (!userids.equals("")) {
			userids += ",";
			usernames.append(",");
		}
		map.put("userid", userids);
		map.put("username", usernames.toString());
		return map;
	}

	/**
	 * Adds one id to a comma-wrapped list unless it is already present. Examples: ("u1", "") gives
	 * ",u1,", ("u2", ",u1,") gives ",u1,u2,", and ("u1", ",u1,") returns the list unchanged; a
	 * null or empty user returns users as given.
	 */
	private String mergeUsers(String user, String users) {
		if (user == null || "".equalsIgnoreCase(user)) {
			return users;
		}
		if (users == null || "".equalsIgnoreCase(users.trim())) {
			return "," + user + ",";
		} else {
			if (users.indexOf("," + user + ",") >= 0) // 判断是否已存在，不存在才写入串中
			{
				return users;
			}
			return users + user + ",";
		}
	}

	/**
	 * Resolves a node id to the node that actually runs: a node of the boolean type is replaced by
	 * its trueNode or falseNode branch, chosen by its condition and followed recursively through
	 * further boolean nodes. A null or unknown id gives null.
	 */
	private Node getWFExecuteNode(InstInfo instInfo, String nodeId) {
		if (nodeId == null) {
			return null;
		}
		Node result = null;
		List<Node> nodeList = instInfo.getContent().getNodelist();
		for (Node node : nodeList) {
			if (!node.getId().equals(nodeId)) {
				continue;
			}
			if (!node.getType().equals(WFConst.wfNodeBoolean)) {
				result = node;
				break;
			}
			if (this.getExpressBoolean(instInfo.getFormula(), node.getCondition())) {
				result = this.getWFExecuteNode(instInfo, node.getTrueNode());
			} else {
				result = this.getWFExecuteNode(instInfo, node.getFalseNode());
			}
		}
		return result;
	}

	/**
	 * Runs the SQL of the first user-type variable whose id equals varUser, with varMap as
	 * parameters; with no such variable, or with an empty SQL, the list is empty.
	 */
	private List<User> getVarUserList(List<Variant> varList, String varUser, Map<String, Object> varMap) {
		List<User> userList = new ArrayList<User>();
		for (int i = 0; i < varList.size(); i++) {
			if (varList.get(i).getType().equals(WFConst.wfVarUser) && varList.get(i).getId().equals(varUser)) {
				String sql = varList.get(i).getSql();
				if (!sql.equals("")) {
					userList = wfinstDao.getVarUserList(sql, varMap);
				}
				break;
			}
		}
		return userList;
	}

	/**
	 * 根据变量定义的SQL计算变量值，并写入InstInfo中的变量Map
	 * @param instInfo
	 */
	private void getVarValueList(InstInfo instInfo) {
		// Variables are evaluated in definition order with the current variable map; a null query
		// result leaves any earlier value of that variable in place.
		Object value;
		List<Variant> varList = instInfo.getContent().getVarList();
		for (int i = 0; i < varList.size(); i++) {
			if (varList.get(i).getType().equals(WFConst.wfVarVariant)) {
				String sql = varList.get(i).getSql();
				if (!sql.equals("")) {
					value = wfinstDao.getVarVariant(sql, instInfo.getVarMap());
					if (value != null) {
						instInfo.addVar(varList.get(i).getId(), value);
					}
				}
			}
		}
	}

	/**
	 * Node name falls back to node text when null; selected becomes "Y" or "N".
	 */
	private NextInfo buildNextInfo(Node node, boolean selected) {
		NextInfo nextInfo = new NextInfo();
		nextInfo.setWfpid(node.getId());
		if (node.getName() != null) {
			nextInfo.setWfpname(node.getName());
		} else {
			nextInfo.setWfpname(node.getText());
		}
		nextInfo.setYwzt(node.getYwzt());
		if (selected) {
			nextInfo.setSelected("Y");
		} else {
			nextInfo.setSelected("N");
		}
		return nextInfo;
	}

	/**
	 * Appends nextUser unless an entry with the same id is already listed, so the first entry for
	 * an id keeps its flags.
	 */
	private void addNextUsers(List<NextUser> userList, NextUser nextUser) {
		for (NextUser user : userList) {
			if (user.getId().equals(nextUser.getId())) {
				return;
			}
		}
		userList.add(nextUser);
	}

	/**
	 * 根据节点ID，获取下一步实例信息列表
	 */
	private List<NextInfo> getGoNextInfo(InstInfo instInfo) {
		// The current node must exist in the loaded definition; a missing node usually means the
		// instance was created under a different definition and raises a RuntimeException.
		List<NextInfo> result = new ArrayList<NextInfo>();
		// 找到当前节点
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if (node == null) {
			throw new RuntimeException("流程可能发生改变, 找不到节点[ " + instInfo.getWfpname() + "]信息(NodeID:  " + instInfo.getWfpid() + ").");
		}

		// Next-node ids are separated by ";", so "0100;0200" yields up to two options.
		String nodeIDList = node.getNextNode();
		String[] nodeIds = nodeIDList.split(";");
		for (int i = 0; i < nodeIds.length; i++) {
			// An id that resolves to nothing is skipped, but the index still counts: if the first
			// id is skipped, no option is marked selected.
			Node nextNode = this.getWFExecuteNode(instInfo, nodeIds[i]);
			if (nextNode != null) {
				NextInfo nextInfo = buildNextInfo(nextNode, (i == 0));

				// Each processor of the target node adds candidates only when its condition is
				// true; the type decides how the processor turns into users.
				for (User processor : nextNode.getUserList()) {
					String condition = processor.getCondition();
					if (this.getExpressBoolean(instInfo.getFormula(), condition)) {
						// For the default type, the processor's id and name are keys into the
						// variable map, whose values become the user's id and name.
						if (processor.getType().equals(WFConst.wfUserDefault)) {
							NextUser nextUser = new NextUser();
							nextUser.setWfpId(nextNode.getId());
							nextUser.setId((String) instInfo.getVarMap().get(processor.getId()));
							nextUser.setName((String) instInfo.getVarMap().get(processor.getName()));
							nextUser.setType(processor.getType());
							nextUser.setMustSelect(processor.getMustSelect());
							nextUser.setSelected(processor.getDefaultSelect());
							addNextUsers(nextInfo.getUserList(), nextUser);
						} else if (processor.getType().equals(WFConst.wfUserVar)) {
							// Variable-type processors run that variable's SQL; the resulting
							// users are stored as plain user entries.
							List<User> userList = this.getVarUserList(instInfo.getContent().getVarList(), processor.getId(), instInfo.getVarMap());
							for (User user : userList) {
								NextUser nextUser = new NextUser();
								nextUser.setWfpId(nextNode.getId());
								nextUser.setId(user.getId());
								nextUser.setName(user.getName());
								nextUser.setType(WFConst.wfUserUser);
								nextUser.setMustSelect(processor.getMustSelect());
								nextUser.setSelected(processor.getDefaultSelect());
								addNextUsers(nextInfo.getUserList(), nextUser);
							}
						} else if (processor.getType().equals(WFConst.wfUserGroup)) {
							// User-group processors are expanded through the DAO into plain user
							// entries.
							List<User> userList = wfinstDao.getUserListByUserGroup(processor.getId());
							for (User user : userList) {
								NextUser nextUser = new NextUser();
								nextUser.setWfpId(nextNode.getId());
								nextUser.setId(user.getId());
								nextUser.setName(user.getName());
								nextUser.setType(WFConst.wfUserUser);
								nextUser.setMustSelect(processor.getMustSelect());
								nextUser.setSelected(processor.getDefaultSelect());
								addNextUsers(nextInfo.getUserList(), nextUser);
							}
						} else if (processor.getType().equals(WFConst.wfUserLCSP)) {
							// LCSP processors are looked up with the acting user's id as the
							// second argument.
							List<User> userList = wfinstDao.getUserListByLCSP(processor.getId(), instInfo.getUserid());
							for (User user : userList) {
								NextUser nextUser = new NextUser();
								nextUser.setWfpId(nextNode.getId());
								nextUser.setId(user.getId());
								nextUser.setName(user.getName());
								nextUser.setType(WFConst.wfUserUser);
								nextUser.setMustSelect(processor.getMustSelect());
								nextUser.setSelected(processor.getDefaultSelect());
								addNextUsers(nextInfo.getUserList(), nextUser);
							}
						} else {
							// Any other type, such as a plain user or a role, is copied as the
							// processor states it; roles are expanded later by getUsersByList or
							// parseUserList.
							NextUser nextUser = new NextUser();
							nextUser.setWfpId(nextNode.getId());
							nextUser.setId(processor.getId());
							nextUser.setName(processor.getName());
							nextUser.setType(processor.getType());
							nextUser.setMustSelect(processor.getMustSelect());
							nextUser.setSelected(processor.getDefaultSelect());
							addNextUsers(nextInfo.getUserList(), nextUser);
						}
					}
				}
				result.add(nextInfo);
			}
		}
		return result;
	}

	/**
	 * 获取退回时的下一步实例信息列表
	 */
	private List<NextInfo> getGobackNextInfo(InstInfo instInfo) {
		// Builds up to two go-back options: the previous node found in the log, if that node
		// allows going back to it, and the first node, if the current node allows going back to
		// first. Both are marked selected, and their users are mandatory.
		List<NextInfo> result = new ArrayList<NextInfo>();
		NextInfo nextInfo;

		WFLog wflog = null;
		// The log row found here names the node to return to and the user who acted there.
		wflog = wflogDao.getPreNodeBylog(instInfo.getWfid(), instInfo.getWfInstid(), instInfo.getWfpid());

		if (wflog != null) {
			nextInfo = new NextInfo();
			Node node = this.getNodeByID(instInfo.getContent().getNodelist(), wflog.getNodeId());
			// allowBackToPrevious is read from the target node, not from the current one.
			if ("Y".equalsIgnoreCase(node.getAllowBackToPrevious())) {
				nextInfo.setWfid(instInfo.getWfid());
				nextInfo.setWfinstid(instInfo.getWfInstid());
				nextInfo.setWfpid(wflog.getNodeId());
				nextInfo.setWfpname(wflog.getNodeName());
				nextInfo.setYwzt(node.getYwzt());
				nextInfo.setSelected("Y");
				// 如果是会签，退回到当前节点的所有人
				if (node.getGoType().equals("2")) {
					// When the target node has go type "2", every user from that node's logged
					// countersign rows is restored; otherwise only the logged actor is.
					List<User> userList = wflogDao.getCountersignNodeBylog(instInfo.getWfid(), instInfo.getWfInstid(), instInfo.getWfpid());
					for (User user : userList) {
						NextUser nextuser = new NextUser();
						nextuser.setId(user.getId());
						nextuser.setName(user.getName());
						nextuser.setType(WFConst.wfUserUser);
						nextuser.setWfpId(wflog.getNodeId());
						nextuser.setMustSelect("Y");
						nextuser.setSelected("Y");
						nextInfo.getUserList().add(nextuser);
					}
				} else {
					NextUser nextuser = new NextUser();
					nextuser.setId(wflog.getActionUserId());
					nextuser.setName(wflog.getActionUserName());
					nextuser.setType(WFConst.wfUserUser);
					nextuser.setWfpId(wflog.getNodeId());
					nextuser.setMustSelect("Y");
					nextuser.setSelected("Y");
					nextInfo.getUserList().add(nextuser);
				}
				result.add(nextInfo);

			}
		}
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		// Either flag on the current node enables the first-node option; the first node's logged
		// actor becomes its sole user.
		if (((node.getGoBackToFirst() != null) && (node.getGoBackToFirst().equals("Y"))) || ((node.getAllowBackToFirst() != null) && (node.getAllowBackToFirst().equals("Y")))) {
			wflog = wflogDao.getFirstNodeBylog(instInfo.getWfid(), instInfo.getWfInstid(), instInfo.getWfpid());
			nextInfo = new NextInfo();
			nextInfo.setWfid(instInfo.getWfid());
			nextInfo.setWfinstid(instInfo.getWfInstid());
			nextInfo.setWfpid(wflog.getNodeId());
			nextInfo.setWfpname(wflog.getNodeName());
			// In this option the business status is taken from the current node.
			nextInfo.setYwzt(node.getYwzt());
			nextInfo.setSelected("Y");
			NextUser nextuser = new NextUser();
			nextuser.setId(wflog.getActionUserId());
			nextuser.setName(wflog.getActionUserName());
			nextuser.setType(WFConst.wfUserUser);
			nextuser.setWfpId(wflog.getNodeId());
			nextuser.setMustSelect("Y");
			nextuser.setSelected("Y");
			nextInfo.getUserList().add(nextuser);
			result.add(nextInfo);
		}
		return result;
	}

	/**
	 * 获取撤回时的下一步实例信息列表
	 */
	private List<NextInfo> getPullbackNextInfo(InstInfo instInfo) {
		// Returns the single node the acting user can pull the instance back to, or an empty list
		// if someone else submitted last.
		List<NextInfo> result = new ArrayList<NextInfo>();
		NextInfo nextInfo = null;
		WFLog wflog = null;
		// Index 0 is treated as the most recent log row.
		List<WFLog> logList = wflogDao.getPullbackNodeBylog(instInfo.getWfInstid());
		if (logList != null) {
			if (logList.size() > 0) {
				// 最近一条日志是其他用户的提交时，不可撤回；否则查找当前用户提交到当前节点的日志
				if (!StringUtils.equalsIgnoreCase(logList.get(0).getAction(), WFConst.wfGo) || StringUtils.equalsIgnoreCase(logList.get(0).getActionUserId(), instInfo.getUserid())) {
					// The search runs when the newest row is not a go by someone else: it either
					// is not a go, or it is the acting user's own.
					for (int i = 0; i < logList.size(); i++) {
						// The row sought is the user's own non-pull-back action that led from
						// another node into the current one. For example, a go by u1 from "0100"
						// to current node "0200" qualifies, while a go inside "0200" does not.
						if (!StringUtils.equalsIgnoreCase(logList.get(i).getAction(), WFConst.wfPullBack) && StringUtils.equalsIgnoreCase(logList.get(i).getNextNodeId(), instInfo.getWfpid())
								&& StringUtils.equalsIgnoreCase(logList.get(i).getActionUserId(), instInfo.getUserid()) && !logList.get(i).getNodeId().equals(instInfo.getWfpid())) {
							wflog = logList.get(i);
							break;
						}
					}
				} else
					return result;
			}
		}
		if (wflog != null) {
			nextInfo = new NextInfo();
			Node node = this.getNodeByID(instInfo.getContent().getNodelist(), wflog.getNodeId());
			nextInfo.setWfid(instInfo.getWfid());
			nextInfo.setWfinstid(instInfo.getWfInstid());
			nextInfo.setWfpid(wflog.getNodeId());
			nextInfo.setWfpname(wflog.getNodeName());
			nextInfo.setYwzt(node.getYwzt());
			nextInfo.setSelected("Y");

			NextUser nextuser = new NextUser();
			nextuser.setId(wflog.getActionUserId());
			nextuser.setName(wflog.getActionUserName());
			nextuser.setType(WFConst.wfUserUser);
			nextuser.setWfpId(wflog.getNodeId());
			nextuser.setMustSelect("Y");
			nextuser.setSelected("Y");
			nextInfo.getUserList().add(nextuser);
			result.add(nextInfo);
		} else {
			// No qualifying row means the user has nothing to pull back, and the FlowException
			// carries the no-permission text.
			throw new FlowException(this.getMsgByCode(1));
		}
		return result;
	}

	/**
	 * 获取转交时的下一步实例信息列表
	 */
	private List<NextInfo> getTransferNextInfo(InstInfo instInfo) {
		// Offers the current node again with every user except the acting one, all unselected and
		// optional, so the caller picks who receives the work.
		List<NextInfo> result = new ArrayList<NextInfo>();

		Node currentnode = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if (currentnode == null) {
			throw new RuntimeException("流程可能發生改變, 找不到節點[ " + instInfo.getWfpname() + "]信息(NodeID:  " + instInfo.getWfpid() + ").");
		}

		NextInfo currentInfo = this.buildNextInfo(currentnode, true);

		String userid = instInfo.getUserid();
		List<User> userlist = wfinstDao.getAllUserList();
		for (User user : userlist) {
			if (StringUtils.equalsIgnoreCase(userid, user.getId())) {
				continue;
			}

			NextUser nextUser = new NextUser();
			nextUser.setId(user.getId());
			nextUser.setMustSelect("N");
			nextUser.setName(user.getName());
			nextUser.setSelected("N");
			nextUser.setType(WFConst.wfUserUser);
			nextUser.setWfpId(currentInfo.getWfpid());

			currentInfo.getUserList().add(nextUser);
		}

		result.add(currentInfo);

		return result;
	}

	/**
	 * 获取调度时所有节点的实例信息列表
	 */
	private List<NextInfo> getManageNextInfo(InstInfo instInfo) {
		// Lists every node of the definition, unselected, with processors expanded as in
		// getGoNextInfo; there is no LCSP branch here, so an LCSP processor is copied with its own
		// id through the final branch.
		List<NextInfo> result = new ArrayList<NextInfo>();

		List<Node> nodeList = instInfo.getContent().getNodelist();

		for (Node nextNode : nodeList) {
			NextInfo nextInfo = buildNextInfo(nextNode, false);
			for (User processor : nextNode.getUserList()) {
				String condition = processor.getCondition();
				if (this.getExpressBoolean(instInfo.getFormula(), condition)) {
					if (processor.getType().equals(WFConst.wfUserDefault)) {
						NextUser nextUser = new NextUser();
						nextUser.setWfpId(nextNode.getId());
						nextUser.setId((String) instInfo.getVarMap().get(processor.getId()));
						nextUser.setName((String) instInfo.getVarMap().get(processor.getName()));
						nextUser.setType(processor.getType());
						nextUser.setMustSelect(processor.getMustSelect());
						nextUser.setSelected(processor.getDefaultSelect());
						this.addNextUsers(nextInfo.getUserList(), nextUser);
					} else if (processor.getType().equals(WFConst.wfUserVar)) {
						List<User> userList = this.getVarUserList(instInfo.getContent().getVarList(), processor.getId(), instInfo.getVarMap());
						for (User user : userList) {
							NextUser nextUser = new NextUser();
							nextUser.setWfpId(nextNode.getId());
							nextUser.setId(user.getId());
							nextUser.setName(user.getName());
							nextUser.setType(WFConst.wfUserUser);
							nextUser.setMustSelect(processor.getMustSelect());
							nextUser.setSelected(processor.getDefaultSelect());
							this.addNextUsers(nextInfo.getUserList(), nextUser);
						}
					} else if (processor.getType().equals(WFConst.wfUserGroup)) {
						List<User> userList = wfinstDao.getUserListByUserGroup(processor.getId());
						for (User user : userList) {
							NextUser nextUser = new NextUser();
							nextUser.setWfpId(nextNode.getId());
							nextUser.setId(user.getId());
							nextUser.setName(user.getName());
							nextUser.setType(WFConst.wfUserUser);
							nextUser.setMustSelect(processor.getMustSelect());
							nextUser.setSelected(processor.getDefaultSelect());
							this.addNextUsers(nextInfo.getUserList(), nextUser);
						}
					} else {
						NextUser nextUser = new NextUser();
						nextUser.setWfpId(nextNode.getId());
						nextUser.setId(processor.getId());
						nextUser.setName(processor.getName());
						nextUser.setType(processor.getType());
						nextUser.setMustSelect(processor.getMustSelect());
						nextUser.setSelected(processor.getDefaultSelect());
						this.addNextUsers(nextInfo.getUserList(), nextUser);
					}
				}
			}
			result.add(nextInfo);
		}
		return result;
	}

	/**
	 * 载入默认的下一步信息（第一个可选项）及其处理人
	 */
	private NextInfo loadDefaultNextInfo(String wfOperate, InstInfo instInfo, NextInfo nextInfo) throws Exception {
		// 获取下一步的实例信息
		List<NextInfo> nextInfos = getNextInfo(wfOperate, instInfo);
		// getNextInfo returns null for operations it does not handle, and both null and empty lead
		// to code 2.
		if ((nextInfos == null) || (nextInfos.size() == 0)) {
			throw new FlowException(2, "无法获取到下一步处理信息");
		}
		NextInfo defaultNextInfo = nextInfos.get(0);

		nextInfo.setWfid(instInfo.getWfid());
		nextInfo.setWfinstid(instInfo.getWfInstid());
		nextInfo.setWfpid(defaultNextInfo.getWfpid());
		nextInfo.setWfpname(defaultNextInfo.getWfpname());
		nextInfo.setYwzt(defaultNextInfo.getYwzt());
		// The first option's node and users are copied into the caller's object and that same
		// object is returned, so the caller's NextInfo changes too; users are appended to any
		// already present.
		nextInfo.getUserList().addAll(defaultNextInfo.getUserList());
		return nextInfo;
	}

	// 以下是工作流控制
	// 判断当前节点是否可提交，即 此用户是否当前节点的处理人?
	private void canGo(InstInfo instInfo) {
		// Called only through canOperate; go performs the same two checks itself and returns codes
		// instead of throwing.
		if (this.nodeIsEnd(instInfo.getWfpid())) {
			throw new FlowException(this.getMsgByCode(3));
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) {
			throw new FlowException(this.getMsgByCode(1));
		}
	}

	// 判断当前节点是否可以退回：不是开始节点、此用户是当前节点的处理人、节点允许退回
	private void canGoBack(InstInfo instInfo) {
		// Refuses the start node "0000" and non-pending users, both with the no-permission text,
		// then requires allowBack on the current node.
		if ("0000".equals(instInfo.getWfpid())) {
			throw new FlowException(this.getMsgByCode(1));
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) {
			throw new FlowException(this.getMsgByCode(1));
		}

		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if (!"Y".equalsIgnoreCase(node.getAllowBack())) {
			throw new FlowException(this.getMsgByCode(17));
		}
	}

	// 判断当前节点是否可以回撤
	private void canPullBack(InstInfo instInfo) {
		// Pull back is checked against the handled-user list, not the pending one, because the
		// person pulling back has already acted.
		if (instInfo.getWfHUserid().indexOf("," + instInfo.getUserid() + ",") < 0) {
			throw new FlowException(this.getMsgByCode(1));
		}
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if (!"Y".equalsIgnoreCase(node.getAllowPullback())) {
			throw new FlowException(this.getMsgByCode(5));
		}
	}

	// 判断当前节点是否可以转交
	private void canTransfer(InstInfo instInfo) {
		// Same rules as canGo, with the not-allowed-to-transfer text for end nodes.
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			throw new FlowException(this.getMsgByCode(11));
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) // 此用户是否当前节点的处理人?
		{
			throw new FlowException(this.getMsgByCode(1));
		}
	}

	// 判断当前节点是否可以 调度
	private void canManage(InstInfo instInfo) {
		// Only the definition's owner user may manage, compared with the session user from
		// UserInfoUtil; this check throws a RuntimeException, not a FlowException.
		if (!StringUtils.equalsIgnoreCase(instInfo.getContent().getUserid(), UserInfoUtil.getUserId())) {
			throw new RuntimeException("不是流程管理员，无法调度");
		}

		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			throw new FlowException(this.getMsgByCode(12));
		}
	}

	/**
	 * Anything but an end node may be deleted.
	 */
	private boolean canDelete(InstInfo instInfo) {
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			return false;
		}
		return true;
	}

	/**
	 * Keeps only entries whose selected flag is "Y": user and default entries are copied, role
	 * entries are expanded into one user entry per member, and group entries are dropped. Repeated
	 * ids are removed by addNextUsers.
	 */
	private void parseUserList(NextInfo nextInfo) {
		List<NextUser> nextList = new ArrayList<NextUser>();
		for (int i = 0; i < nextInfo.getUserList().size(); i++) {
			NextUser nextUser = new NextUser();
			nextUser.setId(nextInfo.getUserList().get(i).getId());
			nextUser.setName(nextInfo.getUserList().get(i).getName());
			nextUser.setSelected(nextInfo.getUserList().get(i).getSelected());
			nextUser.setType(nextInfo.getUserList().get(i).getType());
			nextList.add(nextUser);
		}

		// The list was copied first because it is cleared here and rebuilt in place from the copy.
		nextInfo.getUserList().clear();
		for (int i = 0; i < nextList.size(); i++) {
			if (nextList.get(i).getSelected().equals("Y")) {
				if (nextList.get(i).getType().equals(WFConst.wfUserUser)) {
					NextUser nextUser = new NextUser();
					nextUser.setId(nextList.get(i).getId());
					nextUser.setName(nextList.get(i).getName());
					nextUser.setSelected("Y");
					nextUser.setType(WFConst.wfUserUser);
					nextUser.setWfpId(nextList.get(i).getWfpId());
					nextUser.setMustSelect(nextList.get(i).getMustSelect());
					this.addNextUsers(nextInfo.getUserList(), nextUser);
				} else if (nextList.get(i).getType().equals(WFConst.wfUserDefault)) {
					NextUser nextUser = new NextUser();
					nextUser.setId(nextList.get(i).getId());
					nextUser.setName(nextList.get(i).getName());
					nextUser.setSelected("Y");
					nextUser.setType(WFConst.wfUserDefault);
					nextUser.setWfpId(nextList.get(i).getWfpId());
					nextUser.setMustSelect(nextList.get(i).getMustSelect());
					this.addNextUsers(nextInfo.getUserList(), nextUser);
				} else if (nextList.get(i).getType().equals(WFConst.wfUserRole)) {
					List<User> userList = wfinstDao.getUserListByRoles(nextList.get(i).getId());
					if ((userList != null) && (userList.size() > 0)) {
						for (User user : userList) {
							NextUser nextUser = new NextUser();
							nextUser.setId(user.getId());
							nextUser.setName(user.getName());
							nextUser.setSelected("Y");
							nextUser.setType(WFConst.wfUserUser);
							nextUser.setWfpId(nextList.get(i).getWfpId());
							nextUser.setMustSelect(nextList.get(i).getMustSelect());
							this.addNextUsers(nextInfo.getUserList(), nextUser);
						}
					}
				} else if (nextList.get(i).getType().equals(WFConst.wfUserGroup)) {
					;
				}
			}
		}
	}

	/**
	 * When the node requires a comment on go back, an empty comment yields code 14.
	 */
	private int beforeGoback(InstInfo instInfo, NextInfo nextInfo) {
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if ("Y".equalsIgnoreCase(node.getBackSign())) {
			if (StringUtils.isEmpty(nextInfo.getComment())) {
				return 14;
			}
		}
		return 0;
	}

	/**
	 * Code 13 is returned for a missing required comment, but the user additions below still run.
	 */
	private int beforePullback(InstInfo instInfo, NextInfo nextInfo) {
		int result = 0;
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if ("Y".equalsIgnoreCase(node.getPullBackSign())) {
			if (StringUtils.isEmpty(nextInfo.getComment())) {
				result = 13;
			}
		}

		// For a go-type "2" node where the pull back stays on the same node and other users are
		// still pending, the current pending users are re-added as mandatory entries, so
		// dowfOperateDB keeps them pending.
		if (node.getGoType().equals("2") && instInfo.getWfpid().equals(nextInfo.getWfpid()) && !instInfo.getWfWUserid().equals(this.mergeUsers(instInfo.getUserid(), ""))) {
			List<User> userList = wfinstDao.getUserListbyUserIdList(instInfo.getWfWUserid());
			for (User user : userList) {
				NextUser nextUser = new NextUser();
				nextUser.setId(user.getId());
				nextUser.setName(user.getName());
				nextUser.setMustSelect("Y");
				nextUser.setSelected("Y");
				nextUser.setType(WFConst.wfUserUser);
				nextUser.setWfpId(nextInfo.getWfpid());
				nextInfo.getUserList().add(nextUser);
			}
		}
		return result;
	}

	/**
	 * Delete has no pre-check and always passes.
	 */
	private int beforeDelete(InstInfo instInfo) {
		return 0;
	}

	/**
	 * When the node requires a comment on reject, an empty comment yields code 15.
	 */
	private int beforeReject(InstInfo instInfo, NextInfo nextInfo) {
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if ("Y".equalsIgnoreCase(node.getRejectSign())) {
			if (StringUtils.isEmpty(nextInfo.getComment())) {
				return 15;
			}
		}
		return 0;
	}

	/**
	 * Decides where a go from a go-type "M" or "2" node leads. With leastSubmit the node is left
	 * once enough handlers have submitted; with allSubmitToNext it is left only when the submitter
	 * is the last pending user. Until then the other pending users are re-added at the current
	 * node. Go type "1" and a passing case reduce the selection with parseUserList; other types
	 * keep the list rebuildNextInfo left.
	 */
	private int beforeGo(InstInfo instInfo, NextInfo nextInfo) {
		int result = 0;
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if (node.getGoType().equals("M") || node.getGoType().equalsIgnoreCase("2")) {
			if ("Y".equalsIgnoreCase(node.getLeastSubmit())) {
				int count = this.leastCount(instInfo);
				// The count covers earlier submissions, so this one completes the quota when count
				// is at least leastSubmitCount minus 1: with a quota of 3 and two counted goes, 2
				// >= 2 and the flow moves on; with one counted go it stays.
				if (count >= (node.getLeastSubmitCount() - 1)) {
					this.parseUserList(nextInfo);
				} else {
					// Staying means the target becomes the current node again, with every other
					// pending user added as mandatory and selected.
					List<User> userList = wfinstDao.getUserListbyUserIdList(instInfo.getWfWUserid());
					for (User user : userList) {
						if (!user.getId().equals(instInfo.getUserid())) {
							NextUser nextUser = new NextUser();
							nextUser.setId(user.getId());
							nextUser.setName(user.getName());
							nextUser.setMustSelect("Y");
							nextUser.setSelected("Y");
							nextUser.setType(WFConst.wfUserUser);
							nextUser.setWfpId(node.getId());
							nextInfo.getUserList().add(nextUser);
							nextInfo.setWfpid(node.getId());
							if (StringUtils.isNotEmpty(node.getName())) {
								nextInfo.setWfpname(node.getName());
							} else {
								nextInfo.setWfpname(node.getText());
							}

						}
					}
				}
			} else if ("Y".equalsIgnoreCase(node.getAllSubmitToNext())) {
				// A pending list equal to ",me," means the submitter is the last one, so the flow
				// may move on.
				if (!instInfo.getWfWUserid().equals(this.mergeUsers(instInfo.getUserid(), ""))) {
					List<User> userList = wfinstDao.getUserListbyUserIdList(instInfo.getWfWUserid());
					for (User user : userList) {
						if (!user.getId().equals(instInfo.getUserid())) {
							NextUser nextUser = new NextUser();
							nextUser.setId(user.getId());
							nextUser.setName(user.getName());
							nextUser.setMustSelect("Y");
							nextUser.setSelected("Y");
							nextUser.setType(WFConst.wfUserUser);
							nextUser.setWfpId(node.getId());
							nextInfo.getUserList().add(nextUser);
							nextInfo.setWfpid(node.getId());
							if (StringUtils.isNotEmpty(node.getName())) {
								nextInfo.setWfpname(node.getName());
							} else {
								nextInfo.setWfpname(node.getText());
							}
						}
					}
				} else {
					this.parseUserList(nextInfo);
				}
			}
		} else if (node.getGoType().equals("1")) {
			// Go type "1" simply submits the selected users.
			this.parseUserList(nextInfo);
		}
		return result;

	}

	// 会签时计数节点的计算
	public int leastCount(InstInfo instInfo) {
		// Counts the goes made at the current node since it was last returned to, by scanning the
		// instance log. Goes from the node add 1, pull backs touching it subtract 1, and go backs
		// leaving it, into it, or across it reset the count to 0. Because resets occur, the result
		// depends on the order queryLog returns. For example, go, go and pull back, all within the
		// node, give 1.
		int count = 0;
		List<WFLog> wfLogs = wflogDao.queryLog(instInfo.getWfInstid());

		for (WFLog wfLog : wfLogs) {
			// Rows that stay inside the current node: a go adds one and a pull back removes one.
			if (wfLog.getNodeId().equalsIgnoreCase(instInfo.getWfpid()) && wfLog.getNextNodeId().equalsIgnoreCase(instInfo.getWfpid())) {
				switch (wfLog.getAction()) {
					case WFConst.wfGo:
						count = count + 1;
						break;
					case WFConst.wfPullBack:
						count = count - 1;
						break;
					default:
						break;
				}
			} else if (wfLog.getNodeId().equalsIgnoreCase(instInfo.getWfpid()) && !wfLog.getNextNodeId().equalsIgnoreCase(instInfo.getWfpid())) {
				// Rows leaving the current node: go and pull back count as above, and a go back
				// resets the count.
				switch (wfLog.getAction()) {
					case WFConst.wfGo:
						count = count + 1;
						break;
					case WFConst.wfPullBack:
						count = count - 1;
						break;
					case WFConst.wfGoBack:
						count = 0;
						break;
					default:
						break;
				}
			} else if (!wfLog.getNodeId().equalsIgnoreCase(instInfo.getWfpid()) && wfLog.getNextNodeId().equalsIgnoreCase(instInfo.getWfpid())) {
				// Rows arriving at the current node from elsewhere: a pull back removes one and a
				// go back resets.
				switch (wfLog.getAction()) {
					case WFConst.wfPullBack:
						count = count - 1;
						break;
					case WFConst.wfGoBack:
						count = 0;
						break;
					default:
						break;
				}
			} else if (!wfLog.getNodeId().equalsIgnoreCase(instInfo.getWfpid()) && !wfLog.getNextNodeId().equalsIgnoreCase(instInfo.getWfpid())) {
				// A go back between two other nodes resets the count when the current node lies
				// between them; addNode walks the chain from the go back's target to its source,
				// and a list longer than 2 means it found intermediate nodes.
				if (wfLog.getAction().equalsIgnoreCase(WFConst.wfGoBack)) {
					List<Node> nodes = instInfo.getContent().getNodelist();
					Node start = this.getNodeByID(nodes, wfLog.getNextNodeId());
					Node end = this.getNodeByID(nodes, wfLog.getNodeId());
					List<Node> list = new ArrayList<Node>();
					list.add(start);
					list.add(end);
					this.addNode(start, end, list, nodes);
					if (list.size() > 2) {
						for (Node node : list) {
							if (node.getId().equalsIgnoreCase(instInfo.getWfpid())) {
								count = 0;
							}
						}
					}
				}
			}
		}
		return count;
	}

	/**
	 * Follows nextNode from start until it equals end's id, collecting each node passed; the whole
	 * nextNode string is compared and used as a single id.
	 */
	private void addNode(Node start, Node end, List<Node> list, List<Node> nodes) {

		if (!start.getNextNode().equalsIgnoreCase(end.getId())) {
			Node node = this.getNodeByID(nodes, start.getNextNode());
			list.add(node);
			this.addNode(node, end, list, nodes);
		}

	}

	/**
	 * For go types "2" and "M", a transfer while others are still pending re-adds them, except the
	 * acting user, as mandatory entries; otherwise, and for type "1", the selection is reduced by
	 * parseUserList.
	 */
	private int beforeTransfer(InstInfo instInfo, NextInfo nextInfo) {
		int result = 0;
		Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
		if (node.getGoType().equals("2") || node.getGoType().equals("M")) {
			if (!instInfo.getWfWUserid().equals(this.mergeUsers(instInfo.getUserid(), ""))) {
				List<User> userList = wfinstDao.getUserListbyUserIdList(instInfo.getWfWUserid());
				for (User user : userList) {
					if (!user.getId().equals(instInfo.getUserid())) {
						NextUser nextUser = new NextUser();
						nextUser.setId(user.getId());
						nextUser.setName(user.getName());
						nextUser.setMustSelect("Y");
						nextUser.setSelected("Y");
						nextUser.setType(WFConst.wfUserUser);
						nextUser.setWfpId(nextInfo.getWfpid());
						nextInfo.getUserList().add(nextUser);
					}
				}
			} else {
				this.parseUserList(nextInfo);
			}
		} else if (node.getGoType().equals("1")) {
			this.parseUserList(nextInfo);
		}
		return result;
	}

	/**
	 * 具体数据库操作，可以根据不同的类型，进行分发
	 */
	private int dowfOperateDB(String wfOperate, InstInfo instInfo, NextInfo nextInfo) {
		// Shared writer for go, go back, pull back, transfer, manage and reject. It resolves the
		// chosen users, refuses an empty list unless the target is an end node, updates the
		// instance row's node and user lists, replaces or trims the pending rows, and appends a
		// log row. A failure inside the try marks the Spring transaction rollback-only and returns
		// 8.
		HashMap<String, String> map = getUsersByList(nextInfo.getUserList());
		String userid = map.get("userid");
		String username = map.get("username");

		// This check runs before the try, so its RuntimeException propagates to the operation
		// method, which turns it into code 9.
		if (!nodeIsEnd(nextInfo.getWfpid()) && StringUtils.isEmpty(userid)) {
			throw new RuntimeException("待处理人为空，请检查数据！");
		}

		// For a transfer on a go-type "2" node, the acting user is removed from the new pending
		// list: ",u1,u2," becomes ",u2," for u1, and a bare "," means only the user themself was
		// chosen.
		if (StringUtils.equals(wfOperate, WFConst.wfTransfer) && StringUtils.equals(nextInfo.getNodeGoType(), "2")) {
			// 会签转交后，需要去掉自己后的待处理人不能为空
			userid = StringUtils.replace(userid, "," + instInfo.getUserid() + ",", ",");
			username = StringUtils.replace(username, "," + instInfo.getUserName() + ",", ",");
			if (userid.equals(",")) {
				throw new RuntimeException("不能转交给自己，请检查数据！");
			}
		}

		nextInfo.setwUserids(userid);
		nextInfo.setwUserNames(username);
		// The acting user joins the handled list, which canPullBack and pullBack later check.
		nextInfo.sethUserids(this.mergeUsers(instInfo.getUserid(), instInfo.getWfHUserid()));
		nextInfo.sethUserNames(this.mergeUsers(instInfo.getUserName(), instInfo.getWfHUserName()));
		try {
			WFInst wfinst = new WFInst();

			wfinst.setWfId(instInfo.getWfid());
			wfinst.setInstId(instInfo.getWfInstid());
			wfinst.setNodeId(nextInfo.getWfpid());
			wfinst.setNodeName(nextInfo.getWfpname());
			wfinst.setWUserId(nextInfo.getwUserids());
			wfinst.setWUserName(nextInfo.getwUserNames());
			wfinst.setHUserId(nextInfo.gethUserids());
			wfinst.setHUserName(nextInfo.gethUserNames());

			// The instance row takes the target node and the new pending and handled lists.
			wfinstDao.updateInst(wfinst);

			// 更新AWT表
			WFAWT wfawt;
			if (wfOperate.equals(WFConst.wfTransfer)) // 转交（需特殊处理）
			{
				// A transfer on a go-type "2" node removes only the acting user's pending row and
				// adds rows just for chosen users who were not pending before, so other handlers
				// keep their rows.
				if (StringUtils.equals(nextInfo.getNodeGoType(), "2")) {
					// 如果是会签转交，那么只是解决自己的待办
					wfawtDao.deleteWFAWT(instInfo.getWfInstid(), instInfo.getUserid());

					for (NextUser nextuser : nextInfo.getUserList()) {
						// The search is in the old pending list, so users who were already pending
						// get no second row.
						if (instInfo.getWfWUserid().indexOf("," + nextuser.getId() + ",") < 0) {
							// 只为原待处理人中没有的人插入待办
							wfawt = new WFAWT();
							wfawt.setWfId(instInfo.getWfid());
							wfawt.setInstId(instInfo.getWfInstid());
							wfawt.setNodeId(nextInfo.getWfpid());
							wfawt.setNodeName(nextInfo.getWfpname());
							wfawt.setWUserId(nextuser.getId());
							wfawt.setPreNodeId(instInfo.getWfpid());
							wfawt.setPreNodeName(instInfo.getWfpname());
							wfawt.setPreUserId(instInfo.getUserid());
							wfawt.setTitle(nextInfo.getTitle());
							wfawt.setContent("");
							wfawt.setAction(wfOperate);
							wfawt.setActionTime(new Date());
							if (!wfawtDao.createWFAWT(wfawt)) {
								throw new Exception("生成待办事宜失败！");
							}
						}
					}
				} else// 否则直接删除该节点
				{
					// Any other transfer replaces every pending row of the instance with one row
					// per chosen user.
					wfawtDao.deleteWFAWT(instInfo.getWfInstid());

					// 创建待办事宜
					for (NextUser nextuser : nextInfo.getUserList()) {
						wfawt = new WFAWT();
						wfawt.setWfId(instInfo.getWfid());
						wfawt.setInstId(instInfo.getWfInstid());
						wfawt.setNodeId(nextInfo.getWfpid());
						wfawt.setNodeName(nextInfo.getWfpname());
						wfawt.setWUserId(nextuser.getId());
						wfawt.setPreNodeId(instInfo.getWfpid());
						wfawt.setPreNodeName(instInfo.getWfpname());
						wfawt.setPreUserId(instInfo.getUserid());
						wfawt.setTitle(nextInfo.getTitle());
						wfawt.setContent("");
						wfawt.setAction(wfOperate);
						wfawt.setActionTime(new Date());
						if (!wfawtDao.createWFAWT(wfawt)) {
							throw new Exception("生成待办事宜失败！");
						}
					}
				}
			} else {
				// Staying on the same node, except for manage, only clears the acting user's row,
				// and no new rows are created; moving to another node, or any manage, replaces all
				// rows.
				if (instInfo.getWfpid().equals(nextInfo.getWfpid()) && !wfOperate.equals(WFConst.wfManage)) {
					// 如果处理后是原节点，那么只删除自己的待办
					wfawtDao.deleteWFAWT(instInfo.getWfInstid(), instInfo.getUserid());
				} else {
					// 如果处理后不是原节点，那么直接删除该节点
					wfawtDao.deleteWFAWT(instInfo.getWfInstid());

					// 创建待办事宜
					for (NextUser nextuser : nextInfo.getUserList()) {
						wfawt = new WFAWT();
						wfawt.setWfId(instInfo.getWfid());
						wfawt.setInstId(instInfo.getWfInstid());
						wfawt.setNodeId(nextInfo.getWfpid());
						wfawt.setNodeName(nextInfo.getWfpname());
						wfawt.setWUserId(nextuser.getId());
						wfawt.setPreNodeId(instInfo.getWfpid());
						wfawt.setPreNodeName(instInfo.getWfpname());
						wfawt.setPreUserId(instInfo.getUserid());
						wfawt.setTitle(nextInfo.getTitle());
						wfawt.setContent("");
						wfawt.setAction(wfOperate);
						wfawt.setActionTime(new Date());
						if (!wfawtDao.createWFAWT(wfawt)) {
							throw new Exception("生成待办事宜失败！");
						}
					}
				}
			}

			// 生成工作流日志
			WFLog wflog = new WFLog();
			// The log records the node acted on, its pending list before the change, the target,
			// the comment and the resolved targets.
			wflog.setWfId(instInfo.getWfid());
			wflog.setInstId(instInfo.getWfInstid());
			wflog.setNodeId(instInfo.getWfpid());
			wflog.setNodeName(instInfo.getWfpname());
			wflog.setwUserId(instInfo.getWfWUserid());
			wflog.setwUserName(instInfo.getWfWUserName());
			wflog.setNextNodeId(nextInfo.getWfpid());
			wflog.setNextNodeName(nextInfo.getWfpname());
			wflog.setComment(nextInfo.getComment());
			// The map values are used, so for a go-type "2" transfer the log's targets still
			// include the acting user if they chose themself.
			wflog.setNextUserId(map.get("userid"));
			wflog.setNextUserName(map.get("username"));
			wflog.setAction(wfOperate);
			wflog.setActionUserId(instInfo.getUserid());
			wflog.setActionUserName(instInfo.getUserName());
			wflog.setActionTime(new Date());
			if (!wflogDao.insertWflog(wflog)) {
				throw new Exception("生成工作流日志失败！");
			}

		} catch (Exception e) {
			e.printStackTrace();
			// 标记当前事务回滚
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			// currentTransactionStatus requires an active Spring-managed transaction; the rollback
			// mark plus code 8 let flowSubmit report failure without the writes above being
			// committed.
			return 8;
		}
		return 0;
	}

	/**
	 * 执行提交
	 */
	private int dowfGo(InstInfo instInfo, NextInfo nextInfo) {
		// These dowf wrappers only bind the operation constant; reject is bound directly in
		// doOperate.
		return this.dowfOperateDB(WFConst.wfGo, instInfo, nextInfo);
	}

	/**
	 * 执行退回
	 */
	private int dowfGoback(InstInfo instInfo, NextInfo nextInfo) {
		return this.dowfOperateDB(WFConst.wfGoBack, instInfo, nextInfo);
	}

	/**
	 * 执行撤回
	 */
	private int dowfPullback(InstInfo instInfo, NextInfo nextInfo) {
		return this.dowfOperateDB(WFConst.wfPullBack, instInfo, nextInfo);
	}

	/**
	 * 执行转交
	 */
	private int dowfTransfer(InstInfo instInfo, NextInfo nextInfo) {
		return this.dowfOperateDB(WFConst.wfTransfer, instInfo, nextInfo);
	}

	/**
	 * 执行管理
	 */
	private int dowfManage(InstInfo instInfo, NextInfo nextInfo) {
		return this.dowfOperateDB(WFConst.wfManage, instInfo, nextInfo);
	}

	/**
	 * 执行删除
	 */
	private int dowfDelete(InstInfo instInfo) {
		// Removes pending rows, log rows and then the instance row for the instance.
		wfawtDao.deleteWFAWT(instInfo.getWfInstid());
		wflogDao.deleteWflog(instInfo.getWfInstid());
		wfinstDao.deleteWFInst(instInfo.getWfInstid());

		return 0;
	}

	// 流程提交
	private void flowSubmit(String wfOperate, InstInfo instInfo, NextInfo nextInfo) throws Exception {
		// Runs the three phases in order, stopping with a FlowException on the first non-zero
		// code, so afterOperate's messages are sent only after a successful write.
		int result = this.beforeOperate(wfOperate, instInfo, nextInfo);
		if (result != 0) {
			throw new FlowException(result, this.getMsgByCode(result));
		}

		result = doOperate(wfOperate, instInfo, nextInfo);
		if (result != 0) {
			throw new FlowException(result, this.getMsgByCode(result));
		}

		this.afterOperate(wfOperate, instInfo, nextInfo);
	}

	// 处理后触发，按节点配置发送消息提醒
	private boolean afterOperate(String wfOperate, InstInfo instInfo, NextInfo nextInfo) throws FlowException {
		// Start and delete send nothing; for delete, this also keeps the null NextInfo from being
		// read.
		if (wfOperate.equalsIgnoreCase(WFConst.wfStart) || wfOperate.equalsIgnoreCase(WFConst.wfDelete)) {
			return true;
		}

		// instInfo's node is still the node acted on, since dowfOperateDB changes only nextInfo,
		// so the reminder flags are read from that node.
		List<Node> nodes = instInfo.getContent().getNodelist();
		Node node = this.getNodeByID(nodes, instInfo.getWfpid());

		if ("Y".equalsIgnoreCase(node.getMessageRemind())) {
			// The previous node is found by a substring search of other nodes' nextNode strings.
			Node previous = this.getPreviousById(nodes, instInfo.getWfpid());
			if ("Y".equalsIgnoreCase(node.getAfterHandleNotifyNext())) {
				Message message = new Message();
				message.setTitle("待处理");
				message.setBody("通知下一步处理人");
				// Each new pending user is notified with one call per user; the loop reuses a
				// single Message and changes only its user id.
				String[] userIds = StringUtils.split(nextInfo.getwUserids(), ",");
				for (String userId : userIds) {
					message.setUserid(userId);
					this.sendMessage(message);
				}
			}

			if ("Y".equalsIgnoreCase(node.getAfterHandleNotifyCreator())) {
				// The creator is read from the stored instance row.
				WFInst wfInst = wfinstDao.getWfinst(instInfo.getWfInstid());
				Message message = new Message();
				message.setTitle("已处理");
				message.setBody("通知创建者");
				message.setUserid(wfInst.getCreateUserId());
				this.sendMessage(message);
			}
			if ("Y".equalsIgnoreCase(node.getAfterHandleNotifyprevious()) && previous != null) {
				Message message = new Message();
				WFLog param = new WFLog();
				param.setInstId(instInfo.getWfInstid());
				param.setNodeId(previous.getId());
				param.setNextNodeId(node.getId());
				param.setNextUserId("," + instInfo.getUserid() + ",");
				// Finds the log row that moved the instance from the previous node to this one
				// with the acting user as target, and notifies that row's pending users.
				WFLog wfLog = wflogDao.queryByEntity(param);
				if ((wfLog != null) && StringUtils.isNotEmpty(wfLog.getwUserId())) {
					message.setTitle("已处理");
					message.setBody("通知上一步处理人");
					// The outer commas are stripped, so ",u7," becomes "u7".
					String previousUserId = wfLog.getwUserId().substring(1, wfLog.getwUserId().length() - 1);
					message.setUserid(previousUserId);
					this.sendMessage(message);
				}
			}
			if ("Y".equalsIgnoreCase(node.getAfterHandleNotifyOthers())) {
				// For go type "M", the other users offered for this node when leaving the previous
				// node are notified; the lookup reruns getGoNextInfo with a fresh InstInfo holding
				// only the flow id, definition and previous node id.
				if ("M".equalsIgnoreCase(node.getGoType()) && previous != null) {
					InstInfo previousInfo = new InstInfo();
					previousInfo.setWfid(instInfo.getWfid());
					previousInfo.setContent(instInfo.getContent());
					previousInfo.setWfpid(previous.getId());
					List<NextInfo> infos = this.getGoNextInfo(previousInfo);
					NextInfo now = null;
					// If several options match this node, the last one is used.
					for (NextInfo info : infos) {
						if (info.getWfpid().equalsIgnoreCase(instInfo.getWfpid())) {
							now = info;
						}
					}
					if (now != null) {
						List<NextUser> users = now.getUserList();
						for (NextUser nextUser : users) {
							if (!nextUser.getId().equalsIgnoreCase(instInfo.getUserid())) {
								Message message = new Message();
								message.setUserid(nextUser.getId());
								message.setTitle("会签事务处理通知");
								message.setBody("通知其他会签人");
								this.sendMessage(message);
							}
						}
					}
				}
			}
		}
		return true;
	}

	private void sendMessage(Message message) {
		// Sent as a workflow-type message with the GAVEL notice type.
		MessageUtils.send(MessageType.WORKFLOW, message.getUserid(), message.getTitle(), message.getBody(), NoticeType.GAVEL);
	}

	/**
	 * 处理实际操作
	 */
	private int doOperate(String wfOperate, InstInfo instInfo, NextInfo nextInfo) {
		// An operation that is not listed does nothing and returns 0.
		switch (wfOperate) {
			case WFConst.wfStart:
				return dowfStart(instInfo, nextInfo);
			case WFConst.wfGo:
				return dowfGo(instInfo, nextInfo);
			case WFConst.wfGoBack:
				return dowfGoback(instInfo, nextInfo);
			case WFConst.wfPullBack:
				return dowfPullback(instInfo, nextInfo);
			case WFConst.wfTransfer:
				return dowfTransfer(instInfo, nextInfo);
			case WFConst.wfManage:
				return dowfManage(instInfo, nextInfo);
			case WFConst.wfReject:
				return dowfOperateDB(WFConst.wfReject, instInfo, nextInfo);
			case WFConst.wfDelete:
				return dowfDelete(instInfo);
			default:
				break;
		}
		return 0;
	}

	private void canOperate(String wfOperate, InstInfo instInfo) {
		// Only go, go back, pull back, transfer and manage pass; reject and delete take the
		// default branch and throw the shared operation-type error.
		switch (wfOperate) {
			case WFConst.wfGo:
				canGo(instInfo);
				break;
			case WFConst.wfGoBack:
				canGoBack(instInfo);
				break;
			case WFConst.wfPullBack:
				canPullBack(instInfo);
				break;
			case WFConst.wfTransfer:
				canTransfer(instInfo);
				break;
			case WFConst.wfManage:
				canManage(instInfo);
				break;
			default:
				throw operateTypeError;
		}
	}

	/**
	 * Public pre-step: it refreshes the title and then runs the operation's own check, returning 0
	 * or an error code; manage, start and unlisted operations have no check and return 0.
	 */
	public int beforeOperate(String wfOperate, InstInfo instInfo, NextInfo nextInfo) {
		if (!wfOperate.equals(WFConst.wfDelete)) // 不是删除的情况
		{
			// Delete is skipped because delete passes a null NextInfo and never loads the
			// definition this title comes from.
			nextInfo.setTitle(replaceParams(instInfo.getContent().getTitle(), instInfo.getVarMap()));
		}

		// 进行操作前校验
		switch (wfOperate) {
			case WFConst.wfGo:
				return beforeGo(instInfo, nextInfo);
			case WFConst.wfGoBack:
				return beforeGoback(instInfo, nextInfo);
			case WFConst.wfPullBack:
				return beforePullback(instInfo, nextInfo);
			case WFConst.wfTransfer:
				return beforeTransfer(instInfo, nextInfo);
			case WFConst.wfDelete:
				return beforeDelete(instInfo);
			case WFConst.wfReject:
				return beforeReject(instInfo, nextInfo);
			default:
				break;
		}
		return 0;
	}

	/**
	 * Variables are refreshed first because processor conditions, default-type users and variable
	 * SQL all read the variable map.
	 */
	private List<NextInfo> getNextInfo(String wfOperate, InstInfo instInfo) {
		// 首先更新变量列表
		this.getVarValueList(instInfo);

		switch (wfOperate) {
			case WFConst.wfGo:
				return getGoNextInfo(instInfo);
			case WFConst.wfGoBack:
				return getGobackNextInfo(instInfo);
			case WFConst.wfPullBack:
				return getPullbackNextInfo(instInfo);
			case WFConst.wfTransfer:
				return getTransferNextInfo(instInfo);
			case WFConst.wfManage:
				return getManageNextInfo(instInfo);
			default:
				break;
		}
		return null;
	}

	/**
	 * The session user becomes the actor. If instId names a stored instance, its current node and
	 * its pending and handled lists are copied in, and the flow id is taken from it when wfId is
	 * blank. Caller variables are then added one entry at a time.
	 */
	private InstInfo buildInstInfo(String instId, String wfId, Map<String, Object> varMap) {
		InstInfo instInfo = new InstInfo();

		instInfo.setUserid(UserInfoUtil.getUserId());
		instInfo.setUserName(UserInfoUtil.getUserName());
		instInfo.setWfid(wfId);
		instInfo.setWfInstid(instId);

		WFInst wfInst = null;
		if (StringUtils.isNotEmpty(instId)) {
			wfInst = wfinstDao.getWfinst(instId);
		}

		if (wfInst != null) {
			instInfo.setWfHUserid(wfInst.getHUserId());
			instInfo.setWfHUserName(wfInst.getHUserName());
			instInfo.setWfInstid(wfInst.getInstId());
			instInfo.setWfpid(wfInst.getNodeId());
			instInfo.setWfpname(wfInst.getNodeName());
			instInfo.setWfWUserid(wfInst.getWUserId());
			instInfo.setWfWUserName(wfInst.getWUserName());

			// Callers that know only an instance id may pass a blank wfId.
			if (StringUtils.isBlank(wfId)) {
				instInfo.setWfid(wfInst.getWfId());
			}
		}

		if (varMap != null && varMap.size() > 0) {
			for (Iterator<Map.Entry<String, Object>> it = varMap.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, Object> entry = it.next();
				instInfo.addVar(entry.getKey(), entry.getValue());
			}
		}

		return instInfo;
	}

	/**
	 * Refreshes the target's business status and go type from the definition, which dowfOperateDB
	 * later reads, and drops users that are optional and explicitly unselected.
	 */
	private void rebuildNextInfo(NextInfo nextInfo, List<Node> nodeList) {

		if (!StringUtils.isEmpty(nextInfo.getWfpid())) {
			Node node = this.getNodeByID(nodeList, nextInfo.getWfpid());
			if (node != null) {
				nextInfo.setYwzt(node.getYwzt());
				nextInfo.setNodeGoType(node.getGoType());
			}
		}

		// Iterating from the end lets remove(i) run without skipping the entry that shifts into
		// place.
		for (int i = nextInfo.getUserList().size() - 1; i >= 0; i--) {
			NextUser user = nextInfo.getUserList().get(i);
			if (!StringUtils.equalsIgnoreCase(user.getMustSelect(), "Y") && StringUtils.equalsIgnoreCase(user.getSelected(), "N")) {
				nextInfo.getUserList().remove(i);
			}
		}
	}

	/**
	 * Read-only query for the caller's form: it checks permission for wfOperate, builds the
	 * candidate options, and returns copies, so the cached option objects are left untouched.
	 */
	@Override
	public List<NextInfo> getNextInfos(String instId, String wfOperate, String wfId, Map<String, Object> varMap) {
		List<NextInfo> listNextInfo = new ArrayList<NextInfo>();

		InstInfo instInfo = this.buildInstInfo(instId, wfId, varMap);

		//加载工作流
		this.loadWFDef(instInfo);

		// 首先工作流控制
		this.canOperate(wfOperate, instInfo);

		List<NextInfo> list = this.getNextInfo(wfOperate, instInfo);
		if ((list != null) && (list.size() > 0)) {
			for (NextInfo info : list) {

				NextInfo nextInfo = new NextInfo();
				nextInfo.assign(info);

				// End nodes need no handler, so their user list is emptied.
				if (nodeIsEnd(nextInfo.getWfpid())) {
					nextInfo.getUserList().clear(); // 是结束节点，则无需处理人了
				} else if (nextInfo.getUserList().size() <= 0) // 其他流程，如果没有处理人，那么显示所有人
				{
					// A non-end option with no configured handler lists every user, none selected,
					// so the caller can still choose one.
					List<User> userlist = wfinstDao.getAllUserList();
					for (User user : userlist) {
						NextUser nextUser = new NextUser();
						nextUser.setId(user.getId());
						nextUser.setMustSelect("N");
						nextUser.setName(user.getName());
						nextUser.setSelected("N");
						nextUser.setType(WFConst.wfUserUser);
						nextUser.setWfpId(nextInfo.getWfpid());
						nextInfo.getUserList().add(nextUser);
					}
				}

				listNextInfo.add(nextInfo);
			}
		}

		return listNextInfo;
	}

	/**
	 * 提交。返回： 0-成功，其他为错误码（见getMsgByCode）
	 */
	public int go(InstInfo instInfo, NextInfo nextInfo) {
		// Submits the instance to the next node; returns 0 or a code for getMsgByCode. Codes 3 and
		// 1 are checked before anything loads; errors thrown later return their FlowException
		// code, or 9 for any other exception.
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			return 3;
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) // 此用户是否当前节点的处理人?
		{
			return 1;
		}

		try {
			// 首先加载工作流
			this.loadWFDef(instInfo);

			// 下一步为空时，载入默认的下一步信息
			if ((nextInfo.getWfpid() == null) || ("".equalsIgnoreCase(nextInfo.getWfpid().trim()))) {
				// With no target chosen, the first go option and its users are used.
				nextInfo = this.loadDefaultNextInfo(WFConst.wfGo, instInfo, nextInfo);
			}

			// 根据前台用户录入信息，瘦身节点信息
			this.rebuildNextInfo(nextInfo, instInfo.getContent().getNodelist());

			// 执行提交
			this.flowSubmit(WFConst.wfGo, instInfo, nextInfo);

			// Reaching an end node leaves no one pending in the returned NextInfo; the instance
			// row was already written by dowfOperateDB.
			if (this.nodeIsEnd(nextInfo.getWfpid())) // 下一步是结束节点
			{
				nextInfo.setwUserids("");
				nextInfo.setwUserNames("");
			}
		} catch (FlowException e) {
			e.printStackTrace();
			return e.getCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}

		return 0;
	}

	/**
	 * 退回。返回： 0-成功，其他为错误码（见getMsgByCode）
	 */
	public int goBack(InstInfo instInfo, NextInfo nextInfo) {
		// Same sequence as go, with the default target taken from the go-back options; the pending
		// list is not cleared afterwards.
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			return 3;
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) // 此用户是否当前节点的处理人?
		{
			return 1;
		}

		try {
			// 首先加载工作流
			this.loadWFDef(instInfo);

			// 下一步为空时，载入默认的下一步信息
			if ((nextInfo.getWfpid() == null) || ("".equalsIgnoreCase(nextInfo.getWfpid().trim()))) {
				nextInfo = this.loadDefaultNextInfo(WFConst.wfGoBack, instInfo, nextInfo);
			}

			// 根据前台用户录入信息，瘦身节点信息
			this.rebuildNextInfo(nextInfo, instInfo.getContent().getNodelist());

			// 执行提交
			this.flowSubmit(WFConst.wfGoBack, instInfo, nextInfo);
		} catch (FlowException e) {
			e.printStackTrace();
			return e.getCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}

		return 0;
	}

	/**
	 * 撤回。返回： 0-成功，其他为错误码（见getMsgByCode）
	 */
	public int pullBack(InstInfo instInfo, NextInfo nextInfo) {
		// Checks the handled list rather than the pending list, then requires allowPullback on the
		// current node (code 5) before choosing the default pull-back target.
		if (instInfo.getWfHUserid().indexOf("," + instInfo.getUserid() + ",") == -1) // 此用户是否在“处理人”列表中
		{
			return 1;
		}

		try {
			// 首先加载工作流
			this.loadWFDef(instInfo);

			Node node = this.getNodeByID(instInfo.getContent().getNodelist(), instInfo.getWfpid());
			if (!"Y".equalsIgnoreCase(node.getAllowPullback())) {
				return 5;
			}

			// 下一步为空时，载入默认的下一步信息
			if ((nextInfo.getWfpid() == null) || ("".equals(nextInfo.getWfpid().trim()))) {
				nextInfo = this.loadDefaultNextInfo(WFConst.wfPullBack, instInfo, nextInfo);
			}

			// 根据前台用户录入信息，瘦身节点信息
			this.rebuildNextInfo(nextInfo, instInfo.getContent().getNodelist());

			// 执行提交
			this.flowSubmit(WFConst.wfPullBack, instInfo, nextInfo);
		} catch (FlowException e) {
			e.printStackTrace();
			return e.getCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}

		return 0;
	}

	/**
	 * 转交。返回： 0-成功，其他为错误码（见getMsgByCode）
	 */
	public int transfer(InstInfo instInfo, NextInfo nextInfo) {
		// Unlike go, no default target is loaded, so nextInfo must already name a node and users,
		// normally from the transfer options.
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			return 3;
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) // 此用户是否当前节点的处理人?
		{
			return 1;
		}

		try {
			// 首先加载工作流
			this.loadWFDef(instInfo);

			// 根据前台用户录入信息，瘦身节点信息
			this.rebuildNextInfo(nextInfo, instInfo.getContent().getNodelist());

			// 执行提交
			this.flowSubmit(WFConst.wfTransfer, instInfo, nextInfo);

			// Only the pending ids are cleared here; the names stay as written.
			if (this.nodeIsEnd(nextInfo.getWfpid())) // 下一步是结束节点
			{
				nextInfo.setwUserids("");
			}
		} catch (FlowException e) {
			e.printStackTrace();
			return e.getCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}

		return 0;
	}

	/**
	 * Checks only the end node before loading; the comment requirement is checked in beforeReject,
	 * and nextInfo must already name the target.
	 */
	public int reject(InstInfo instInfo, NextInfo nextInfo) {
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			return 3;
		}

		try {
			// 首先加载工作流
			this.loadWFDef(instInfo);

			// 根据前台用户录入信息，瘦身节点信息
			this.rebuildNextInfo(nextInfo, instInfo.getContent().getNodelist());

			// 执行提交
			this.flowSubmit(WFConst.wfReject, instInfo, nextInfo);
		} catch (FlowException e) {
			e.printStackTrace();
			return e.getCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}

		return 0;
	}

	/**
	 * 调度。返回： 0-成功，其他为错误码（见getMsgByCode）
	 */
	public int manage(InstInfo instInfo, NextInfo nextInfo) {
		// Requires the user to be pending on the current node and, after loading, to be the
		// definition's owner user, both with code 1; nextInfo must already name the target,
		// normally from the manage options.
		if (this.nodeIsEnd(instInfo.getWfpid())) // 结束节点
		{
			return 3;
		}

		if (instInfo.getWfWUserid().indexOf("," + instInfo.getUserid() + ",") < 0) // 此用户是否当前节点的处理人?
		{
			return 1;
		}

		try {
			// 首先加载工作流
			this.loadWFDef(instInfo);

			// 只有流程管理员可以调度
			if (!StringUtils.equalsIgnoreCase(instInfo.getContent().getUserid(), instInfo.getUserid())) {
				return 1;
			}

			// 根据前台用户录入信息，瘦身节点信息
			this.rebuildNextInfo(nextInfo, instInfo.getContent().getNodelist());

			// 执行提交
			this.flowSubmit(WFConst.wfManage, instInfo, nextInfo);

			if (this.nodeIsEnd(nextInfo.getWfpid())) // 下一步是结束节点
			{
				nextInfo.setwUserids("");
			}
		} catch (FlowException e) {
			e.printStackTrace();
			return e.getCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 9;
		}

		return 0;
	}

	/**
	 * 删除流程实例及其待办和日志
	 */
	@Override
	public void delete(String instId, String wfId, Map<String, Object> varMap) {
		// Deletion needs no definition: delete runs no before check that needs one, and doOperate
		// removes rows by instance id only.
		InstInfo instInfo = this.buildInstInfo(instId, wfId, varMap);

		if (!this.canDelete(instInfo)) {
			throw new FlowException(this.getMsgByCode(4));
		}

		try {
			// A null NextInfo is passed because the delete branches of all three phases ignore it.
			this.flowSubmit(WFConst.wfDelete, instInfo, null);
		} catch (FlowException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FlowException(this.getMsgByCode(10));
		}
	}

	// 判断节点 是否是结束节点
	@Override
	public boolean nodeIsEnd(String nodeId) {
		// Node ids beginning with "9999", such as "9999" or "9999A", are the ones every check here
		// treats as end nodes.
		return StringUtils.startsWith(nodeId, "9999");
	}

	@Override
	public void initService() {
	}

	/**
	 * 获取当前流程对应的版本号
	 */
	private String getlastVersID(String wfid) {
		// Returns the id of the latest stored version, or "" when the flow has none.
		Wfver wfver = wfverDao.getLastWfVer(wfid);
		if (wfver != null) {
			return wfver.getId();
		} else {
			return "";
		}
	}

	/**
	 * 将字符串中的 :参数名 替换为参数Map中对应的值
	 * @param text 含参数的字符串
	 * @return 替换后的字符串
	 */
	public String replaceParams(String text, Map<String, Object> params) {
		// Blank text gives "". Tokens are a colon followed by word characters, and the lookup key
		// is lower-cased, so map keys must be lower case. With {id: 42}, "No :ID to :who" becomes
		// "No 42 to :who": tokens with no key are left as written.
		if (StringUtils.isBlank(text)) {
			return "";
		}

		String regex = ":\\w+";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(text);
		StringBuffer sb = new StringBuffer();

		while (m.find()) {
			String key = m.group().substring(1).toLowerCase();
			if (params.containsKey(key)) {
				// quoteReplacement makes "$" and "\" in values literal text instead of group
				// references.
				m.appendReplacement(sb, Matcher.quoteReplacement(params.get(key).toString()));
			}
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Node list of the latest version of wfid; null content from a failed load raises a
	 * NullPointerException here, which becomes code 9.
	 */
	@Override
	public List<Node> getNodeInfo(String wfid) {
		try {
			Content content = loadWFDefContent(wfid, null);
			return content.getNodelist();
		} catch (FlowException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new FlowException(9, "程序异常,无法获取工作流状态！");
		}
	}
}
