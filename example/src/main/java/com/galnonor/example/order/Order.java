/*
 * Entity for the order master table EXORDER, mapped field by field with @FieldMeta for the
 * library's generic SQL and edit service. Besides name and amount it holds a disable flag and
 * date, an attachment count, workflow position fields, creator and maintainer audit fields, and a
 * version number. OrderItem rows refer to it through EO_ID, and OrderService registers it as the
 * master entity.
 */
package com.galnonor.example.order;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/** 申请单（主表）：停用、附件数、工作流与创建/维护信息 */
@TableMeta(id = "EXORDER", name = "EXORDER")
public class Order extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Primary key with the uuid code strategy; its 32-character limit also bounds ids passed to
	 * OrderController's get, setqt and wfNextInfo, and the groupid used for attachments.
	 */
	@FieldMeta(fieldName = "EO_ID", caption = "ID", primaryKey = true, length = 32, notEmpty = true, codeStrategy = "uuid")
	private String id;
	/**
	 * Only this field and the key are marked notEmpty; every other column may be left null.
	 */
	@FieldMeta(fieldName = "EO_NAME", caption = "名称", notEmpty = true)
	private String name;
	/**
	 * Boxed Integer so a missing amount stays null rather than becoming 0.
	 */
	@FieldMeta(fieldName = "EO_AMOUNT", caption = "金额")
	private Integer amount;
	/**
	 * Disable flag and disable date, with no length or required constraint.
	 */
	@FieldMeta(fieldName = "EO_TYBZ", caption = "停用标志")
	private String tybz;
	@FieldMeta(fieldName = "EO_TYRQ", caption = "停用日期")
	private Date tyrq;
	@FieldMeta(fieldName = "EO_ATTACHCOUNT", caption = "附件数")
	private Integer attachcount;
	/**
	 * OrderService.beforeInsert overwrites this with the service's workflow id, so a
	 * client-supplied value does not survive an insert.
	 */
	@FieldMeta(fieldName = "EO_WFID", caption = "工作流")
	private String wfid;
	/**
	 * These fields record the order's place in its workflow: instance, current node, pending and
	 * handled users. Each id column has a matching name column for display.
	 */
	@FieldMeta(fieldName = "EO_WFINSTID", caption = "工作流实例")
	private String wfinstid;
	@FieldMeta(fieldName = "EO_WFPID", caption = "节点")
	private String wfpid;
	@FieldMeta(fieldName = "EO_WFPNAME", caption = "节点名称")
	private String wfpname;
	@FieldMeta(fieldName = "EO_WFWUSERID", caption = "待处理人")
	private String wfwuserid;
	@FieldMeta(fieldName = "EO_WFWUSERNAME", caption = "待处理人名称")
	private String wfwusername;
	@FieldMeta(fieldName = "EO_WFHUSERID", caption = "已处理人")
	private String wfhuserid;
	@FieldMeta(fieldName = "EO_WFHUSERNAME", caption = "已处理人名称")
	private String wfhusername;
	/**
	 * Creator and maintainer are each stored as a name, an id and a time.
	 */
	@FieldMeta(fieldName = "EO_CJR", caption = "创建人")
	private String cjr;
	@FieldMeta(fieldName = "EO_CJRID", caption = "创建人ID")
	private String cjrid;
	@FieldMeta(fieldName = "EO_CJSJ", caption = "创建时间")
	private Date cjsj;
	@FieldMeta(fieldName = "EO_WHR", caption = "维护人")
	private String whr;
	@FieldMeta(fieldName = "EO_WHRID", caption = "维护人ID")
	private String whrid;
	@FieldMeta(fieldName = "EO_WHSJ", caption = "维护时间")
	private Date whsj;
	/**
	 * defaultValue "1" gives a new row version 1 when none is supplied.
	 */
	@FieldMeta(fieldName = "EO_SYSVERSION", caption = "版本", defaultValue = "1")
	private Integer sysversion;

	/**
	 * The property names behind these accessors are the Java names that OrderController's query
	 * conditions use.
	 */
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
	public String getCjr() { return cjr; }
	public void setCjr(String cjr) { this.cjr = cjr; }
	public String getCjrid() { return cjrid; }
	public void setCjrid(String cjrid) { this.cjrid = cjrid; }
	public Date getCjsj() { return cjsj; }
	public void setCjsj(Date cjsj) { this.cjsj = cjsj; }
	public String getWhr() { return whr; }
	public void setWhr(String whr) { this.whr = whr; }
	public String getWhrid() { return whrid; }
	public void setWhrid(String whrid) { this.whrid = whrid; }
	public Date getWhsj() { return whsj; }
	public void setWhsj(Date whsj) { this.whsj = whsj; }
	public Integer getSysversion() { return sysversion; }
	public void setSysversion(Integer sysversion) { this.sysversion = sysversion; }
}
