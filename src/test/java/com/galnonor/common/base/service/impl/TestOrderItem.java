/*
 * Detail entity for table TESTORDERITEM, linked to TestOrder through TI_ORDERID. The edit-service
 * tests show that details without a key are inserted and that the link value is taken from the
 * master.
 */
package com.galnonor.common.base.service.impl;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/** 测试明细表（表 TESTORDERITEM，由测试建立），TI_ORDERID 关联主表 TO_ID */
@TableMeta(id = "TESTORDERITEM", name = "TESTORDERITEM")
public class TestOrderItem extends BaseEntity {
	private static final long serialVersionUID = 1L;

	/**
	 * No foreign key is declared, so the link exists only in the masterFieldName mapping.
	 */
	public static final String DDL = "CREATE TABLE IF NOT EXISTS TESTORDERITEM (TI_ID VARCHAR(32) NOT NULL PRIMARY KEY,"
			+ " TI_ORDERID VARCHAR(32), TI_ITEM VARCHAR(50), TI_QTY INT)";

	@FieldMeta(fieldName = "TI_ID", caption = "ID", primaryKey = true, length = 32, notEmpty = true, codeStrategy = "uuid")
	private String id;
	/**
	 * masterFieldName ties this column to TO_ID; the tests never set it themselves.
	 */
	@FieldMeta(fieldName = "TI_ORDERID", caption = "主表ID", masterFieldName = "TO_ID")
	private String orderid;
	/**
	 * A null item fails validation with "品名 不能为空！", which also rolls back the master.
	 */
	@FieldMeta(fieldName = "TI_ITEM", caption = "品名", notEmpty = true)
	private String item;
	@FieldMeta(fieldName = "TI_QTY", caption = "数量")
	private Integer qty;

	public TestOrderItem() {
	}

	/**
	 * Leaves id null, so the detail counts as new.
	 */
	public TestOrderItem(String item, Integer qty) {
		this.item = item;
		this.qty = qty;
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getOrderid() { return orderid; }
	public void setOrderid(String orderid) { this.orderid = orderid; }
	public String getItem() { return item; }
	public void setItem(String item) { this.item = item; }
	public Integer getQty() { return qty; }
	public void setQty(Integer qty) { this.qty = qty; }
}
