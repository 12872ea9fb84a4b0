/*
 * Round-trips a UTF-8 byte array of mixed Chinese and ASCII text through FileSecretUtils.
 * compressAndEncrypt writes an archive file from a stream under an entry name. decompressAndDecode
 * reads that archive back into a target file, whose bytes must then equal the input.
 */
package com.galnonor.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSecretUtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void encryptCompressRoundTrip() throws Exception {
		byte[] original = "附件内容 attachment body, 0123456789".getBytes(StandardCharsets.UTF_8);
		File zip = folder.newFile("a.zip");
		File back = folder.newFile("a.txt");
		FileSecretUtils secret = new FileSecretUtils();
		secret.compressAndEncrypt(new ByteArrayInputStream(original), "a.txt", zip.getPath());
		// The archive must differ from the plain bytes, so a writer that copies its input
		// unchanged fails here.
		assertFalse(Arrays.equals(original, Files.readAllBytes(zip.toPath())));
		try (InputStream in = new FileInputStream(zip)) {
			secret.decompressAndDecode(in, back.getPath());
		}
		assertArrayEquals(original, Files.readAllBytes(back.toPath()));
	}
}
