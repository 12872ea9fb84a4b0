/*
 * Entity for USERROLES, pairing a user code with a role code. Both columns form a composite
 * primary key, so each user-role pair is one row, and both are limited to 20 characters.
 */
package com.galnonor.common.attachment.model;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.persistence.annotation.FieldMeta;
import com.galnonor.persistence.annotation.TableMeta;

/**
 * 用户角色
 *
 */
@TableMeta(id = "USERROLES", name = "USERROLES")
public class UserRolesModel extends BaseEntity{

	private static final long serialVersionUID = 1L;

	/**
	 * 用户编码
	 */
	@FieldMeta(fieldName = "USERROLES_USERID", caption = "用户编码", primaryKey = true, length = 20,notEmpty = true)
	private java.lang.String userid;

	/**
	 * 角色编码
	 */
	@FieldMeta(fieldName = "USERROLES_ROLEID", caption = "角色编码", primaryKey = true, length = 20,notEmpty = true)
	private java.lang.String roleid;

	/**
	 * A row is identified only by userid and roleid together, so both must be set to address one.
	 */
	public java.lang.String getUserid() {
		return userid;
	}

	public void setUserid(java.lang.String userid) {
		this.userid = userid;
	}

	public java.lang.String getRoleid() {
		return roleid;
	}

	public void setRoleid(java.lang.String roleid) {
		this.roleid = roleid;
	}

}
