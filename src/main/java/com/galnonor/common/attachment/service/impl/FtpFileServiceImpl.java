/*
 * Registers the Spring bean "ftpFileService" under the FileService contract. Each method returns
 * without reading its arguments or touching any file: the addFile overloads return nothing, and
 * deleteFile and addFilehist always report false.
 */
package com.galnonor.common.attachment.service.impl;

import com.galnonor.common.attachment.service.FileService;
import com.galnonor.common.base.service.impl.BaseServiceImpl;

import java.io.File;
import java.io.InputStream;

import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("ftpFileService")
public class FtpFileServiceImpl extends BaseServiceImpl implements
		FileService {

	@Override
	public void addFile(InputStream in, String path,
			String fileName) {
		

	}

	@Override
	public void addFile(MultipartFile multipartFile,
			String path, String fileName) {

	}

	@Override
	public void addFile(File file, String path, String fileName) {
	}


	@Override
	public boolean deleteFile(String path, String fileName) {
		// Callers get false, the same result the local implementation gives when the file to
		// delete is absent.
		return false;
	}

	@Override
	public boolean addFilehist(String oldpath, String oldFileName,
			String newpath, String newFileName) {
		// False here matches the local implementation's answer when the old file is missing.
		return false;
	}

	@Override
	public void addFile(String sourcePathName, String path, String fileName) {
		
	}
}
