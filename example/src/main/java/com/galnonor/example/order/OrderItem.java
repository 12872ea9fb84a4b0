/*
 * Detail-row entity for EXORDERITEM. Each row points to its order through EI_ORDERID, whose
 * masterFieldName ties it to Order's EO_ID so rows can be found by the order key. OrderService
 * registers it as the detail of Order.
 */
package com.galnonor.example.order;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/** 申请单明细，EI_ORDERID 关联主表 EO_ID */
@TableMeta(id = "EXORDERITEM", name = "EXORDERITEM")
public class OrderItem extends BaseEntity {
	private static final long serialVersionUID = 1L;

	@FieldMeta(fieldName = "EI_ID", caption = "ID", primaryKey = true, length = 32, notEmpty = true, codeStrategy = "uuid")
	private String id;
	/**
	 * The details endpoint fills only this field and uses it as the master-key condition.
	 */
	@FieldMeta(fieldName = "EI_ORDERID", caption = "申请单ID", masterFieldName = "EO_ID")
	private String orderid;
	/**
	 * Item name is required; quantity may be null.
	 */
	@FieldMeta(fieldName = "EI_ITEM", caption = "品名", notEmpty = true)
	private String item;
	@FieldMeta(fieldName = "EI_QTY", caption = "数量")
	private Integer qty;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getOrderid() { return orderid; }
	public void setOrderid(String orderid) { this.orderid = orderid; }
	public String getItem() { return item; }
	public void setItem(String item) { this.item = item; }
	public Integer getQty() { return qty; }
	public void setQty(Integer qty) { this.qty = qty; }
}
