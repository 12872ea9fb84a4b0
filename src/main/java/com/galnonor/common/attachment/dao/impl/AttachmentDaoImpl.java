/*
 * Reads folder, attachment and folder-permission rows through SqlMap. Every method builds a fresh
 * SqlMap, appends a fixed column list and one WHERE clause, binds named parameters and maps rows
 * onto the class passed to query, so calls share no state. Folders are found one level at a time
 * by parent id, or as a whole subtree by path prefix.
 */
package com.galnonor.common.attachment.dao.impl;

import com.galnonor.common.attachment.dao.AttachmentDao;
import com.galnonor.common.attachment.model.FileauthModel;
import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.persistent.Folder;
import com.galnonor.common.base.dao.impl.BaseDaoImpl;
import com.galnonor.persistence.sql.SqlMap;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Registered under the bean name attachmentDao, which is the name that name-based injection
 * resolves to.
 */
@Repository("attachmentDao")
public class AttachmentDaoImpl extends BaseDaoImpl implements AttachmentDao {

	/**
	 * Returns the folder at the given path and every descendant at any depth in one query, instead
	 * of walking parent ids level by level.
	 */
	@Override
	public List<Folder> queryAllSubFolder(String path) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select FOLDER_ID, FOLDER_PID, FOLDER_NAME, FOLDER_TYPE, FOLDER_AUTHTYPE, ");
		sqlMap.append("  FOLDER_VERSION, FOLDER_LOG, FOLDER_PATH, FOLDER_VERSION, FOLDER_BZ, ");
		sqlMap.append("  FOLDER_WHRID, FOLDER_WHSJ, FOLDER_WHR, FOLDER_CJRID, FOLDER_CJR,");
		sqlMap.append("  FOLDER_CJSJ");
		sqlMap.append("from FOLDER");
		sqlMap.append("where FOLDER_PATH like :FOLDER_PATH");
		// The trailing % turns LIKE into a prefix match: /docs/a binds as /docs/a% and matches
		// both /docs/a and /docs/a/b; a null path is concatenated by Java into the text null%.
		sqlMap.setParamValue("FOLDER_PATH", path + "%");
		return sqlMap.query(Folder.class);
	}

	/**
	 * Returns only the direct children of one folder, matched by equality on the parent id column.
	 */
	@Override
	public List<Folder> querySubFolder(String id) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select FOLDER_ID, FOLDER_PID, FOLDER_NAME, FOLDER_TYPE, FOLDER_AUTHTYPE, ");
		sqlMap.append("  FOLDER_VERSION, FOLDER_LOG, FOLDER_PATH, FOLDER_VERSION, FOLDER_BZ, ");
		sqlMap.append("  FOLDER_WHRID, FOLDER_WHSJ, FOLDER_WHR, FOLDER_CJRID, FOLDER_CJR,");
		sqlMap.append("  FOLDER_CJSJ");
		sqlMap.append("from FOLDER");
		sqlMap.append("where FOLDER_PID = :FOLDER_PID");
		sqlMap.setParamValue("FOLDER_PID", id);
		return sqlMap.query(Folder.class);
	}


	/**
	 * Both conditions must hold, which narrows a group's attachments to those in one folder.
	 */
	@Override
	public List<Attachment> queryAttachmentByGroupidAndFolder(String groupid,  String folder) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select FILES_ID, FILES_FOLDER, FILES_GROUPID, FILES_PATH, FILES_NAME,");
		sqlMap.append("  FILES_TYPE, FILES_SIZE, FILES_BZ, FILES_DELETE, FILES_VERSION,");
		sqlMap.append("  FILES_SDRID, FILES_SDR, FILES_SDSJ, FILES_WHRID, FILES_WHR,");
		sqlMap.append("  FILES_WHSJ, FILES_CJRID, FILES_CJR, FILES_CJSJ");
		sqlMap.append("from FILES");
		sqlMap.append("where FILES_GROUPID = :FILES_GROUPID and FILES_FOLDER = :FILES_FOLDER");
		sqlMap.setParamValue("FILES_GROUPID", groupid);
		sqlMap.setParamValue("FILES_FOLDER", folder);
		return sqlMap.query(Attachment.class);
	}	

	@Override
	public List<Attachment> queryAttachmentByGroupid(String groupid) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select FILES_ID, FILES_FOLDER, FILES_GROUPID, FILES_PATH, FILES_NAME,");
		sqlMap.append("  FILES_TYPE, FILES_SIZE, FILES_BZ, FILES_DELETE, FILES_VERSION,");
		sqlMap.append("  FILES_SDRID, FILES_SDR, FILES_SDSJ, FILES_WHRID, FILES_WHR,");
		sqlMap.append("  FILES_WHSJ, FILES_CJRID, FILES_CJR, FILES_CJSJ");
		sqlMap.append("from FILES");
		sqlMap.append("where FILES_GROUPID = :FILES_GROUPID");
		sqlMap.setParamValue("FILES_GROUPID", groupid);
		return sqlMap.query(Attachment.class);
	}

	/**
	 * Lists one folder's attachments across every group.
	 */
	@Override
	public List<Attachment> queryAttachmentByFolder(String folder) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select FILES_ID, FILES_FOLDER, FILES_GROUPID, FILES_PATH, FILES_NAME,");
		sqlMap.append("  FILES_TYPE, FILES_SIZE, FILES_BZ, FILES_DELETE, FILES_VERSION,");
		sqlMap.append("  FILES_SDRID, FILES_SDR, FILES_SDSJ, FILES_WHRID, FILES_WHR,");
		sqlMap.append("  FILES_WHSJ, FILES_CJRID, FILES_CJR, FILES_CJSJ");
		sqlMap.append("from FILES");
		sqlMap.append("where FILES_FOLDER = :FILES_FOLDER");
		sqlMap.setParamValue("FILES_FOLDER", folder);
		return sqlMap.query(Attachment.class);
	}	
	
	
	/**
	 * Each FileauthModel gets the permission columns plus the owning folder's auth type, log and
	 * version flags, which the join brings in from FOLDER.
	 */
	@Override
	public List<FileauthModel> queryFileAuth(String folder) {
		SqlMap sqlMap = new SqlMap();
		sqlMap.append("select FILEAUTH_ID, FILEAUTH_FOLDER, FILEAUTH_TYPE, FILEAUTH_CODE, FILEAUTH_READ, ");
		sqlMap.append("  FILEAUTH_WRITE, FILEAUTH_DOWN, FOLDER_AUTHTYPE, FOLDER_LOG, FOLDER_VERSION ");
		sqlMap.append("from FOLDER");
		sqlMap.append("  left join FILEAUTH on FILEAUTH_FOLDER = FOLDER_ID");
		// Filtering on FILEAUTH_FOLDER rather than FOLDER_ID means that a folder with no
		// permission rows yields an empty list.
		sqlMap.append("where FILEAUTH_FOLDER = :FILEAUTH_FOLDER");
		sqlMap.setParamValue("FILEAUTH_FOLDER", folder);
		return sqlMap.query(FileauthModel.class);
	}	

}
