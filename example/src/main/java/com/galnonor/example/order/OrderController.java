/*
 * Serves the order document under /order. Edit requests carry master/detail JSON, which
 * BaseEditJSON parses for the orderService bean. Reads go straight to GavelSql. Workflow actions
 * pass an operation code to BaseController.wfOperate, which calls back into doWfopertate.
 * Attachment routes pair service calls with BaseController download, preview and listing helpers.
 * Most handlers answer with returnData() or buildReturnData(...) from BaseController.
 */
package com.galnonor.example.order;

import com.alibaba.fastjson.JSONObject;
import com.galnonor.common.BaseURL;
import com.galnonor.common.base.BaseEditJSON;
import com.galnonor.common.base.controller.BaseController;
import com.galnonor.common.base.service.BaseEditService;
import com.galnonor.common.converter.DataConvert;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.wf.model.NextInfo;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 申请单的路由：/order 下的 BaseURL 各操作（主从 JSON 的增删改、查询、停用、工作流、导出）与附件.
 */
@RestController
@RequestMapping("/order")
public class OrderController extends BaseController {
	/**
	 * Folder used for uploads when the request gives none, and for listing when all is not Y.
	 */
	private static final String FOLDER = "order";

	/** 事务代理实现的是接口 */
	@Autowired
	@Qualifier("orderService")
	private BaseEditService service;

	@RequestMapping(BaseURL.ADD)
	public Object add(@RequestBody JSONObject param) {
		service.insert(BaseEditJSON.parseJSON(param));
		return returnData();
	}

	@RequestMapping(BaseURL.UPDATE)
	public Object update(@RequestBody JSONObject param) {
		service.update(BaseEditJSON.parseJSON(param));
		return returnData();
	}

	@RequestMapping(BaseURL.DELETE)
	public Object delete(@RequestBody JSONObject param) {
		service.delete(BaseEditJSON.parseJSON(param));
		return returnData();
	}

	@RequestMapping(BaseURL.GET)
	public Object get(@RequestParam String id) {
		return buildReturnData(Order.class, GavelSql.<Order>selectEntityByKey(Order.class, id));
	}

	@RequestMapping(BaseURL.DETAILS)
	public Object details(@RequestParam String id) {
		// Only orderid is set, so the master-key lookup matches detail rows whose EI_ORDERID
		// equals the requested order id.
		OrderItem condition = new OrderItem();
		condition.setOrderid(id);
		List<OrderItem> list = GavelSql.selectListByMasterKey(condition);
		return buildReturnData(list);
	}

	/** 条件为主表字段（Java 名），不填则查全部 */
	private List<Order> query(JSONObject param) {
		// The /query body may be absent, and this turns null into an empty object before
		// getCondition sees it.
		return GavelSql.selectList(DataConvert.getCondition(param == null ? new JSONObject() : param, Order.class));
	}

	@RequestMapping(BaseURL.QUERY)
	public Object query(@RequestBody(required = false) JSONObject param, HttpServletRequest request) {
		return buildReturnData(query(param));
	}

	@RequestMapping(BaseURL.SETQT)
	public Object setqt(@RequestParam String id) {
		// The service receives an Order carrying only its key.
		Order order = new Order();
		order.setId(id);
		service.recordSetQT(order);
		return returnData();
	}

	@RequestMapping(BaseURL.WFNEXTINFO)
	public Object wfNextInfo(@RequestParam String id, @RequestParam(defaultValue = "1") String wfOperate) {
		Order order = new Order();
		order.setId(id);
		return buildReturnData(service.wfGetNextinfo(wfOperate, order), NextInfo.class);
	}

	@RequestMapping(BaseURL.WFNODEINFO)
	public Object wfNodeInfo() {
		return buildReturnData(service.wfGetNodeInfo());
	}

	@RequestMapping(BaseURL.WFGO)
	public Object wfGo(@RequestBody JSONObject param) {
		// Codes 1 to 5 are sent by wfGo, wfGoBack, wfPullBack, wfTransfer and wfManage, and reach
		// service.wfOperate through doWfopertate unchanged.
		return wfOperate("1", param, Order.class);
	}

	@RequestMapping(BaseURL.WFGOBACK)
	public Object wfGoBack(@RequestBody JSONObject param) {
		return wfOperate("2", param, Order.class);
	}

	@RequestMapping(BaseURL.WFPULLBACK)
	public Object wfPullBack(@RequestBody JSONObject param) {
		return wfOperate("3", param, Order.class);
	}

	@RequestMapping(BaseURL.WFTRANSFER)
	public Object wfTransfer(@RequestBody JSONObject param) {
		return wfOperate("4", param, Order.class);
	}

	@RequestMapping(BaseURL.WFMANAGE)
	public Object wfManage(@RequestBody JSONObject param) {
		return wfOperate("5", param, Order.class);
	}

	@Override
	protected void doWfopertate(String wfOperate, DataRecord record, NextInfo nextInfo) {
		// The service takes nextInfo before record, the reverse of this method's parameter order.
		service.wfOperate(wfOperate, nextInfo, record);
	}

	/** fileName、fields 之外的键为查询条件 */
	@RequestMapping(BaseURL.EXPORT)
	public void export(@RequestBody JSONObject param, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Cloning keeps fileName and fields in param, which doExport still receives, while only
		// the remaining keys filter the query.
		JSONObject condition = (JSONObject) param.clone();
		condition.remove("fileName");
		condition.remove("fields");
		doExport(request, response, param, query(condition));
	}

	@RequestMapping("/attachment/upload")
	public Object upload(@RequestParam MultipartFile file, @RequestParam String groupid, @RequestParam(required = false) String folder) {
		// getFolder gets the optional folder parameter with FOLDER as its default argument.
		service.attachmentUpload(file, getFolder(folder, FOLDER), groupid);
		return returnData();
	}

	@RequestMapping("/attachment/replace")
	public Object replace(@RequestParam MultipartFile file, @RequestParam String id, @RequestParam(required = false) String message) {
		// message is stored as the change reason for the replaced attachment.
		service.attachmentUploadUpdate(file, id, message);
		return returnData();
	}

	@RequestMapping("/attachment/delete")
	public Object deleteAttachment(@RequestParam String id) {
		service.attachmentDelete(id);
		return returnData();
	}

	@RequestMapping("/attachment/download")
	public Object download(@RequestParam String id, HttpServletRequest request, HttpServletResponse response) {
		doAttachmentDownLoad(id, request, response, service.attachmentDownload(id));
		// After a successful download the response body has already been written, so null keeps
		// Spring from adding JSON; on failure the return data carries the error.
		return returnData().isSuccess() ? null : returnData();
	}

	@RequestMapping("/attachment/preview")
	public Object preview(@RequestParam String id, HttpServletResponse response) {
		doAttachmentPreview(id, response, service.attachmentDownload(id));
		return returnData().isSuccess() ? null : returnData();
	}

	/** groupid（单据 id），folder（缺省 order）；all=Y 时含全部子目录 */
	@RequestMapping("/attachment/list")
	public Object attachments(@RequestBody JSONObject param) {
		// Only the exact string "Y" selects all sub-folders; any other value or a missing key
		// lists FOLDER.
		if ("Y".equals(param.getString("all")))
			return buildReturnData(getAttachmentListAll(param));
		return buildReturnData(getAttachmentListSub(FOLDER, param));
	}
}
