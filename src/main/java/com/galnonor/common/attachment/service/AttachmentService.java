package com.galnonor.common.attachment.service;

import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.utils.FileOperator;
import com.galnonor.common.base.service.BaseService;

import java.io.FileInputStream;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

/**
 * Stores attachment metadata and file content together. An attachment's content is saved under its
 * own ID inside the folder's logical path. validateAuth returns true when the folder has no
 * permission rows at all. modify keeps a history copy only for folders with versioning on.
 * download returns null when there is no undeleted record or no stored file.
 */
public interface AttachmentService extends BaseService{

	/**
	 * 上传附件
	 * @param multipartFile 附件流
	 * @param folderOrpath 附件存放的逻辑目录(文件夹ID或者业务代码)
	 * @param groupID 创建附件的业务组ID,一般为业务主表的ID
	 * @return
	 */
	Attachment upload(MultipartFile multipartFile ,String folderOrpath,String groupID);
	
	/**
	 * 上传文件
	 * @param sourcePathName 源文件路径
	 * @param folderOrpath 附件存放的逻辑目录(文件夹ID或者业务代码)
	 * @param groupID 创建附件的业务组ID,一般为业务主表的ID
	 * @return
	 */
	Attachment upload(String sourcePathName ,String folderOrpath,String groupID);
	
	/**
	 * 修改附件
	 * @param multipartFile 附件流
	 * @param fileID 附件ID
	 * @param message 变更原因
	 */
	void modify(MultipartFile multipartFile ,String fileID,String message );
	
	/**
	 * 修改附件
	 * @param sourcePathName 源文件路径
	 * @param fileID 附件ID
	 * @param message 变更原因
	 */
	void modify(String sourcePathName,String fileID,String message);

	/**
	 * 下载附件
	 * @param fileID 附件ID
	 * @return
	 */
	FileInputStream download(String fileID);
	
	/**
	 * 删除附件
	 * @param fileID 附件ID
	 */
	void delete(String fileID);

	/**
	 * 查询文件和文件夹(直接下级)
	 * @param groupID 业务主表ID,一般为业务主表的ID
	 * @param folderid 附件存放的逻辑目录(文件夹ID或者业务代码)
	 * @return
	 */
	List<Attachment> getAttachmentAndSubFolder(String groupID, String folderid);

	/**
	 * 查询文件和文件夹(直接下级+所有下级目录)
	 * @param groupID 业务主表ID,一般为业务主表的ID
	 * @param folderid 附件存放的逻辑目录(文件夹ID或者业务代码)
	 * @return
	 */
	List<Attachment> getAllAttachmentAndSubFolder(String groupID, String folderid);
	
	
	
	/**
	 * 权限验证接口
	 * @param op 操作类型
	 * @param folderid 传入目录ID
	 * @param userid 用户ID
	 * @return
	 */
	boolean validateAuth(FileOperator op,String folderid,String userid) ;
}
