/*
 * Entity used by the GavelSql tests, mapped through annotations to the TESTBILL table. Besides
 * name, quantity and amount it carries the columns the persistence layer fills in itself: a
 * generated id, a version starting at 1 and the creator and maintainer with their times. The
 * nullable wrapper types let an unset field be left out of entity filters.
 */
package com.galnonor.common.sql;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

import java.util.Date;

/**
 * A test entity with the columns GavelSql fills by itself (table TESTBILL, made by the tests). Wrapper
 * types: a filled field (0 included) is a filter of the select/delete by entity.
 */
@TableMeta(id = "TESTBILL", name = "TESTBILL")
public class TestBill extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * Column names match the fieldName values below; the tests run this statement before each
	 * case.
	 */
	public static final String DDL = "CREATE TABLE IF NOT EXISTS TESTBILL (TB_ID VARCHAR(32) NOT NULL PRIMARY KEY,"
			+ " TB_NAME VARCHAR(50), TB_QTY INT, TB_AMOUNT DOUBLE, TB_DJRQ DATETIME, TB_ATTACHCOUNT INT,"
			+ " TB_SYSVERSION INT, TB_CJR VARCHAR(30), TB_CJSJ DATETIME, TB_WHR VARCHAR(30), TB_WHSJ DATETIME)";

	/**
	 * The uuid strategy makes insert fill this key with 32 characters, which matches the column
	 * length.
	 */
	@FieldMeta(fieldName = "TB_ID", caption = "ID", primaryKey = true, length = 32, notEmpty = true, codeStrategy = "uuid")
	private String id;
	@FieldMeta(fieldName = "TB_NAME", caption = "名称", notEmpty = true)
	private String name;
	@FieldMeta(fieldName = "TB_QTY", caption = "数量", allowZero = false)
	private Integer qty;
	@FieldMeta(fieldName = "TB_AMOUNT", caption = "金额")
	private Double amount;
	@FieldMeta(fieldName = "TB_DJRQ", caption = "单据日期")
	private Date djrq;
	@FieldMeta(fieldName = "TB_ATTACHCOUNT", caption = "附件数")
	private Integer attachcount;
	/**
	 * An insert stores 1 here; an update must match the stored value and then raises it by one.
	 */
	@FieldMeta(fieldName = "TB_SYSVERSION", caption = "版本", defaultValue = "1")
	private Integer sysversion;
	/**
	 * The tests expect this field, and the other creator and maintainer fields, to be filled by
	 * insert without being set.
	 */
	@FieldMeta(fieldName = "TB_CJR", caption = "创建人")
	private String cjr;
	@FieldMeta(fieldName = "TB_CJSJ", caption = "创建时间")
	private Date cjsj;
	@FieldMeta(fieldName = "TB_WHR", caption = "维护人")
	private String whr;
	@FieldMeta(fieldName = "TB_WHSJ", caption = "维护时间")
	private Date whsj;

	/**
	 * Leaves every field null; the tests use it for key and filter objects, where only the set
	 * fields count.
	 */
	public TestBill() {
	}

	/**
	 * Leaves id, version and audit fields null for insert to fill.
	 */
	public TestBill(String name, Integer qty, Double amount) {
		this.name = name;
		this.qty = qty;
		this.amount = amount;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public Integer getQty() { return qty; }
	public void setQty(Integer qty) { this.qty = qty; }
	public Double getAmount() { return amount; }
	public void setAmount(Double amount) { this.amount = amount; }
	public Date getDjrq() { return djrq; }
	public void setDjrq(Date djrq) { this.djrq = djrq; }
	public Integer getAttachcount() { return attachcount; }
	public void setAttachcount(Integer attachcount) { this.attachcount = attachcount; }
	public Integer getSysversion() { return sysversion; }
	public void setSysversion(Integer sysversion) { this.sysversion = sysversion; }
	public String getCjr() { return cjr; }
	public void setCjr(String cjr) { this.cjr = cjr; }
	public Date getCjsj() { return cjsj; }
	public void setCjsj(Date cjsj) { this.cjsj = cjsj; }
	public String getWhr() { return whr; }
	public void setWhr(String whr) { this.whr = whr; }
	public Date getWhsj() { return whsj; }
	public void setWhsj(Date whsj) { this.whsj = whsj; }
}
