/*
 * Stores, moves and deletes files on the local disk as the "localFileService" bean. Every addFile
 * overload opens an InputStream from its source and hands it to the stream overload, which creates
 * the target directory and copies the bytes. Each overload that opens a stream also closes it.
 * Checked failures surface as RuntimeException carrying only the original message.
 */
package com.galnonor.common.attachment.service.impl;

import com.galnonor.common.attachment.service.FileService;
import com.galnonor.common.base.service.impl.BaseServiceImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service("localFileService")
public class LocalFileServiceImpl extends BaseServiceImpl implements
		FileService {

	@Override
	public void addFile(InputStream in, String path,
			String fileName) {
		// mkdirs also creates missing parent folders; if it cannot, the FileOutputStream below
		// fails and is rethrown.
		File uploadDir = new File(path);
        if(!uploadDir.exists()){
            uploadDir.mkdirs();
        }
		try {
			// 写文件到本地
			FileOutputStream out = new FileOutputStream(path + File.separator + fileName);
			try {
				IOUtils.copy(in, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public void addFile(MultipartFile multipartFile,
			String path, String fileName) {
		// try-with-resources closes the upload stream after the copy, even if the copy throws.
		try (InputStream ins = multipartFile.getInputStream()) {
			this.addFile(ins, path, fileName);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public void addFile(File file, String path, String fileName) {
		try {
			InputStream ins = new FileInputStream(file);
			try {
				this.addFile(ins, path, fileName);
			} finally {
				ins.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public void addFile(String sourcePathName, String path, String fileName) {
		try {
			InputStream ins = new FileInputStream(new File(sourcePathName));
			try {
				this.addFile(ins, path, fileName);
			} finally {
				ins.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	@Override
	public boolean deleteFile(String path, String fileName) {
		File file = new File(path + File.separator + fileName);
		// 如果文件路径所对应的文件存在，并且是一个文件，则直接删除
		if (file.exists() && file.isFile()) {
			// A file that exists but cannot be deleted throws, while a missing path or a directory
			// returns false, so callers must handle both outcomes.
			if (file.delete()) {
				System.out.println("删除单个文件" + fileName + "成功！");
				return true;
			} else {
				throw new RuntimeException("删除单个文件" + fileName + "失败！");
			}
		} else {
			System.out.println("删除单个文件失败：" + fileName + "失败！原因：文件不存在！");
			return false;
		}
	}

	@Override
	public boolean addFilehist(String oldpath, String oldFileName,
			String newpath, String newFileName) {
		// Moves oldpath/oldFileName to newpath/newFileName, creating newpath first so the rename
		// has a target folder.
		File file = new File(oldpath + File.separator + oldFileName);
		// 如果文件路径所对应的文件存在，并且是一个文件，则移动到新路径
		if (file.exists() && file.isFile()) {
			File uploadDir = new File(newpath);
	        if(!uploadDir.exists()){
	            uploadDir.mkdirs();
	        }
	        File newFile= new File(newpath + File.separator + newFileName);
			// 修改路径和文件名，相当于剪切操作
			file.renameTo(newFile);
			// True is returned once the source file exists, whatever renameTo reports.
			return true;
		} else {
			return false;
		}
	}
}
