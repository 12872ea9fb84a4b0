/*
 * Declares the storage back end the attachment service writes through: storing content from a
 * stream, upload, File or local path under a directory and file name, saving an existing file
 * under a history directory and name, and deleting by directory and name, the last two reporting
 * success as a boolean.
 */
package com.galnonor.common.attachment.service;

import com.galnonor.common.base.service.BaseService;

import java.io.File;
import java.io.InputStream;

import org.springframework.web.multipart.MultipartFile;

public interface FileService extends BaseService{
	void addFile(InputStream is,String filepath,String filename);
	
	void addFile(MultipartFile multipartFile,String filepath,String filename);
	
	void addFile(File file,String filepath,String filename);
	
	void addFile(String fileLocalPath,String filepath,String filename);
	
	boolean addFilehist(String filepath,String filename,String histfilepath,String histFilename);
	
	boolean deleteFile(String filepath,String filename);
}
