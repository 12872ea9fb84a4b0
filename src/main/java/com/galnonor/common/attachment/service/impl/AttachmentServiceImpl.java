/*
 * Implements attachment storage: each upload first writes a metadata row through AttachmentDao and
 * then stores the bytes, named by that row's generated ID, in the directory formed from the
 * FILES002 root and the folder's path, using the local or FTP FileService picked by option
 * FILES001. Folders are found by ID or by path and, on upload, created on demand. Every add,
 * modify, delete, download and listing first calls validateAuth with the folder's permission rows
 * and the current user from UserInfoUtil. Before a modify or delete, folders flagged for
 * versioning get a Filehist row and a copy of the old bytes under root/history, and flagged
 * folders get Filelog rows. Methods run in Spring transactions, so an unchecked exception after an
 * insert rolls the rows back.
 */
package com.galnonor.common.attachment.service.impl;

import com.galnonor.common.attachment.dao.AttachmentDao;
import com.galnonor.common.attachment.model.FileauthModel;
import com.galnonor.common.attachment.model.UserRolesModel;
import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.persistent.Filehist;
import com.galnonor.common.attachment.persistent.Filelog;
import com.galnonor.common.attachment.persistent.Folder;
import com.galnonor.common.attachment.service.AttachmentService;
import com.galnonor.common.attachment.service.FileService;
import com.galnonor.common.attachment.utils.FileAuthType;
import com.galnonor.common.attachment.utils.FileConstants;
import com.galnonor.common.attachment.utils.FileOperator;
import com.galnonor.common.base.service.impl.BaseServiceImpl;
import com.galnonor.common.business.service.CommonService;
import com.galnonor.common.exception.ApplicationException;
import com.galnonor.common.exception.FileAuthException;
import com.galnonor.common.exception.FilePathException;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.utils.CodeStrategy;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.utils.UserInfoUtil;
import com.google.common.io.Files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

@Service("attachmentService")
@Transactional
public class AttachmentServiceImpl extends BaseServiceImpl implements AttachmentService {
	
	@Autowired
	private CommonService commonService;
	
	@Autowired
	private AttachmentDao attachmentDao;
	
	/**
	 * Used when option FILES001 is anything other than "2"; see getFileService.
	 */
	@Autowired
	@Qualifier("localFileService")
	FileService localFileService;
	
	/**
	 * Used when option FILES001 equals "2", ignoring case.
	 */
	@Autowired
	@Qualifier("ftpFileService")
	FileService ftpFileService;
	
	/**
	 * Subdirectory of the root that receives history copies, so the history of root/contracts/<id>
	 * lands under root/history/contracts.
	 */
	private static final String HISTPATH = "history";


	/**
	 * 获取文件系统根目录
	 * @return
	 */
	private String getRoot() {
		// Read on every call rather than cached, so a changed option takes effect on the next
		// upload, modify, delete or download.
		String saveDir = commonService.getStringOptionValue("FILES002");
		if("".equals(saveDir)){
			throw new RuntimeException("\u8bf7\u8bbe\u7f6e\u53c2\u6570FILES002(\u6587\u4ef6\u7684\u5b58\u653e\u8def\u5f84)\uff01");
		}
		return saveDir;
	}
	
	/**
	 * 拼接根目录与逻辑目录,逻辑目录必须位于根目录之下
	 * @param root 根目录
	 * @param path 逻辑目录
	 * @return
	 */
	private String resolvePath(String root, String path) {
		// The joined string, not the normalized path, is returned; normalization is used only for
		// the check. Path.startsWith compares whole name elements, so root "/data" rejects
		// "../etc" (normalizes to "/etc") and also "/data2", and path "." is rejected because it
		// equals the root itself.
		String joined = root + File.separator + path;
		Path base = Paths.get(root).toAbsolutePath().normalize();
		Path target = Paths.get(joined).toAbsolutePath().normalize();
		if (!target.startsWith(base) || target.equals(base)) {
			throw new FilePathException();
		}
		return joined;
	}
	
	/**
	 * 获取文件操作类
	 * @param saveType
	 * @return
	 */
	private FileService getFileService(String saveType){
		// Any value other than "2" in either case selects local storage.
		if(StringUtils.equalsIgnoreCase(saveType, "2")){
			return ftpFileService;
		}else{
			return localFileService;
		}
	}
	
	/**
	 * 文件变更日志
	 * @param fileid 文件ID
	 * @param op 操作类型
	 * @param message 操作原因
	 * @return
	 */
	private Filelog addLog(String fileid,FileOperator op,String message){
		// Records who acted and when from the current user context; the caller decides whether the
		// folder's flags call for a log.
		Filelog filelog = new Filelog();
		filelog.setId(CodeStrategy.getUUID());
		filelog.setFileid(fileid);
		filelog.setOp(op.toString());
		filelog.setMessage(message);
		filelog.setOptime(DateUtils.getDateTime());
		filelog.setUserid(UserInfoUtil.getUserId());
		filelog.setUsername(UserInfoUtil.getUserName());
		attachmentDao.insert(filelog);
		return filelog;
	}
	
	
	@Override
	public boolean validateAuth(FileOperator op,String folderid,String userid) {
		// Only the first permission row's auth type is checked for public sharing, and a folder
		// with no rows at all is open to everyone.
		List<FileauthModel> list = attachmentDao.queryFileAuth(folderid);
		if(list!=null&&list.size()>0){
			//是否为全局共享
			if(StringUtils.equalsIgnoreCase(list.get(0).getAuthtype(), FileAuthType.PUBLIC.toString())){
				return true;
			}
		}else{
			return true;
		}
		
		
		// Role IDs are loaded only when the folder is restricted, which costs two queries per
		// call; the listing methods call this once per item.
		UserRolesModel userRolesParam = new UserRolesModel();
		userRolesParam.setUserid(userid);
		List<UserRolesModel> roleList = attachmentDao.queryListByEntity(userRolesParam);
		HashSet<String> roleSet = new HashSet<>();
		for(UserRolesModel userRolesModel:roleList){
			roleSet.add(userRolesModel.getRoleid());
		}
		
		// A row matches when it names this user directly or one of the user's roles; the first
		// matching row that grants the operation returns true, and the remaining rows are not
		// needed.
		for(FileauthModel fileauthModel:list){
			//判断用户或角色
			if((StringUtils.equalsIgnoreCase(FileConstants.AUTHTYPE_USER, fileauthModel.getType())&&StringUtils.equalsIgnoreCase(userid, fileauthModel.getCode()))
					||(StringUtils.equalsIgnoreCase(FileConstants.AUTHTYPE_ROLE, fileauthModel.getType())&&roleSet.contains(fileauthModel.getCode()))
					){
				// READ is granted by either the write or the read flag; ADD, UPDATE, DELETE and
				// DESTROY need write; DOWNLOAD needs the download flag. Example: a role row with
				// read "Y" and write "N" allows READ but not DELETE. Since op is switched on, it
				// must not be null.
				switch(op){
					case READ: {if(StringUtils.equalsIgnoreCase(fileauthModel.getWrite(),"Y")||StringUtils.equalsIgnoreCase(fileauthModel.getRead(),"Y")
									||StringUtils.equalsIgnoreCase( fileauthModel.getRead(),"Y")) {return true;} break;}
					case ADD : {if(StringUtils.equalsIgnoreCase(fileauthModel.getWrite(),"Y")) {return true;} break;}
					case UPDATE: {if(StringUtils.equalsIgnoreCase(fileauthModel.getWrite(),"Y")) {return true;} break;}
					case DELETE: {if(StringUtils.equalsIgnoreCase(fileauthModel.getWrite(),"Y")) {return true;} break;}
					case DESTROY: {if(StringUtils.equalsIgnoreCase(fileauthModel.getWrite(),"Y")) {return true;} break;}
					case DOWNLOAD: {if(StringUtils.equalsIgnoreCase(fileauthModel.getDown(),"Y")) {return true;}}
				}
			}
		}
		// Reached when no matching row grants the operation, including when the user matches no
		// row at all.
		return false;				
	}
	
	
	
	
	/**
	 * Looks the argument up first as a folder ID, then as a folder path, so callers may pass
	 * either. With autoCreate false an unknown value returns null; with true a new top-level
	 * folder under ROOT_ID is inserted, named and pathed after the argument, publicly shared, with
	 * logging and versioning off.
	 */
	public Folder getFolder(String folderOrPath,boolean autoCreate){
		Folder folder = attachmentDao.queryById(Folder.class, folderOrPath);
		if(folder==null){
			Folder folderCondition = new Folder();
			folderCondition.setPath(folderOrPath);
			folder = attachmentDao.queryByEntity(folderCondition);
			if(folder==null&&autoCreate){
				folder = new Folder();
				folder.setId(CodeStrategy.getUUID());
				folder.setPid(FileConstants.ROOT_ID);
				folder.setName(folderOrPath);
				folder.setPath(folderOrPath);
				folder.setType(FileConstants.FOLDER_ATTACHMENT);
				folder.setAuthtype(FileAuthType.PUBLIC.toString());
				folder.setLog("N");
				folder.setVersion("N");
				attachmentDao.insert(folder);
			}
		}
		return folder;
	}
	
	/**
	 * Auto-creates the folder and checks ADD permission before inserting, so a refused user leaves
	 * no row behind; the version starts at 1. Guava's getFileExtension gives the type, e.g.
	 * "report.pdf" gives "pdf" and a name with no dot gives an empty type.
	 */
	private Attachment addAttachment(String folderOrPath,String groupID,String fileName ,long fileSize ){
		Folder folder = getFolder(folderOrPath,true);
		if(!validateAuth(FileOperator.ADD, folder.getId(), UserInfoUtil.getUserId())){
			throw new FileAuthException();
		}
		String originalFilename = fileName;
		Attachment attachment = new Attachment();
		attachment.setId(CodeStrategy.getUUID());
		attachment.setFolder(folder.getId());
		attachment.setGroupid(groupID);
		attachment.setPath(folder.getPath());
		attachment.setVersion(1);
		attachment.setName(originalFilename);
		attachment.setType(Files.getFileExtension(originalFilename));
		attachment.setSize(fileSize);
		attachment.setDelete("N");
		attachmentDao.insert(attachment);
		if(StringUtils.equalsIgnoreCase(folder.getLog(), "Y")){
			addLog(attachment.getId(), FileOperator.ADD, "");
		}
		return attachment;
	}
	
	/**
	 * Same as the path-based variant but for a folder the caller has already resolved, so nothing
	 * is created here.
	 */
	private Attachment addAttachment(Folder folder,String groupID,String fileName ,long fileSize ){
		if(!validateAuth(FileOperator.ADD, folder.getId(), UserInfoUtil.getUserId())){
			throw new FileAuthException();
		}
		String originalFilename = fileName;
		Attachment attachment = new Attachment();
		attachment.setId(CodeStrategy.getUUID());
		attachment.setFolder(folder.getId());
		attachment.setGroupid(groupID);
		attachment.setPath(folder.getPath());
		attachment.setVersion(1);
		attachment.setName(originalFilename);
		attachment.setType(Files.getFileExtension(originalFilename));
		attachment.setSize(fileSize);
		attachment.setDelete("N");
		attachmentDao.insert(attachment);
		if(StringUtils.equalsIgnoreCase(folder.getLog(), "Y")){
			addLog(attachment.getId(), FileOperator.ADD, "");
		}
		return attachment;
	}
	
	/**
	 * Variant for compressed storage: the given file is the zip actually stored, so its length
	 * becomes the compressed size while fileSize keeps the original upload size.
	 */
	private Attachment addAttachment(Folder folder,String groupID,String fileName ,long fileSize,File file ){
		if(!validateAuth(FileOperator.ADD, folder.getId(), UserInfoUtil.getUserId())){
			throw new FileAuthException();
		}
		String originalFilename = fileName;
		Attachment attachment = new Attachment();
		attachment.setCompress("zip");
		attachment.setIscompress("Y");
		attachment.setCsize(file.length());
		attachment.setId(CodeStrategy.getUUID());
		attachment.setFolder(folder.getId());
		attachment.setGroupid(groupID);
		attachment.setPath(folder.getPath());
		attachment.setVersion(1);
		attachment.setName(originalFilename);
		attachment.setType(Files.getFileExtension(originalFilename));
		attachment.setSize(fileSize);
		attachment.setDelete("N");
		attachmentDao.insert(attachment);
		if(StringUtils.equalsIgnoreCase(folder.getLog(), "Y")){
			addLog(attachment.getId(), FileOperator.ADD, "");
		}
		return attachment;
	}
	
	
	@Override
	@Transactional
	public Attachment upload(MultipartFile multipartFile, String folderOrPath,
			String groupID) {
		// The folder's zcys flag decides whether the upload is stored as a one-entry zip or as
		// received.
		Folder folder = getFolder(folderOrPath,true);
		Attachment attachment = null;
		if(StringUtils.equalsIgnoreCase(folder.getZcys(), "Y")){
			File zip = null;
			InputStream inputStream = null;
			ZipOutputStream zipOutputStream = null;
			try {
				// The zip is staged in a temp file because its final length must be known before
				// the metadata row is written.
				zip = File.createTempFile("upload", ".zip");
				zipOutputStream = new ZipOutputStream(new FileOutputStream( zip));  
				// The entry carries the original file name, which download does not read back; it
				// only returns the first entry's bytes.
				ZipEntry zipEntry = new ZipEntry(multipartFile.getOriginalFilename());  
				inputStream = multipartFile.getInputStream();
				zipOutputStream.putNextEntry(zipEntry);  
				IOUtils.copy(inputStream, zipOutputStream);
				zipOutputStream.flush();  
				// Closing here, before addAttachment reads zip.length(), writes out the zip's
				// trailing directory so the recorded compressed size is the full file size.
				zipOutputStream.close();
				
				inputStream.close();
				
				// The row is inserted before the bytes are stored because its generated ID is the
				// stored file name.
				attachment = addAttachment(folder, groupID, multipartFile.getOriginalFilename(),multipartFile.getSize(),zip );
				String saveType = commonService.getStringOptionValue("FILES001");
				FileService fileService = getFileService(saveType);
				String filePath = getRoot();
				if (StringUtils.isNotEmpty(attachment.getPath())) {
					// An empty folder path stores directly under the root; a path escaping the
					// root throws FilePathException.
					filePath = resolvePath(filePath, attachment.getPath());
				}
				fileService.addFile(zip, filePath, attachment.getId());
				
			} catch (RuntimeException e) {
				// Unchecked exceptions such as FileAuthException and FilePathException pass
				// through unchanged, while checked I/O errors are wrapped; both kinds trigger
				// rollback of the inserted rows.
				throw e;
			} catch (Exception e) {
				throw new ApplicationException(e.getMessage());
			}finally{
				// Closing again is harmless after the normal path and releases the streams when an
				// error struck earlier; the temp zip is always removed, since the stored copy
				// lives in the FileService target.
				IOUtils.closeQuietly(zipOutputStream);
				IOUtils.closeQuietly(inputStream);
				if(zip!=null){
					zip.delete();
				}
			}
		}else{
			// Uncompressed branch: the upload itself is handed to the FileService under the new
			// attachment ID.
			attachment = addAttachment(folder, groupID, multipartFile.getOriginalFilename(),multipartFile.getSize() );
			String saveType = commonService.getStringOptionValue("FILES001");
			FileService fileService = getFileService(saveType);
			String filePath = getRoot();
			if (StringUtils.isNotEmpty(attachment.getPath())) {
				filePath = resolvePath(filePath, attachment.getPath());
			}
			fileService.addFile(multipartFile, filePath, attachment.getId());
		}
		return attachment;
		
	}
	
	@Override
	@Transactional
	public Attachment upload(String sourcePathName, String folderOrPath,String groupID){
		// The source file is copied as is, whatever the folder's compression flag, and the folder
		// is resolved and if needed created inside addAttachment.
		File file = new File(sourcePathName);
		if(!file.exists()){
			throw new ApplicationException("\u6e90\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u751f\u6210\u9644\u4ef6\u5931\u8d25\uff01");
		}
		
		// Permission is checked inside addAttachment before any copy happens.
		Attachment attachment = addAttachment(folderOrPath, groupID, file.getName(),file.length() );
		String saveType = commonService.getStringOptionValue("FILES001");
		FileService fileService = getFileService(saveType);
		String filePath = getRoot();
		if (StringUtils.isNotEmpty(attachment.getPath())) {
			filePath = resolvePath(filePath, attachment.getPath());
		}
		fileService.addFile(sourcePathName, filePath, attachment.getId());
		return attachment;
		
	}

	/**
	 * Overwrites an attachment's content in place under its existing ID. An unknown ID returns
	 * null without error, and an attachment with an empty path throws FilePathException. Example:
	 * root "/data" and path "contracts" give file "/data/contracts/<id>" and history directory
	 * "/data/history/contracts".
	 */
	private Attachment modifyAttachment(InputStream ins,String fileID,String message ,long fileSize){
		Attachment attachment = attachmentDao.queryById(Attachment.class, fileID);
		if (attachment != null) {
			// The ADD operation is what is checked here, so the write flag decides.
			if(!validateAuth(FileOperator.ADD, attachment.getFolder(), UserInfoUtil.getUserId())){
				throw new FileAuthException();
			}
			String filePath = getRoot();
			String historyFilePath = filePath;
			if (StringUtils.isNotEmpty(attachment.getPath())) {
				filePath = resolvePath(filePath, attachment.getPath());
				// The history directory is resolved against root/history as its base, so it too
				// must stay inside that subtree.
				historyFilePath = resolvePath(historyFilePath + File.separator + HISTPATH, attachment.getPath());
			}else{
				throw new FilePathException();
			}
			
			String saveType = commonService.getStringOptionValue("FILES001");
			FileService fileService = getFileService(saveType);
			Folder folder = attachmentDao.queryById( Folder.class, attachment.getFolder());
			Filehist filehist = new Filehist();
			// When versioning is on, the current metadata is snapshotted before any field changes;
			// version 1 is recorded as the original add with a fixed message, later versions as
			// updates carrying the attachment's stored message.
			if(StringUtils.equalsIgnoreCase(folder.getVersion(), "Y")){
				filehist.setId(CodeStrategy.getUUID());
				filehist.setFileid(attachment.getId());
				filehist.setVersion(attachment.getVersion());
				filehist.setName(attachment.getName());
				filehist.setType(attachment.getType());
				filehist.setPath(attachment.getPath());
				filehist.setSize(attachment.getSize());
				filehist.setCompress(attachment.getCompress());
				if(attachment.getVersion()==1){
					filehist.setOptype(FileOperator.ADD.toString());
					filehist.setMessage("\u65b0\u589e\u6587\u4ef6");
				}else{
					filehist.setOptype(FileOperator.UPDATE.toString());
					filehist.setMessage(attachment.getMessage());
				}
				
				attachmentDao.insert(filehist);
				// The old bytes must be copied to history under the Filehist ID before addFile
				// below overwrites the same file name; a failed copy throws, rolling back the
				// history row.
				if(!fileService.addFilehist(filePath, attachment.getId(), historyFilePath, filehist.getId())){
					throw new ApplicationException("\u751f\u6210\u5386\u53f2\u7248\u672c\u5931\u8d25\uff01");
				}
			}
			// Version counts content revisions: after the first modify a version-1 attachment
			// becomes 2, matching the Filehist row that holds version 1.
			attachment.setVersion(attachment.getVersion()+1);
			attachment.setSize(fileSize);
			// the new content is stored as given, not compressed
			attachment.setIscompress("N");
			attachmentDao.update(attachment);
			fileService.addFile(ins, filePath, fileID);
			// Versioned folders always get an update log, even when their log flag is off.
			if(StringUtils.equalsIgnoreCase(folder.getLog(), "Y")||StringUtils.equalsIgnoreCase( folder.getVersion(), "Y")){
				addLog(attachment.getId(),FileOperator.UPDATE,message);
			}
		}
		return attachment;
	}
	
	@Override
	@Transactional
	public void modify(MultipartFile multipartFile, String fileID,String message) {
		// The stream is closed when modifyAttachment returns or fails; I/O errors become
		// ApplicationException so the transaction rolls back.
		try (InputStream inputStream = multipartFile.getInputStream()) {
			modifyAttachment(inputStream,fileID,message,multipartFile.getSize() );
		} catch (IOException e) {
			throw new ApplicationException(e.getMessage());
		}
	}
	
	@Override
	@Transactional
	public void modify(String sourcePathName,String fileID,String message){
		// The existence check gives a clear error before any stream is opened; the file's length
		// becomes the new size.
		File file = new File(sourcePathName);
		if(!file.exists()){
			throw new ApplicationException("\u6e90\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u751f\u6210\u9644\u4ef6\u5931\u8d25\uff01");
		}
		
		try (FileInputStream inputStream = new FileInputStream(file)) {
			modifyAttachment(inputStream, fileID, message, file.length());
		} catch (IOException e) {
			throw new ApplicationException(e.getMessage());
		}
		
	}
	
	
	@Override
	@Transactional
	public void delete(String fileID) {
		// An unknown ID is ignored silently; an existing attachment needs DELETE permission, which
		// requires the write flag.
		Attachment attachment = attachmentDao.queryById(Attachment.class,fileID);
		if (attachment != null) {
			if(!validateAuth(FileOperator.DELETE, attachment.getFolder(), UserInfoUtil.getUserId())){
				throw new FileAuthException();
			}
			String saveType = commonService.getStringOptionValue("FILES001");
			String filePath = getRoot();
			String historyFilePath = filePath;
			if (StringUtils.isNotEmpty(attachment.getPath())) {
				filePath = resolvePath(filePath, attachment.getPath());
				historyFilePath = resolvePath(historyFilePath + File.separator + HISTPATH, attachment.getPath());
				FileService fileService = getFileService(saveType);
				Folder folder = attachmentDao.queryById( Folder.class, attachment.getFolder());
				Filehist filehist = new Filehist();
				// Mirrors modifyAttachment: versioned folders keep a history row and a history
				// copy of the bytes before they are removed, so a deleted file can still be found
				// under root/history.
				if(StringUtils.equalsIgnoreCase(folder.getVersion(), "Y")){
					filehist.setId(CodeStrategy.getUUID());
					filehist.setFileid(attachment.getId());
					filehist.setVersion(attachment.getVersion());
					filehist.setName(attachment.getName());
					filehist.setType(attachment.getType());
					filehist.setPath(attachment.getPath());
					filehist.setSize(attachment.getSize());
					filehist.setCompress(attachment.getCompress());
					if(attachment.getVersion()==1){
						filehist.setOptype(FileOperator.ADD.toString());
						filehist.setMessage("\u65b0\u589e\u6587\u4ef6");
					}else{
						filehist.setOptype(FileOperator.UPDATE.toString());
						filehist.setMessage(attachment.getMessage());
					}
					attachmentDao.insert(filehist);
					if(!fileService.addFilehist(filePath, attachment.getId(), historyFilePath, filehist.getId())){
						throw new ApplicationException("\u751f\u6210\u5386\u53f2\u7248\u672c\u5931\u8d25\uff01");
					}
				}
				// Stored bytes are removed before the entity is passed to GavelSql.deleteEntity;
				// the log written afterwards keeps the removed attachment's ID.
				fileService.deleteFile(filePath, attachment.getId());
				GavelSql.deleteEntity(attachment);
				if(StringUtils.equalsIgnoreCase(folder.getLog(), "Y")||StringUtils.equalsIgnoreCase(folder.getVersion(), "Y")){
					addLog(attachment.getId(), FileOperator.DELETE, "\u5220\u9664\u6587\u4ef6");
				}
			}else{
				throw new FilePathException();
			}
		}
	}

	@Override
	public FileInputStream download(String fileID) {
		// Querying with delete "N" leaves out rows flagged as deleted, so those return null like
		// an unknown ID.
		Attachment param = new Attachment();
		param.setId(fileID);
		param.setDelete("N");
		Attachment attachment = GavelSql.selectEntity(param);
		if(attachment==null){
			return null;
		}
		// The permission check sits outside the try, so FileAuthException reaches the caller
		// unwrapped.
		if(!validateAuth(FileOperator.DOWNLOAD, attachment.getFolder(), UserInfoUtil.getUserId())){
			throw new FileAuthException();
		}
		String root = getRoot();
		String filePath = root + File.separator;
		if (StringUtils.isNotEmpty(attachment.getPath())) {
			filePath = resolvePath(root, attachment.getPath()) + File.separator;
		}
		// A missing stored file also returns null rather than throwing.
		File dataFile = new File(filePath + File.separator + fileID);
		if (dataFile.exists()) {
			try {
				Folder folderEntity = attachmentDao.queryById( Folder.class, attachment.getFolder());
				// Downloads are logged only when the folder's log flag is set; versioning alone
				// does not log them.
				if(StringUtils.equalsIgnoreCase(folderEntity.getLog(), "Y")){
					addLog(attachment.getId(), FileOperator.DOWNLOAD, "");
				}
				// Compressed attachments are unpacked to a temp file and a stream on that copy is
				// returned; only the first zip entry is used, and an empty zip returns null.
				if(StringUtils.equalsIgnoreCase(attachment.getIscompress(), "Y")){
					// Entry names are decoded as UTF-8, matching ZipOutputStream, which writes
					// names in UTF-8 by default.
					try (ZipFile zipFile =  new ZipFile(dataFile,Charset.forName("utf-8"))) {
					Enumeration<?> enumeration = zipFile.entries();  
					while (enumeration .hasMoreElements()) { 
						File file = File.createTempFile(fileID, null);
						ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();  
							InputStream input = zipFile.getInputStream(zipEntry);  
							OutputStream output = null;
							try {  
								output = new FileOutputStream(file);  
								IOUtils.copy(input, output);  
								output.flush();  
								output.close();
								return new FileInputStream(file);
							} catch (IOException e) {  
								throw new ApplicationException(e.getMessage());
							}finally{
								file.delete();
							}
					}  
					return null;
					}
				}else{
					// The caller owns the returned stream and must close it.
					return new FileInputStream(dataFile);
				}
			} catch (Exception e) {
				throw new ApplicationException(e.getMessage());
			}

		}
		return null;
	}

	@Override
	public List<Attachment> getAttachmentAndSubFolder(String groupID,String folderid) {
		// The folder may be given by ID or path and is never created here; when it is not found
		// the empty string is used as its ID for the queries below.
		Folder rootFolder = getFolder(folderid, false);
		String rootid = rootFolder ==null?"":rootFolder.getId();
		List<Folder> folderList = new ArrayList<Folder>();
		if(rootid!=null){
			folderList= attachmentDao.querySubFolder(rootid);
		}
		
		List<Attachment> attachmentList = null ;
		// Files of the group directly in this folder are included only when the user may READ the
		// folder; otherwise the list holds subfolders alone.
		if(validateAuth(FileOperator.READ, rootid, UserInfoUtil.getUserId())){
			attachmentList = attachmentDao.queryAttachmentByGroupidAndFolder(groupID, rootid);
		}
		if(attachmentList==null){
			attachmentList = new ArrayList<Attachment>();
		}
		
		if (folderList != null) {
			// Each direct subfolder is listed as a pseudo-attachment of type "folder" whose ID is
			// the folder ID and whose folder field is the parent ID, placed after the files;
			// readable folders only.
			for (Folder folder : folderList) {
				if(validateAuth(FileOperator.READ, folder.getId(), UserInfoUtil.getUserId())){
					Attachment attachment = new Attachment();
					attachment.setId(folder.getId());
					attachment.setFolder(folder.getPid());
					attachment.setName(folder.getName());
					attachment.setType("folder");
					
					attachment.setCjr(folder.getCjr());
					attachment.setCjrid(folder.getCjrid());
					attachment.setCjsj(folder.getCjsj());
					
					// Folders keep no maintainer of their own, so their creator fields fill the
					// maintainer fields as well.
					attachment.setWhr(folder.getCjr());
					attachment.setWhrid(folder.getCjrid());
					attachment.setWhsj(folder.getCjsj());
					attachmentList.add(attachment);
				}
			}
		}
		return attachmentList;
	}

	@Override
	public List<Attachment> getAllAttachmentAndSubFolder(String groupID,String folderid) {
		Folder root = getFolder(folderid, false);
		List<Folder> folderList = new ArrayList<Folder>();
		if(root!=null){
			// Subfolders at any depth are found by the root's path plus a trailing separator, e.g.
			// path "contracts" is passed as "contracts" followed by the separator.
			folderList = attachmentDao.queryAllSubFolder(root.getPath()+File.separator);
		}
		// Every attachment of the group is loaded regardless of folder, then any whose folder the
		// user cannot READ is dropped.
		List<Attachment> attachmentList = attachmentDao.queryAttachmentByGroupid(groupID);
		if(attachmentList==null){
			attachmentList = new ArrayList<Attachment>();
		}
		attachmentList.removeIf(attachment -> !validateAuth(FileOperator.READ, attachment.getFolder(), UserInfoUtil.getUserId()));
		if (folderList != null) {
			for (Folder folder : folderList) {
				// Unreadable folders are skipped, but a readable folder under an unreadable one is
				// still listed.
				if(!validateAuth(FileOperator.READ, folder.getId(), UserInfoUtil.getUserId())){
					continue;
				}
				// Unlike the direct-children listing, only ID, parent, name and type are filled
				// for folder rows here.
				Attachment attachment = new Attachment();
				attachment.setId(folder.getId());
				attachment.setFolder(folder.getPid());
				attachment.setName(folder.getName());
				attachment.setType("folder");
				attachmentList.add(attachment);
			}
		}
		return attachmentList;
	}

}
