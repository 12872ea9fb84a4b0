/*
 * Master entity for table TESTORDER, mapped field by field to columns through @FieldMeta. The
 * edit-service tests create the table from DDL and read its columns back with JDBC. Besides key,
 * name and amount, it carries the stop flag and date, the attachment count and the workflow
 * columns that recordSetQT, the attachment calls and the workflow calls write.
 */
package com.galnonor.common.base.service.impl;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/** 测试主表（表 TESTORDER，由测试建立），带停用、附件数与工作流字段 */
@TableMeta(id = "TESTORDER", name = "TESTORDER")
public class TestOrder extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Column names must match the fieldName values below; IF NOT EXISTS lets setUp run this before
	 * every test.
	 */
	public static final String DDL = "CREATE TABLE IF NOT EXISTS TESTORDER (TO_ID VARCHAR(32) NOT NULL PRIMARY KEY,"
			+ " TO_NAME VARCHAR(50), TO_AMOUNT INT, TO_TYBZ CHAR(1), TO_TYRQ DATETIME, TO_ATTACHCOUNT INT,"
			+ " TO_WFID VARCHAR(50), TO_WFINSTID VARCHAR(32), TO_WFPID VARCHAR(20), TO_WFPNAME VARCHAR(100),"
			+ " TO_WFWUSERID VARCHAR(200), TO_WFWUSERNAME VARCHAR(200), TO_WFHUSERID VARCHAR(200), TO_WFHUSERNAME VARCHAR(200))";

	/**
	 * Left null by the tests' constructor; the uuid code strategy fills a 32-character key on
	 * insert.
	 */
	@FieldMeta(fieldName = "TO_ID", caption = "ID", primaryKey = true, length = 32, notEmpty = true, codeStrategy = "uuid")
	private String id;
	/**
	 * notEmpty makes an empty name fail validation with "名称 不能为空！".
	 */
	@FieldMeta(fieldName = "TO_NAME", caption = "名称", notEmpty = true)
	private String name;
	@FieldMeta(fieldName = "TO_AMOUNT", caption = "金额")
	private Integer amount;
	/**
	 * Toggled by recordSetQT between Y and N.
	 */
	@FieldMeta(fieldName = "TO_TYBZ", caption = "停用标志")
	private String tybz;
	/**
	 * Set together with a Y flag and cleared to null with N.
	 */
	@FieldMeta(fieldName = "TO_TYRQ", caption = "停用日期")
	private Date tyrq;
	/**
	 * The attachment tests expect 1 after an upload and 0 after a delete.
	 */
	@FieldMeta(fieldName = "TO_ATTACHCOUNT", caption = "附件数")
	private Integer attachcount;
	/**
	 * Set before wfStart; afterwards the column holds the workflow version id.
	 */
	@FieldMeta(fieldName = "TO_WFID", caption = "工作流")
	private String wfid;
	@FieldMeta(fieldName = "TO_WFINSTID", caption = "工作流实例")
	private String wfinstid;
	/**
	 * Current node id, such as 0000 after start and 0001 after operation "1".
	 */
	@FieldMeta(fieldName = "TO_WFPID", caption = "节点")
	private String wfpid;
	@FieldMeta(fieldName = "TO_WFPNAME", caption = "节点名称")
	private String wfpname;
	/**
	 * Users waiting to act, stored comma-wrapped, such as ",WF1,".
	 */
	@FieldMeta(fieldName = "TO_WFWUSERID", caption = "待处理人")
	private String wfwuserid;
	@FieldMeta(fieldName = "TO_WFWUSERNAME", caption = "待处理人名称")
	private String wfwusername;
	/**
	 * Users who already acted, in the same comma-wrapped form.
	 */
	@FieldMeta(fieldName = "TO_WFHUSERID", caption = "已处理人")
	private String wfhuserid;
	@FieldMeta(fieldName = "TO_WFHUSERNAME", caption = "已处理人名称")
	private String wfhusername;

	public TestOrder() {
	}

	/**
	 * Passing a null id marks a new record; passing a key targets an existing row for update or
	 * delete.
	 */
	public TestOrder(String id, String name, Integer amount) {
		this.id = id;
		this.name = name;
		this.amount = amount;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getAmount() { return amount; }
	public void setAmount(Integer amount) { this.amount = amount; }
	public String getTybz() { return tybz; }
	public void setTybz(String tybz) { this.tybz = tybz; }
	public Date getTyrq() { return tyrq; }
	public void setTyrq(Date tyrq) { this.tyrq = tyrq; }
	public Integer getAttachcount() { return attachcount; }
	public void setAttachcount(Integer attachcount) { this.attachcount = attachcount; }
	public String getWfid() { return wfid; }
	public void setWfid(String wfid) { this.wfid = wfid; }
	public String getWfinstid() { return wfinstid; }
	public void setWfinstid(String wfinstid) { this.wfinstid = wfinstid; }
	public String getWfpid() { return wfpid; }
	public void setWfpid(String wfpid) { this.wfpid = wfpid; }
	public String getWfpname() { return wfpname; }
	public void setWfpname(String wfpname) { this.wfpname = wfpname; }
	public String getWfwuserid() { return wfwuserid; }
	public void setWfwuserid(String wfwuserid) { this.wfwuserid = wfwuserid; }
	public String getWfwusername() { return wfwusername; }
	public void setWfwusername(String wfwusername) { this.wfwusername = wfwusername; }
	public String getWfhuserid() { return wfhuserid; }
	public void setWfhuserid(String wfhuserid) { this.wfhuserid = wfhuserid; }
	public String getWfhusername() { return wfhusername; }
	public void setWfhusername(String wfhusername) { this.wfhusername = wfhusername; }
}
