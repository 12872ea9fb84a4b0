/*
 * Declares attachment data-access queries on top of BaseDao: folders under a parent folder,
 * attachments by group id, by folder or by both, and FileauthModel rows for a folder.
 */
package com.galnonor.common.attachment.dao;

import com.galnonor.common.attachment.model.FileauthModel;
import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.persistent.Folder;
import com.galnonor.common.base.dao.BaseDao;

import java.util.List;

public interface AttachmentDao extends BaseDao{
	List<Folder> queryAllSubFolder(String parentFolder);
	
	List<Folder> querySubFolder(String parentFolder);

	List<Attachment> queryAttachmentByGroupidAndFolder(String groupid,
			String folderid);

	List<Attachment> queryAttachmentByGroupid(String groupid);
	
	List<Attachment> queryAttachmentByFolder(String folderId);

	List<FileauthModel> queryFileAuth(String folderId);

}
