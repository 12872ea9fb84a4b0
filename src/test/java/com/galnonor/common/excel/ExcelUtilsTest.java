/*
 * Checks ExcelUtils both ways. It writes TestBill rows using the class's annotations or a
 * doExport-style field list, then reads them back by column captions. It also checks column
 * filtering, the file format chosen from the file name, and date parsing on many threads at once.
 * Every write test ends with assertReadBack, which expects the same two bills back. This proves
 * the captions written can be matched on read, whatever the column order or format.
 */
package com.galnonor.common.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.converter.DataConvert;
import com.galnonor.common.dataset.DataField;
import com.galnonor.common.sql.TestBill;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/** ExcelUtils: write by class annotations and by fields (as doExport passes them), read back by captions. */
public class ExcelUtilsTest {

	/**
	 * The second bill has a null amount, to check that an empty value leaves no cell.
	 */
	private final List<TestBill> bills = Arrays.asList(new TestBill("甲", 12, 1.25), new TestBill("乙", 3, null));

	@Test
	public void writeByClassAndReadBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Writing by class produces an .xls (HSSF) workbook; headers come from the captions, with
		// the amount in column 3.
		ExcelUtils.defaultExcelUtils().write(out, "账单", bills, TestBill.class);
		Workbook wb = open(out);
		assertTrue(wb instanceof HSSFWorkbook);
		Row head = wb.getSheetAt(0).getRow(0);
		assertEquals("ID", head.getCell(0).getStringCellValue());
		assertEquals("名称", head.getCell(1).getStringCellValue());
		assertEquals(1.25, wb.getSheetAt(0).getRow(1).getCell(3).getNumericCellValue(), 0);

		assertReadBack(out);
	}

	@Test
	public void writeByFieldsAndReadBack() throws Exception {
		// doExport's "fields": fieldname is the column name, depict the title
		List<DataField> fields = DataConvert.getData2List("[{\"fieldname\":\"TB_QTY\",\"depict\":\"数量\"},"
				+ "{\"fieldname\":\"TB_NAME\",\"depict\":\"名称\"},{\"fieldname\":\"TB_AMOUNT\",\"depict\":\"金额\",\"decimal\":1}]",
				DataField.class);
		// The extension decides the format: a.xlsx gives XSSF and a.xls gives HSSF.
		for (String name : new String[] { "a.xlsx", "a.xls" }) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ExcelUtils.defaultExcelUtils().writeExcel(out, name, bills, fields);
			Workbook wb = open(out);
			assertEquals(name.endsWith("xlsx"), wb instanceof XSSFWorkbook);
			Row head = wb.getSheetAt(0).getRow(0);
			// Columns follow the field list order, not the class's, with depict as the title.
			assertEquals("数量", head.getCell(0).getStringCellValue());
			assertEquals("名称", head.getCell(1).getStringCellValue());
			Row first = wb.getSheetAt(0).getRow(1);
			assertEquals(12, first.getCell(0).getNumericCellValue(), 0);
			assertEquals("甲", first.getCell(1).getStringCellValue());
			// "decimal": 1 turns 1.25 into 1.3, which is half-up rounding, since half-even would
			// give 1.2.
			assertEquals(1.3, first.getCell(2).getNumericCellValue(), 0.0001);
			// The null amount of 乙 writes no cell at all.
			assertNull(wb.getSheetAt(0).getRow(2).getCell(2));

			assertReadBack(out);
		}
	}

	@Test
	public void columnSelectorWithoutConverter() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// No converter, and a selector that drops the property named amount, so no 金额 header
		// appears.
		ExcelUtils.buildExcelUtils(null, name -> !"amount".equals(name)).write(out, "账单", bills, TestBill.class);
		for (Cell cell : open(out).getSheetAt(0).getRow(0)) {
			assertNotEquals("金额", cell.getStringCellValue());
		}
		assertReadBack(out);
	}

	@Test
	public void datesReadOnSeveralThreads() {
		// wrappers made with the default format parse at the same time
		List<String> wrong = IntStream.range(0, 1000).parallel().mapToObj(i -> {
			try {
				Attachment bean = new Attachment();
				// For example, i=13 gives "2013-02-14T13:13:00"; years stay within 2000-2099 and
				// days within 1-28, so every text is a valid date.
				String text = String.format("20%02d-%02d-%02dT%02d:%02d:00", i % 100, i % 12 + 1, i % 28 + 1, i % 24, i % 60);
				RowWrapper.createRowWrapper(bean).setPropertyValue("cjsj", text);
				// Formatting the parsed date back with the same pattern must reproduce the text
				// exactly.
				return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(bean.getCjsj()).equals(text) ? null : text;
			} catch (Exception e) {
				return e.toString();
			}
		}).filter(Objects::nonNull).collect(Collectors.toList());
		assertEquals("[]", wrong.toString());
	}

	@Test
	public void readXlsFileStreamKeepsFractions() throws Exception {
		File file = File.createTempFile("bills", ".xls");
		file.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Written without a sheet name, straight to a file, so the read goes through a
			// FileInputStream.
			ExcelUtils.defaultExcelUtils().write(out, Arrays.asList(new TestBill("丙", 120, 0.35), new TestBill("丁", 80, 12.75)), TestBill.class);
		}
		List<TestBill> read;
		try (FileInputStream in = new FileInputStream(file)) {
			read = ExcelUtils.read(in, TestBill.class);
		}
		assertEquals(Integer.valueOf(120), read.get(0).getQty());
		// Fractions such as 0.35 and 12.75 come back as exactly these Double values.
		assertEquals(Double.valueOf(0.35), read.get(0).getAmount());
		assertEquals(Double.valueOf(12.75), read.get(1).getAmount());
	}

	private static void assertReadBack(ByteArrayOutputStream out) throws IOException {
		// Columns are matched by caption, so this works for any column order or subset that still
		// has name and quantity.
		List<TestBill> read = ExcelUtils.read(new ByteArrayInputStream(out.toByteArray()), TestBill.class);
		assertEquals(2, read.size());
		assertEquals("甲", read.get(0).getName());
		assertEquals(Integer.valueOf(12), read.get(0).getQty());
		assertEquals("乙", read.get(1).getName());
		assertEquals(Integer.valueOf(3), read.get(1).getQty());
	}

	private static Workbook open(ByteArrayOutputStream out) throws Exception {
		// WorkbookFactory detects .xls or .xlsx from the bytes themselves.
		return WorkbookFactory.create(new ByteArrayInputStream(out.toByteArray()));
	}
}
