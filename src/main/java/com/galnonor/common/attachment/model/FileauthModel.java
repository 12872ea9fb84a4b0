/*
 * Holds one permission row from queryFileAuth together with three folder-level columns from the
 * joined FOLDER row, which the inherited Fileauth fields cannot carry.
 */
package com.galnonor.common.attachment.model;

import com.galnonor.common.attachment.persistent.Fileauth;
import com.galnonor.persistence.annotation.FieldMeta;

public class FileauthModel extends Fileauth {

	private static final long serialVersionUID = -7713259582958507686L;
	/**
	 * Filled from the FOLDER_AUTHTYPE of the folder that owns this permission, the same column
	 * that Folder.authtype maps.
	 */
	@FieldMeta(fieldName = "FOLDER_AUTHTYPE", caption = "权限类型")
	private java.lang.String authtype; 
	@FieldMeta(fieldName = "FOLDER_LOG", caption = "记录日志")
	private java.lang.String log; 
	@FieldMeta(fieldName = "FOLDER_VERSION", caption = "版本管理")
	private java.lang.String version; 	

	
	
	public java.lang.String getAuthtype() {
		return authtype;
	}
	public void setAuthtype(java.lang.String authtype) {
		this.authtype = authtype;
	}
	public java.lang.String getLog() {
		return log;
	}
	public void setLog(java.lang.String log) {
		this.log = log;
	}
	public java.lang.String getVersion() {
		return version;
	}
	public void setVersion(java.lang.String version) {
		this.version = version;
	}

	
}
