/*
 * Base class for Spring controllers: it fills the per-request ReturnData held by ThreadContext,
 * runs batch workflow actions, streams attachments and writes Excel exports into the HTTP
 * response. Every buildReturnData overload and helper writes into that same thread-bound
 * ReturnData rather than a new object, so keys added earlier in a request remain in what is
 * finally returned. wfOperate either sends candidate next steps back for the client to choose, or
 * refreshes each record from the database and hands it to the overridable doWfopertate hook,
 * collecting failures from the ReturnData message. doExport runs its values through an inner
 * converter that calls the overridable doDataConverter hook.
 */
package com.galnonor.common.base.controller;

import com.alibaba.fastjson.JSONObject;
import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.service.AttachmentService;
import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.converter.DataConvert;
import com.galnonor.common.dataset.DataField;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.excel.DefaultDataConverter;
import com.galnonor.common.excel.ExcelUtils;
import com.galnonor.common.excel.ExcelUtilsBuilder;
import com.galnonor.common.exception.ParamNullException;
import com.galnonor.common.exception.RecordNullException;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.ReturnData;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.utils.ThreadContext;
import com.galnonor.common.utils.UserInfoUtil;
import com.galnonor.common.wf.WFConst;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.NextUser;
import com.galnonor.common.wf.service.WFService;
import com.galnonor.persistence.sql.RecordSet;
import com.google.common.io.Files;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 基本的Controller，提供 buildReturnData等方法简化返回值的设置
 * 提供“wfOperate”实现配合DataTable的工作流操作处理
 * 提供 doAttachmentDownLoad 方法实现 附件下载
 * 提供 doAttachmentPreview 方法实现 附件预览
 * 提供 doExport 方法实现 数据导出
 */
public abstract class BaseController {

    /**
     * Named after BaseController.class rather than getClass(), so log lines from every subclass
     * appear under this base class's logger name.
     */
    public final Logger logger = LoggerFactory.getLogger(BaseController.class);

    /**
     * Used only by the attachment-list helpers, which need a group id and a folder.
     */
    @Autowired
    protected AttachmentService attachmentService;

    /**
     * Used by wfOperate to list the candidate next steps and to test whether a step ends the flow.
     */
    @Autowired
    protected WFService wfService;

    /**
     * The class argument is not used; total comes from the record set's own count, and the current
     * user's id and name are added alongside the records.
     */
    protected <T> ReturnData buildReturnData(RecordSet<T> records, Class<T> clz) {
        ReturnData returnData = ThreadContext.getReturnData();
        returnData.add("total", records.getRecordCount());
        returnData.add("records", records.getRecords());
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    protected <T> ReturnData buildReturnData(RecordSet<T> records) {
        ReturnData returnData = ThreadContext.getReturnData();
        returnData.add("total", records.getRecordCount());
        returnData.add("records", records.getRecords());
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    /**
     * Total is 1 or 0 depending on whether an entity was found, and records may therefore be null.
     */
    protected <T> ReturnData buildReturnData(Class<T> clz, BaseEntity entity) {
        ReturnData returnData = ThreadContext.getReturnData();
        if (entity != null)
            returnData.add("total", 1);
        else
            returnData.add("total", 0);
        returnData.add("records", entity);
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    /**
     * Takes only the first master record and fixes total at 1, so the master set must hold at
     * least one record; detail records are added only when a detail set is given.
     */
    protected ReturnData buildReturnData(RecordSet<?> master, RecordSet<?> details) {
        ReturnData returnData = ThreadContext.getReturnData();

        returnData.add("total", 1);
        returnData.add("records", master.getRecords().get(0));
        if (details != null)
            returnData.add("detailRecords", details.getRecords());
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    /**
     * The list must not be null because total is read from its size.
     */
    protected <T> ReturnData buildReturnData(List<T> list) {
        ReturnData returnData = ThreadContext.getReturnData();
        returnData.add("total", list.size());
        returnData.add("records", list);
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    /**
     * No total is written here; a null map yields an empty JSON object, so the client still
     * receives an object under records.
     */
    protected ReturnData buildReturnData(Map<?, ?> map) {
        ReturnData returnData = ThreadContext.getReturnData();
        if (map != null)
            returnData.add("records", JSONObject.toJSON(map));
        else {
            returnData.add("records", new JSONObject());
        }
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    /**
     * The class argument is ignored; this simply forwards to the list overload.
     */
    protected <T> ReturnData buildReturnData(List<T> list, Class<T> clz) {
        return buildReturnData(list);
    }

    /**
     * Java picks the most specific overload at compile time, so a List or Map argument goes to its
     * own overload and this one catches other types; it adds no total.
     */
    protected ReturnData buildReturnData(Object obj) {
        ReturnData returnData = ThreadContext.getReturnData();
        returnData.add("records", obj);
        returnData.add("userid", UserInfoUtil.getUserId());
        returnData.add("username", UserInfoUtil.getUserName());
        return returnData;
    }

    /**
     * Marks the request failed and uses the same text as both code and message; wfOperate treats a
     * non-empty message as a per-record failure.
     */
    protected void setReturnMessage(String value) {
        ReturnData rd = ThreadContext.getReturnData();
        rd.setSuccess(false);
        rd.setCode(value);
        rd.setMessage(value);
    }

    protected ReturnData returnData() {
        return ThreadContext.getReturnData();
    }

    public void addReturnData(String key, Object value) {
        ThreadContext.addReturnData(key, value);
    }

    public void addReturnData(Object value) {
        ThreadContext.addReturnData(value);
    }

    public void addReturnError(String value) {
        ThreadContext.getReturnData().addReturnError(value);
    }

    /**
     * These always throw, but because they return void the compiler does not know that, so callers
     * may still need a return statement after them.
     */
    protected void paramNullException(String message) {
        throw new ParamNullException(message);
    }

    protected void paramNullException() {
        throw new ParamNullException();
    }

    protected void recordNullException(String message) {
        throw new RecordNullException(message);
    }

    protected void recordNullException() {
        throw new RecordNullException();
    }

    /**
     * Empty hook called once per record by wfOperate after the record has been refreshed from the
     * database; to report failure, an override can set the ReturnData message, for example through
     * setReturnMessage, or throw.
     */
    protected void doWfopertate(String wfOperate, DataRecord record, NextInfo nextInfo) {

    }

    /**
     * 处理工作流的操作
     *
     * @param wfOperate 1:提交 2:退回 3:撤回 4:转交 5:调度
     * @param param     json格式包含 "records" 以及 可选的 “nextinfo”
     * @param clazz     主实例
     */
    public Object wfOperate(String wfOperate, JSONObject param, Class<? extends BaseEntity> clazz) {
        // 1. 获取参数
        List<DataRecord> records = DataConvert.getData2DataRecordList(param.getString("records"), clazz);
        // Stays empty for batches of several records; only a single record can fill it from the
        // request or from the workflow service.
        NextInfo nextInfo = new NextInfo();
        // Only a single record may pause to let the user choose the next step; batches go straight
        // to processing.
        if (records.size() == 1) {
            JSONObject json = param.getJSONObject("nextinfo");
            if (json != null)
                // 2.1 有下一步进程信息则表明已经选中了参与者或 流程的最终步骤
                nextInfo = DataConvert.getData(json, NextInfo.class);
            else {
                // 2.2 未选中下一步
                DataRecord record = records.get(0);
                // 查询最新记录值
                BaseEntity exist = GavelSql.selectEntityByKey(record.entity());
                // The record is refreshed from the database so that wfinstid, wfid and the current
                // field values come from storage rather than from the client.
                record.updateValue(exist);
                // 2.2.1 获取下一步参与者信息: 从界面传入的值为准，如记录值为工作流的最终状态 则不需要
                List<NextInfo> list = wfService.getNextInfos(record.getFieldByName("wfinstid").getString(),
                        wfOperate, record.getFieldByName("wfid").getString(), record.toMap());

                // 2.2.2 判断下一步是否需操作人自已选择下一步参与者
                if (list.size() == 0) {
                    // No candidate step means the operation cannot continue, so the request ends
                    // marked as failed.
                    setReturnMessage("无法获取下一步信息！");
                    return returnData();
                }

                // More than one candidate step always goes back to the client for a choice; exactly
                // one that is not the end goes back too unless a user is already marked must-select
                // or selected (a transfer, or a step without set users, lists everyone unselected).
                boolean bReturn = list.size() > 1;
                // Example: a single step that is not the end, with users A (mustSelect N, selected
                // N) and B (selected Y), sets bReturn false on B and proceeds with that step; if
                // the step ends the flow, it proceeds without checking users.
                if (!bReturn) {
                    // 下一步就1条， 判断是否为流程最终步骤，如不是则需要检查用户是否需要选择
                    nextInfo = list.get(0);
                    if (!wfService.nodeIsEnd(nextInfo.getWfpid())) {
                        bReturn = true;
                        for (NextUser nextUser : nextInfo.getUserList()) {
                            if (StringUtils.equals(nextUser.getMustSelect(), "Y")
                                    || StringUtils.equals(nextUser.getSelected(), "Y")) {
                                bReturn = false;
                                break;
                            }
                        }
                    }
                }
                if (bReturn) {
                    // 需要客户端显示集合信息供选择
                    RecordSet<NextInfo> nextInfoRecord = new RecordSet<NextInfo>(NextInfo.class, list);
                    // The show flag tells the client to display the candidate steps for a choice;
                    // records then holds the NextInfo list.
                    this.addReturnData("show", true);
                    return buildReturnData(nextInfoRecord, NextInfo.class);

                }
            }
        }

        // 3. 已选择/最终步骤 循环处理
        Object[] messageParam = new String[] { "" };
        StringBuffer sError = new StringBuffer();
        // Only batches get a verb in the error header; a single record keeps an empty parameter,
        // so its header reads 以下单据失败.
        if (records.size() > 1) {

            if (StringUtils.equalsIgnoreCase(wfOperate, WFConst.wfGo))
                messageParam[0] = "提交";
            else if (StringUtils.equalsIgnoreCase(wfOperate, WFConst.wfGoBack))
                messageParam[0] = "退回";
            else if (StringUtils.equalsIgnoreCase(wfOperate, WFConst.wfPullBack))
                messageParam[0] = "撤回";
            else if (StringUtils.equalsIgnoreCase(wfOperate, WFConst.wfTransfer))
                messageParam[0] = "转交";
            else if (StringUtils.equalsIgnoreCase(wfOperate, WFConst.wfManage))
                messageParam[0] = "调度";
        }

        // Success starts false and becomes true once any record finishes with an empty message, so
        // a batch succeeds if at least one record did.
        ThreadContext.getReturnData().setSuccess(false);
        sError.append(MessageFormat.format("以下单据{0}失败：\n", messageParam));
        // The header length is remembered so that a message longer than the header shows that at
        // least one error was appended.
        int headerLength = sError.length();
        for (DataRecord record : records) {
            try {
                // Each record is re-read before the hook so that it acts on stored values, not on
                // what the client posted.
                BaseEntity exist = GavelSql.selectEntityByKey(record.entity());
                record.updateValue(exist);

                doWfopertate(wfOperate, record, nextInfo);
                // 出错累计信息，并继续下次循环
                if (StringUtils.isNotEmpty(ThreadContext.getReturnData().getMessage())) {
                    sError.append(ThreadContext.getReturnData().getMessage());
                    ThreadContext.getReturnData().setMessage("");
                } else {
                    ThreadContext.getReturnData().setSuccess(true);
                }
            } catch (Exception e) {
                // An exception only adds its message; it does not change the success flag.
                sError.append(e.getMessage());
                e.printStackTrace();
            }
        }

        // 4. 完成分发（无失败的单据时不带信息）
        ThreadContext.getReturnData().setMessage(sError.length() > headerLength ? sError.toString() : "");
        return ThreadContext.getReturnData();
    }

    /**
     * An empty name becomes "download". A user-agent containing Edge usually also names Chrome and
     * Safari, so Edge is tested first and gets URL encoding (which turns spaces into '+').
     * Firefox, Chrome and Safari get the UTF-8 bytes re-read as ISO-8859-1, so the header carries
     * the raw UTF-8 bytes. A missing user-agent is URL-encoded, and any other user-agent leaves
     * the name unchanged.
     */
    private String fileNameForDownload(String fileName, String userAgent) {
        if (StringUtils.isEmpty(fileName))
            fileName = "download";
        try {
            if (userAgent != null) {
                if (userAgent.indexOf("Edge") >= 0)
                    // IE内核+Edge浏览器
                    fileName = URLEncoder.encode(fileName, "UTF8");
                else if (userAgent.indexOf("Firefox") >= 0 || userAgent.indexOf("Chrome") >= 0 || userAgent.indexOf("Safari") >= 0)
                    // google,火狐浏览器
                    fileName = new String(fileName.getBytes("utf-8"), "ISO8859-1");
            } else
                // IE内核+Edge浏览器
                fileName = URLEncoder.encode(fileName, "UTF8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return fileName;
    }

    /**
     * An empty or null folder falls back to the default.
     */
    protected String getFolder(String folder, String defaultFolder) {
        return StringUtils.isEmpty(folder) ? defaultFolder : folder;
    }

    /**
     * 附件下载
     */
    protected void doAttachmentDownLoad(String id, HttpServletRequest request, HttpServletResponse response, FileInputStream fileInputStream) {

        // 获取文件名
        Attachment attachment = GavelSql.selectEntityByKey(Attachment.class, id);
        // The id is used only for the stored file name; the bytes come from the stream the caller
        // passes in, and a missing record writes nothing to the response.
        if (attachment == null) {
            ThreadContext.getReturnData().setReturnMessage("无法获取正确的附件信息！");
            return;
        }

        // 构建文件内容
        try {
            // 设置文件名,自动获取浏览器类型
            String outputFilename = fileNameForDownload(attachment.getName(), request.getHeader("user-agent"));

            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition", "attachment; filename=" + outputFilename);

            final int bufferSize = 2048;

            // Closing the buffered wrappers also closes the caller's file stream and the response
            // output stream, so the caller must not reuse either one.
            try (BufferedInputStream bis = new BufferedInputStream(fileInputStream)) {

                try (BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream())) {
                    // 查询文件，写到response
                    // 从文件中读数据到缓冲区
                    final byte[] buff = new byte[bufferSize];
                    int bytesRead;

                    // 循环读取文件
                    while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
                        bos.write(buff, 0, bytesRead);// 将缓冲区的数据输出到浏览器
                    }
                }

            }

        } catch (Exception e) {
            // Errors are only printed, so a failure after headers or data have been sent leaves a
            // partial download with no message in ReturnData.
            e.printStackTrace();
        }
    }

    /**
     * 附件下载
     */
    @Deprecated
    protected void doAttachmentDownLoad(String id, HttpServletResponse response, FileInputStream fileInputStream) {

        // 获取文件名
        Attachment attachment = GavelSql.selectEntityByKey(Attachment.class, id);
        if (attachment == null) {
            ThreadContext.getReturnData().setReturnMessage("无法获取正确的附件信息！");
            return;
        }

        // 构建文件内容
        try {
            // 解决中文名字在不同浏览器上的显示问题,改编码方式，需设置一个支持中文的字符集
            String outputFilename = new String(attachment.getName().getBytes("utf-8"), "ISO8859-1");

            response.setContentType("application/octet-stream");
            response.setHeader("Content-disposition", "attachment; filename=" + outputFilename);

            final int bufferSize = 2048;

            try (BufferedInputStream bis = new BufferedInputStream(fileInputStream)) {

                try (BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream())) {
                    // 查询文件，写到response
                    // 从文件中读数据到缓冲区
                    final byte[] buff = new byte[bufferSize];
                    int bytesRead;

                    // 循环读取文件
                    while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
                        bos.write(buff, 0, bytesRead);// 将缓冲区的数据输出到浏览器
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 附件预览
     */
    protected void doAttachmentPreview(String id, HttpServletResponse response, FileInputStream fileInputStream) {
        Attachment attachment = GavelSql.selectEntityByKey(Attachment.class, id);
        // A missing type is rejected because the content type is chosen only from the stored type.
        if (attachment == null || attachment.getType() == null) {
            ThreadContext.getReturnData().setReturnMessage("无法获取正确的附件信息！");
            return;
        }

        // 构建文件内容
        try {
            // 解决中文名字在不同浏览器上的显示问题,改编码方式，需设置一个支持中文的字符集
            String outputFilename = new String(attachment.getName().getBytes("utf-8"), "ISO8859-1");

            // 判断MIME类是否识别
            Map<String, String> map = types();
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            boolean flag = true;
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey().toString();
                String value = entry.getValue().toString();
                if (StringUtils.equalsIgnoreCase(key, attachment.getType())) {
                    response.setContentType(value);
                    flag = false;
                    break;
                }
            }

            // An unknown type throws before any header is written, and the catch below reports it
            // in the ReturnData message, so the caller gets no content-disposition and no body.
            if (flag)
                throw new RuntimeException("文件类型不支持!");

            response.setHeader("Content-disposition", "inline; filename=" + outputFilename);

            final int bufferSize = 2048;
            // 查询文件，写到response
            try (BufferedInputStream bis = new BufferedInputStream(fileInputStream)) {

                try (BufferedOutputStream bos = new BufferedOutputStream(response.getOutputStream())) {
                    // 查询文件，写到response
                    // 从文件中读数据到缓冲区
                    final byte[] buff = new byte[bufferSize];
                    int bytesRead;

                    // 循环读取文件
                    while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
                        bos.write(buff, 0, bytesRead);// 将缓冲区的数据输出到浏览器
                    }
                }

            }

        } catch (Exception e) {
            // Unlike download, preview errors are also copied into the ReturnData message.
            e.printStackTrace();
            ThreadContext.getReturnData().setReturnMessage(e.getMessage());
        }
    }

    /**
     * contentType 配置
     */
    protected Map<String, String> types() {
        // A sorted map with lowercase extension keys mapped to MIME types; preview only reads it,
        // so an override can return any map.
        Map<String, String> map = new TreeMap<String, String>();
        //MIME类型配置
        map.put("tif", "image/tiff");
        map.put("fax", "image/fax");
        map.put("gif", "image/gif");
        map.put("ico", "image/x-icon");
        map.put("jpe", "image/jpeg");
        map.put("jpeg", "image/jpeg");
        map.put("net", "image/pnetvue");
        map.put("rp", "image/vnd.rn-realpix");
        map.put("tiff", "image/tiff");
        map.put("jfif", "image/jpeg");
        map.put("jpg", "image/jpeg");
        map.put("png", "image/png");
        map.put("wbmp", "image/vnd.wap.wbmp");
        map.put("pdf", "application/pdf");
        return map;
    }

    protected List<Attachment> getAttachmentListAll(JSONObject param) {
        Attachment condition = DataConvert.getCondition(param, Attachment.class);
        // A group id is required; the folder from the request is passed through unchanged, even
        // when empty.
        if (StringUtils.isEmpty(condition.getGroupid()))
            throw new RuntimeException("必须传入附件组号！");
        return attachmentService.getAllAttachmentAndSubFolder(condition.getGroupid(), condition.getFolder());
    }

    protected List<Attachment> getAttachmentListSub(String defaultFolder, JSONObject param) {
        Attachment condition = DataConvert.getCondition(param, Attachment.class);
        if (StringUtils.isEmpty(condition.getGroupid()))
            throw new RuntimeException("必须传入附件组号！");
        // Here an empty folder falls back to the given default before the lookup.
        return attachmentService.getAttachmentAndSubFolder(condition.getGroupid(), getFolder(condition.getFolder(), defaultFolder));
    }

    /**
     * 导出实现，创建ExcelUtils 设置 dataConvert 后调用writeExcel 实现
     *
     * @param param    fields 列以及列的顺序信息，需参照DataField定义，注意fieldname为数据表的字段名称 depict为列的title
     * @throws Exception
     */
    protected void doExport(HttpServletRequest request, HttpServletResponse response, JSONObject param, List<? extends BaseEntity> datas) throws Exception {

        String fileName = param.getString("fileName");
        if (StringUtils.isEmpty(fileName))
            fileName = DateUtils.getDataTimeLongStr() + ".xlsx";

        List<DataField> dataFields = DataConvert.getData2List(param.getString("fields"), DataField.class);
        if (dataFields == null || dataFields.size() == 0)
            throw new RuntimeException("请指定需要导出的列！");

        // Examples: "report" becomes "report.xlsx", "data.csv" becomes "data.csv.xlsx", and
        // "a.XLS" is kept as it is.
        String ext = Files.getFileExtension(fileName);
        if (!StringUtils.equalsIgnoreCase(ext, "xls") && !StringUtils.equalsIgnoreCase(ext, "xlsx"))
            fileName = fileName + ".xlsx";

        // 写入返回流中...
        response.setContentType("application/vnd.ms-excel");
        // 设置文件名,自动获取浏览器类型
        fileName = fileNameForDownload(fileName, request.getHeader("user-agent"));
        response.setHeader("Content-disposition", "attachment;filename=" + fileName);
        OutputStream outputStream = response.getOutputStream();
        try {
            ExcelUtils excelUtils = new ExcelUtilsBuilder().setDataConverter(new DataConverter()).build();
            excelUtils.writeExcel(response.getOutputStream(), fileName, datas, dataFields);
            outputStream.flush();
        } finally {

            // The stream is closed in finally so that the response ends even when writing the
            // workbook throws.
            outputStream.close();
        }

    }

    /**
     * Declared as an inner (non-static) class so that it can call the enclosing controller's
     * doDataConverter, which subclasses may override.
     */
    private class DataConverter extends DefaultDataConverter{

        @Override
        public String convert(String fieldName, String value) {
            // 自定义转换,转换后以新值返回，如无需处理则直接返回value
            String val = doDataConverter(fieldName, value);
            // The default applies only when the hook returned the value unchanged; "Y" becomes 停用,
            // while "N" or null becomes 正常, and a value the hook changed is kept.
            if (StringUtils.equalsIgnoreCase(fieldName, "tybz") && StringUtils.equals(value, val)) {
                // For tybz (Y: stopped, as recordSetQT sets it), "Y" becomes 停用 and any other value becomes 正常.
                if (StringUtils.equalsIgnoreCase(val, "Y"))
                    val = "停用";
                else
                    val = "正常";
            }
            return val;
        }
    }

    /**
     * 数据转换接口
     * 只做演示，自定义配置可以自行配置
     */
    protected String doDataConverter(String fieldName, String value) {
        // Default is identity; subclasses override it to map stored codes to display text per
        // field during export.
        return value;
    }
}
