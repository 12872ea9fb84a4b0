/*
 * Runs AttachmentService against real tables and a per-test folder. setUp empties the file,
 * folder, permission and setting tables, points FILES002 at a fresh temporary root and logs in as
 * u1. Tests set folder behaviour by inserting FOLDER rows with folder() and FILEAUTH rows with
 * grant(). They then call the service and check the bytes on disk under the root and the rows in
 * FILES, FOLDER, FILEHIST and FILELOG.
 */
package com.galnonor.common.attachment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galnonor.DbTestBase;
import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.service.AttachmentService;
import com.galnonor.common.attachment.utils.FileOperator;
import com.galnonor.common.exception.ApplicationException;
import com.galnonor.common.exception.FileAuthException;
import com.galnonor.common.exception.FilePathException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/** AttachmentService against MariaDB with a temporary folder as the file root (FILES002). */
public class AttachmentServiceTest extends DbTestBase {

	private static final byte[] TEXT = "first text".getBytes(StandardCharsets.UTF_8);

	/**
	 * A new folder is made for each test and removed afterwards, so stored files never carry over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Autowired
	private AttachmentService attachmentService;

	private File root;

	@Before
	public void setUp() throws IOException {
		// XTCS is emptied before the two settings are inserted again. USERROLES is emptied so the
		// role granted in validateAuth does not leak into other tests.
		clearTables("XTCS", "XTCSSZ", "USERROLES", "FOLDER", "FILES", "FILEAUTH", "FILEHIST", "FILELOG");
		root = temp.newFolder("root");
		// pathOutsideRootAndMissingRootAreRefused deletes the FILES002 row to check the error for
		// a missing root.
		jdbc.update("insert into XTCS values ('FILES001', '1'), ('FILES002', ?)", root.getPath());
		login("u1", "Tester");
	}

	/** A folder row; authtype PUBLIC or USER, flags Y/N. */
	private void folder(String id, String pid, String path, String authtype, String zcys, String version, String log) {
		// Columns are bound in a different order from the parameters: zcys, then version, then
		// authtype, while path fills both path and name. Example: folder("Z", "root", "zip",
		// "PUBLIC", "Y", "N", "N") gives a compressed, unversioned, unlogged public folder at zip.
		jdbc.update("insert into FOLDER (FOLDER_ID, FOLDER_PID, FOLDER_TYPE, FOLDER_PATH, FOLDER_NAME, FOLDER_ZCYS,"
				+ " FOLDER_VERSION, FOLDER_AUTHTYPE, FOLDER_LOG) values (?, ?, 'A', ?, ?, ?, ?, ?, ?)",
				id, pid, path, path, zcys, version, authtype, log);
	}

	/**
	 * The row id is folder, type and code joined, e.g. S + U + U1 = SUU1. Type U names a user and
	 * R a role held through USERROLES. The flags are read, write and download, in that order, as
	 * validateAuth relies on them.
	 */
	private void grant(String folder, String type, String code, String read, String write, String down) {
		jdbc.update("insert into FILEAUTH values (?, ?, ?, ?, ?, ?, ?)",
				folder + type + code, folder, type, code, read, write, down);
	}

	private static MockMultipartFile multipart(String name, byte[] bytes) {
		return new MockMultipartFile("file", name, "text/plain", bytes);
	}

	private byte[] download(String id) throws IOException {
		try (InputStream in = attachmentService.download(id)) {
			return IOUtils.toByteArray(in);
		}
	}

	private int count(String sql, Object... args) {
		return jdbc.queryForObject(sql, Integer.class, args);
	}

	@Test
	public void uploadByPathCreatesFolderThenByIdAndDownload() throws IOException {
		// No FOLDER row has path docs, so the upload creates a PUBLIC one and stores the file
		// under root/docs, named by the attachment id.
		Attachment a = attachmentService.upload(multipart("a.txt", TEXT), "docs", "G1");
		assertEquals(1, count("select count(*) from FOLDER where FOLDER_PATH = 'docs' and FOLDER_AUTHTYPE = 'PUBLIC'"));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(root, "docs/" + a.getId()).toPath()));
		assertEquals("a.txt", jdbc.queryForObject("select FILES_NAME from FILES where FILES_ID = ?", String.class, a.getId()));
		// The type is the file extension without its dot.
		assertEquals("txt", a.getType());

		File source = temp.newFile("b.csv");
		Files.write(source.toPath(), "x,y".getBytes(StandardCharsets.UTF_8));
		String folderId = jdbc.queryForObject("select FOLDER_ID from FOLDER", String.class);
		// This overload takes a local file path and a folder id instead of an upload and a path.
		Attachment b = attachmentService.upload(source.getPath(), folderId, "G1");
		assertEquals(folderId, b.getFolder());
		assertTrue(new File(root, "docs/" + b.getId()).isFile());
		assertEquals(2, count("select count(*) from FILES where FILES_GROUPID = 'G1' and FILES_VERSION = 1"));
		assertArrayEquals(TEXT, download(a.getId()));

		assertNull(attachmentService.download("nosuchid"));
	}

	@Test
	public void compressedFolderStoresZipAndDownloadUnzips() throws IOException {
		folder("Z", "root", "zip", "PUBLIC", "Y", "N", "N");
		Attachment a = attachmentService.upload(multipart("z.txt", TEXT), "Z", "G1");
		byte[] stored = Files.readAllBytes(new File(root, "zip/" + a.getId()).toPath());
		// PK is the ZIP signature: a compressed folder stores an archive, while download returns
		// the original bytes.
		assertEquals("PK", new String(stored, 0, 2, StandardCharsets.US_ASCII));
		assertEquals("Y", jdbc.queryForObject("select FILES_ISCOMPRESS from FILES where FILES_ID = ?", String.class, a.getId()));
		assertArrayEquals(TEXT, download(a.getId()));

		// replaced content is stored as given and downloads as such
		attachmentService.modify(multipart("z.txt", new byte[] { 1, 2 }), a.getId(), "why");
		assertArrayEquals(new byte[] { 1, 2 }, download(a.getId()));

		// a failed read of the upload is reported, and nothing is recorded
		try {
			// The IOException raised while reading the upload surfaces as an ApplicationException
			// with the same message.
			attachmentService.upload(new MockMultipartFile("file", "y.txt", "text/plain", TEXT) {
				@Override
				public InputStream getInputStream() throws IOException {
					throw new IOException("unreadable");
				}
			}, "Z", "G1");
			fail();
		} catch (ApplicationException e) {
			assertEquals("unreadable", e.getMessage());
			// Only the first upload's row remains; the failed upload left no FILES row.
			assertEquals(1, count("select count(*) from FILES"));
		}
	}

	@Test
	public void versionedLoggedFolderKeepsHistoryOnModifyAndDelete() throws IOException {
		folder("V", "root", "ver", "PUBLIC", "N", "Y", "Y");
		Attachment a = attachmentService.upload(multipart("v.txt", TEXT), "V", "G1");
		byte[] second = "second text".getBytes(StandardCharsets.UTF_8);
		attachmentService.modify(multipart("v.txt", second), a.getId(), "why");

		// modify raises the version from 1 to 2 and keeps the replaced content as FILEHIST version
		// 1.
		assertEquals(2, count("select FILES_VERSION from FILES where FILES_ID = ?", a.getId()));
		assertArrayEquals(second, download(a.getId()));
		String hist = jdbc.queryForObject("select FILEHIST_ID from FILEHIST where FILEHIST_FILEID = ? and FILEHIST_VERSION = 1",
				String.class, a.getId());
		// History copies live under root/history plus the folder path, named by the FILEHIST id.
		assertArrayEquals(TEXT, Files.readAllBytes(new File(root, "history/ver/" + hist).toPath()));

		// Deleting in a versioned folder removes the live file and its row, but archives the
		// current content as version 2.
		attachmentService.delete(a.getId());
		assertFalse(new File(root, "ver/" + a.getId()).exists());
		assertEquals(0, count("select count(*) from FILES"));
		String hist2 = jdbc.queryForObject("select FILEHIST_ID from FILEHIST where FILEHIST_FILEID = ? and FILEHIST_VERSION = 2",
				String.class, a.getId());
		assertArrayEquals(second, Files.readAllBytes(new File(root, "history/ver/" + hist2).toPath()));
		List<String> ops = jdbc.queryForList("select FILELOG_OP from FILELOG where FILELOG_USERID = 'U1'",
				String.class);
		// The check uses containsAll, not equality, so other logged operations are allowed;
		// DOWNLOAD comes from the download call above.
		assertTrue(ops.toString(), ops.containsAll(Arrays.asList("ADD", "UPDATE", "DOWNLOAD", "DELETE")));
	}

	@Test
	public void plainFolderModifyAndDeleteWithoutHistoryOrLog() {
		// The plain path is created on upload. The checks below show that modify overwrites the
		// file in place (2 bytes) and that delete leaves no history or log rows.
		Attachment a = attachmentService.upload(multipart("p.txt", TEXT), "plain", "G1");
		attachmentService.modify(multipart("p.txt", new byte[] { 1, 2 }), a.getId(), "why");
		assertEquals(2, new File(root, "plain/" + a.getId()).length());
		attachmentService.delete(a.getId());
		assertFalse(new File(root, "plain/" + a.getId()).exists());
		assertEquals(0, count("select count(*) from FILES") + count("select count(*) from FILEHIST")
				+ count("select count(*) from FILELOG"));
	}

	@Test
	public void listsFilesAndSubFolders() {
		// Tree: D at d, D1 under D, and both D2 and the USER folder D3 under D1.
		folder("D", "root", "d", "PUBLIC", "N", "N", "N");
		folder("D1", "D", "d/one", "PUBLIC", "N", "N", "N");
		folder("D2", "D1", "d/one/two", "PUBLIC", "N", "N", "N");
		folder("D3", "D1", "d/one/three", "USER", "N", "N", "N");
		Attachment a = attachmentService.upload(multipart("a.txt", TEXT), "D", "G1");
		attachmentService.upload(multipart("b.txt", TEXT), "D1", "G1");
		attachmentService.upload(multipart("c.txt", TEXT), "D", "G2");
		attachmentService.upload(multipart("d.txt", TEXT), "D3", "G1");
		// D3's only grant is for OTHER, so for u1 both D3 and d.txt stay hidden in both listings.
		grant("D3", "U", "OTHER", "Y", "Y", "Y");

		// The lookup by path d returns direct children only: a.txt of group G1 and subfolder D1.
		// c.txt is excluded because it is in G2, and D2 because it is a grandchild.
		assertEquals("[" + a.getId() + ":a.txt, D1:folder]", names(attachmentService.getAttachmentAndSubFolder("G1", "d")).toString());
		// The lookup by id D descends the whole tree: a.txt, b.txt, D1 and D2 make 4.
		List<String> all = names(attachmentService.getAllAttachmentAndSubFolder("G1", "D"));
		assertEquals(4, all.size());
		assertTrue(all.containsAll(Arrays.asList("D1:folder", "D2:folder")));
		assertFalse(all.toString(), all.contains("D3:folder") || all.toString().contains("d.txt"));
	}

	private static List<String> names(List<Attachment> list) {
		List<String> names = new ArrayList<String>();
		for (Attachment a : list) {
			names.add("folder".equals(a.getType()) ? a.getId() + ":folder" : a.getId() + ":" + a.getName());
		}
		return names;
	}

	@Test
	public void validateAuth() {
		// P is public with a denying OTHER grant. E is a USER folder with no grants. S is a USER
		// folder with a read-only user grant, a download-only role grant and an all-Y OTHER grant.
		folder("P", "root", "p", "PUBLIC", "N", "N", "N");
		grant("P", "U", "OTHER", "N", "N", "N");
		folder("E", "root", "e", "USER", "N", "N", "N");
		folder("S", "root", "s", "USER", "N", "N", "N");
		grant("S", "U", "U1", "Y", "N", "N");
		grant("S", "R", "R1", "N", "N", "Y");
		grant("S", "U", "OTHER", "Y", "Y", "Y");

		// In a public folder, ADD passes despite the OTHER grant of N.
		assertTrue(attachmentService.validateAuth(FileOperator.ADD, "P", "U1"));
		// A USER folder without any FILEAUTH rows passes.
		assertTrue(attachmentService.validateAuth(FileOperator.ADD, "E", "U1"));
		assertTrue(attachmentService.validateAuth(FileOperator.READ, "S", "U1"));
		assertFalse(attachmentService.validateAuth(FileOperator.DOWNLOAD, "S", "U1"));
		// Giving U1 role R1 adds that role grant's download flag.
		jdbc.update("insert into USERROLES values ('U1', 'R1')");
		assertTrue(attachmentService.validateAuth(FileOperator.DOWNLOAD, "S", "U1"));
		// ADD stays refused on S even though the OTHER row is all Y.
		assertFalse(attachmentService.validateAuth(FileOperator.ADD, "S", "U1"));

		folder("SZ", "root", "sz", "USER", "Y", "N", "N");
		grant("SZ", "U", "OTHER", "Y", "Y", "Y");
		// Both the plain and the compressed USER folder refuse u1's upload with FileAuthException
		// before any FILES row is written.
		for (String folder : new String[] { "S", "SZ" }) {
			try {
				attachmentService.upload(multipart("x.txt", TEXT), folder, "G1");
				fail(folder);
			} catch (FileAuthException e) {
				assertEquals(0, count("select count(*) from FILES"));
			}
		}
	}

	@Test
	public void pathOutsideRootAndMissingRootAreRefused() {
		try {
			// ../out would resolve beside the root; it is refused, and no directory is created
			// there.
			attachmentService.upload(multipart("x.txt", TEXT), "../out", "G1");
			fail();
		} catch (FilePathException e) {
			assertFalse(new File(root.getParentFile(), "out").exists());
			assertEquals(0, count("select count(*) from FILES"));
		}

		// Without the FILES002 row, the upload fails with a message that names that setting.
		jdbc.update("delete from XTCS where XTCS_CSID = 'FILES002'");
		try {
			attachmentService.upload(multipart("x.txt", TEXT), "docs", "G1");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("FILES002"));
		}
	}
}
