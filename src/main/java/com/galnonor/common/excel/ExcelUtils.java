/*
 * Exports entity lists to .xls or .xlsx sheets and imports the first sheet of a workbook back into
 * entities, using Apache POI. An instance holds a DataConverter applied to every written value. It
 * also holds an optional column selector, used only on the annotation-driven path write,
 * buildExcel, fillSheet with AnnotationHeaderTitleMapper. writeXls, writeXlsx and writeExcel
 * instead take an explicit DataField list and round numbers to each field's decimal setting. The
 * static readers share openWorkbook, and read by class maps header captions through
 * ExcelHeaderFiledMapper and row2Bean.
 */
package com.galnonor.common.excel;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.dataset.DataField;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.NumberUtils;
import com.galnonor.common.utils.StringUtils;
import com.google.common.io.Files;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.collections.CollectionUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * excel 工具类
 */
public class ExcelUtils {
    /**
     * Never null after either constructor, so the write paths call it without checking.
     */
    private DataConverter dataConverter;
    /**
     * Pass-through converter and no selector; this class has no setters, so sharing one instance
     * lets no caller's settings reach another.
     */
    private static ExcelUtils defaultInstance = new ExcelUtils();

    /**
     * Null means every annotated field becomes a column; the field-list writers never read it.
     */
    private ExcelColumnSelector columnSelector;

    public static ExcelUtils defaultExcelUtils(){
        return defaultInstance;
    }

    public static ExcelUtils buildExcelUtils(DataConverter dataConverter, ExcelColumnSelector columnSelector){
        // With nothing to customise, the shared default is returned instead of a new object.
        if (dataConverter == null && columnSelector == null){
            return defaultInstance;
        }
        return new ExcelUtils(dataConverter, columnSelector);
    }

    private ExcelUtils(){
        this.dataConverter = new DefaultDataConverter();
    }

    /**
     * A null converter is replaced by the pass-through one, so a selector-only build writes values
     * as they are.
     */
    private ExcelUtils(DataConverter dataConverter, ExcelColumnSelector columnSelector) {
        this.dataConverter = dataConverter == null ? new DefaultDataConverter() : dataConverter;
        this.columnSelector = columnSelector;
    }

    /**
     * 导出excel
     * @param outputStream 输出流
     * @param datas 数据
     * @param clz 类型的字段
     * @throws IOException
     */
    @Deprecated
    public void write(OutputStream outputStream, List<? extends BaseEntity> datas, Class<? extends BaseEntity> clz) throws IOException {
        // Passes an empty sheet name, which goes through the same sanitising as any other name.
        write(outputStream, "", datas, clz);
    }

    /**
     * 导出excel
     * @param outputStream
     * @param sheetName
     * @param datas
     * @param clz
     * @throws IOException
     */
    public void write(OutputStream outputStream, String sheetName, List<? extends BaseEntity> datas, Class clz) throws IOException{
        // HSSFWorkbook always produces the binary .xls format, whatever the caller names the
        // output.
        HSSFWorkbook wb = buildExcel(sheetName, datas, clz);
        wb.write(outputStream);
    }

    /**
     * 构建Excel对象
     *
     * @param sheetName
     * @param datas
     * @return
     */
    private HSSFWorkbook buildExcel(String sheetName, List<? extends BaseEntity> datas, Class<? extends BaseEntity> clz) {
        HSSFWorkbook wb = new HSSFWorkbook();
        // createSafeSheetName replaces characters Excel forbids in sheet names and truncates to 31
        // characters; an empty result falls back to POI's default sheet name.
        String safeName = WorkbookUtil.createSafeSheetName(sheetName);
        if (StringUtils.isEmpty(safeName)) {
            fillSheet(wb.createSheet(), datas, clz);
        } else {
            fillSheet(wb.createSheet(safeName), datas, clz);
        }
        return wb;
    }

    private void fillSheet(HSSFSheet sheet, List<? extends BaseEntity> datas, Class<? extends BaseEntity> clz) {
        // Columns come from the class's DataField definitions filtered by columnSelector; sheet
        // column i is the mapper's i-th sorted item.
        AnnotationHeaderTitleMapper mapper = AnnotationHeaderTitleMapper.buildMapper(clz, columnSelector);
        //创建表头数据
        HSSFRow headRow = sheet.createRow(0);
        int columnNum = mapper.getColumnNum();
        for (int index = 0; index < columnNum ; index++) {
            HSSFCell headCell = headRow.createCell(index);
            headCell.setCellValue(mapper.getTitle(index));
        }
        if (datas != null && datas.size() > 0) {
            // Row 0 holds the captions, so data starts at row 1.
            int rowNum = 1;
            for (BaseEntity data : datas) {
                try {
                    DataRecord record = new DataRecord(data);
                    HSSFRow dataRow = sheet.createRow(rowNum);
                    for (int index = 0; index < columnNum; index++) {
                        DataField dataField = record.getFieldByName(mapper.getFieldName(index));
                        // A missing field or a null value leaves that cell uncreated, so it shows
                        // as blank.
                        if (dataField == null || dataField.getValue() == null) {
                            continue;
                        }
                        HSSFCell dataCell = dataRow.createCell(index);
                        // Integers and floats become numeric cells after the converter's double
                        // overload. Dates are formatted by DateUtils into text, so they land as
                        // strings rather than Excel dates. Every other type uses toString and the
                        // string overload.
                        switch (dataField.getFieldType()) {
                            case ftInteger:
                            case ftFloat:
                                // A numeric-typed value that is not a Number throws
                                // ClassCastException here, which the catch below handles, ending
                                // work on this entity.
                                Number number = (Number) dataField.getValue();
                                double doubleValue = number.doubleValue();
                                doubleValue = dataConverter.convert(dataField.getName(), doubleValue);
                                dataCell.setCellValue(doubleValue);
                                break;
                            case ftDate:
                                String dateValue = DateUtils.formatDate((Date) dataField.getValue());
                                dateValue = dataConverter.convert(dataField.getName(), dateValue);
                                dataCell.setCellValue(dateValue);
                                break;
                            default:
                                String strValue = dataField.getValue().toString();
                                strValue = dataConverter.convert(dataField.getName(), strValue);
                                dataCell.setCellValue(strValue);
                        }
                    }
                    // Reached only when the whole entity was written; after a failure the next
                    // entity is given the same row number.
                    rowNum++;
                } catch (Exception e) {
                    // The failure is printed and the loop moves on, so one entity that throws does
                    // not abort the export.
                    e.printStackTrace();
                }
            }
        }
        //自适应列宽
        for (int index = 0; index < mapper.getColumnNum(); index++) {
            sheet.autoSizeColumn(index);
        }
    }

    /**
     * 使用字段导出excel
     * @param outputStream
     * @param datas
     * @param fields
     * @throws IOException
     */
    public void writeXls(OutputStream outputStream, List<? extends BaseEntity> datas, List<? extends DataField> fields)
            throws IOException {
        // The default sheet name is a single space.
        writeXls(outputStream, " ", datas, fields);
    }

    /**
     * 使用字段导出excel
     * @param outputStream
     * @param sheetName Sheet页名称
     * @param datas
     * @param fields 字段定义列表
     * @throws IOException
     */
    public void writeXls(OutputStream outputStream, String sheetName, List<? extends BaseEntity> datas
            , List<? extends DataField> fields) throws IOException {
        HSSFWorkbook wb = buildXls(sheetName, datas, fields);
        // The workbook is closed even when writing throws; the output stream is left for the
        // caller to close.
        try {
            wb.write(outputStream);
        } finally {
            wb.close();
        }
    }

    /**
     * 使用字段导出excel
     * @param outputStream
     * @param fileName 文件名准确的讲只是用来判断格式
     * @param datas
     * @param fields
     * @throws IOException
     */
    public void writeExcel(OutputStream outputStream, String fileName,  List<? extends BaseEntity> datas
            , List<? extends DataField> fields) throws IOException {
        // Guava takes the text after the last dot. Only "xls" in any case picks the HSSF writer,
        // so "report.XLS" gives .xls, while "report.csv" or a name without an extension gives
        // .xlsx. Both branches use the single-space default sheet name.
        String ext = Files.getFileExtension(fileName);
        if (StringUtils.equalsIgnoreCase(ext, "xls")) {
            writeXls(outputStream, datas, fields);
        } else {
            writeXlsx(outputStream, datas, fields);
        }
    }


    /**
     * 使用字段导出excel
     * @param outputStream
     * @param datas
     * @param fields  字段列表
     * @throws IOException
     */
    public void writeXlsx(OutputStream outputStream, List<? extends BaseEntity> datas, List<? extends DataField> fields)
            throws IOException {
        writeXlsx(outputStream, " ", datas, fields);
    }

    /**
     * 使用字段导出excel
     * @param outputStream
     * @param sheetName Sheet页名称
     * @param datas
     * @param fields 字段列表
     * @throws IOException
     */
    public void writeXlsx(OutputStream outputStream, String sheetName, List<? extends BaseEntity> datas
            , List<? extends DataField> fields) throws IOException {
        XSSFWorkbook wb = buildXlsx(sheetName, datas, fields);
        try {
            wb.write(outputStream);
        } finally {
            wb.close();
        }
    }

    /**
     * 构建Excel对象
     *
     * @param sheetName
     * @param datas
     * @return
     */
    private XSSFWorkbook buildXlsx(String sheetName, List<? extends BaseEntity> datas, List<? extends DataField> fields) {
        XSSFWorkbook wb = new XSSFWorkbook();
        // Same sheet-naming rule as buildExcel, but with an XSSF (.xlsx) workbook.
        String safeName = WorkbookUtil.createSafeSheetName(sheetName);
        if (StringUtils.isEmpty(safeName)) {
            fillXlsxSheet(wb.createSheet(), datas, fields);
        } else {
            fillXlsxSheet(wb.createSheet(safeName), datas, fields);
        }
        return wb;
    }


    /**
     * 添加并按列的顺序填充sheet数据
     * @param sheet
     * @param datas
     * @param fields
     */
    private void fillXlsxSheet(XSSFSheet sheet, List<? extends BaseEntity> datas, List<? extends DataField> fields) {
        //创建表头数据
        XSSFRow headRow = sheet.createRow(0);
        // Captions follow the order of the fields list, so the caller's list fixes the column
        // order; no fields gives an empty header row.
        if (CollectionUtils.isNotEmpty(fields)){
            for (int i = 0; i < fields.size(); i++) {
                XSSFCell headCell = headRow.createCell(i);
                DataField columnField = fields.get(i);
                headCell.setCellValue(columnField.getCaption());
            }
        }
        if (CollectionUtils.isNotEmpty(datas)) {
            int rowNum = 1;
            for (BaseEntity data : datas) {
                try {
                    DataRecord record = new DataRecord(data);
                    XSSFRow dataRow = sheet.createRow(rowNum);
                    for (int i=0; i < fields.size(); i++) {
                        // Looked up by the column definition's getFieldName, unlike getName in
                        // fillSheet; the converter still receives the record field's getName.
                        DataField dataField = record.getFieldByFieldName(fields.get(i).getFieldName());
                        if (dataField == null || dataField.getValue() == null) {
                            continue;
                        }
                        XSSFCell dataCell = dataRow.createCell(i);
                        switch (dataField.getFieldType()) {
                            case ftInteger:
                            case ftFloat:
                                Number number = (Number) dataField.getValue();
                                double doubleValue = number.doubleValue();
                                doubleValue = dataConverter.convert(dataField.getName(), doubleValue);
                                // Rounding runs after conversion, so it applies to the converter's
                                // result using this column's getDecimal setting.
                                doubleValue = NumberUtils.round(doubleValue, fields.get(i).getDecimal());
                                dataCell.setCellValue(doubleValue);
                                break;
                            case ftDate:
                                String dateValue = DateUtils.formatDate((Date) dataField.getValue());
                                dateValue = dataConverter.convert(dataField.getName(), dateValue);
                                dataCell.setCellValue(dateValue);
                                break;
                            default:
                                String strValue = dataField.getValue().toString();
                                strValue = dataConverter.convert(dataField.getName(), strValue);
                                dataCell.setCellValue(strValue);
                        }
                    }
                    // As in fillSheet, an entity that throws does not advance the row number.
                    rowNum++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //自适应列宽
        for (int i = 0; i < fields.size(); i++) {
            sheet.autoSizeColumn(i);
        }

    }


    /**
     * 构建Excel对象
     *
     * @param sheetName
     * @param datas
     * @return
     */
    private HSSFWorkbook buildXls(String sheetName, List<? extends BaseEntity> datas
                , List<? extends DataField> fields) {
        // Binary .xls counterpart of buildXlsx with the same sheet-naming rule.
        HSSFWorkbook wb = new HSSFWorkbook();
        String safeName = WorkbookUtil.createSafeSheetName(sheetName);
        if (StringUtils.isEmpty(safeName)) {
            fillXlsSheet(wb.createSheet(), datas, fields);
        } else {
            fillXlsSheet(wb.createSheet(safeName), datas, fields);
        }
        return wb;
    }


    /**
     * 添加并按列的顺序填充sheet数据
     * @param sheet
     * @param datas
     * @param fields
     */
    private void fillXlsSheet(HSSFSheet sheet, List<? extends BaseEntity> datas, List<? extends DataField> fields) {
        //创建表头数据
        HSSFRow headRow = sheet.createRow(0);
        if (CollectionUtils.isNotEmpty(fields)){
            for (int i = 0; i < fields.size(); i++) {
                HSSFCell headCell = headRow.createCell(i);
                DataField columnField = fields.get(i);
                headCell.setCellValue(columnField.getCaption());
            }
        }
        if (CollectionUtils.isNotEmpty(datas)) {
            int rowNum = 1;
            for (BaseEntity data : datas) {
                try {
                    DataRecord record = new DataRecord(data);
                    HSSFRow dataRow = sheet.createRow(rowNum);
                    for (int i=0; i < fields.size(); i++) {
                        // Same lookup, conversion and rounding rules as fillXlsxSheet; only the
                        // workbook classes differ.
                        DataField dataField = record.getFieldByFieldName(fields.get(i).getFieldName());
                        if (dataField == null || dataField.getValue() == null) {
                            continue;
                        }
                        HSSFCell dataCell = dataRow.createCell(i);
                        switch (dataField.getFieldType()) {
                            case ftInteger:
                            case ftFloat:
                                Number number = (Number) dataField.getValue();
                                double doubleValue = number.doubleValue();
                                doubleValue = dataConverter.convert(dataField.getName(), doubleValue);
                                doubleValue = NumberUtils.round(doubleValue, fields.get(i).getDecimal());
                                dataCell.setCellValue(doubleValue);
                                break;
                            case ftDate:
                                String dateValue = DateUtils.formatDate((Date) dataField.getValue());
                                dateValue = dataConverter.convert(dataField.getName(), dateValue);
                                dataCell.setCellValue(dateValue);
                                break;
                            default:
                                String strValue = dataField.getValue().toString();
                                strValue = dataConverter.convert(dataField.getName(), strValue);
                                dataCell.setCellValue(strValue);
                        }
                    }
                    rowNum++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //自适应列宽
        for (int i = 0; i < fields.size(); i++) {
            sheet.autoSizeColumn(i);
        }

    }

    
    /**
     * 读取sheet数据
     * @param inputStream Excel文件内容流
     * @param clz 对应类
     * @param <T>
     * @return Excel文件对应的对象列表
     * @throws IOException
     */
    public static <T extends BaseEntity> List<T> read(InputStream inputStream, Class<T> clz) throws IOException {
        // A null stream or class returns an immutable empty list without opening anything.
        if (inputStream == null || clz == null) {
            return Collections.emptyList();
        }
        // xlsx or xls, told apart by the file's header
        Workbook workbook = openWorkbook(inputStream);

        List<T> beans = new ArrayList<>();
        try {
            // 读取第一个sheet页
            Sheet sheet = workbook.getSheetAt(0);
            //取标题行
            Row headRow = sheet.getRow(0);
            // Header row 0 decides which column feeds which property; its captions must match
            // FieldMeta captions exactly.
            ExcelHeaderFiledMapper mapper = ExcelHeaderFiledMapper.buildMapper(clz, headRow);

            // POI iterates only rows that exist in the sheet, so never-written rows are skipped;
            // the header is skipped by its number.
            for (Row row : sheet) {
                if (row.getRowNum() == 0) {
                    continue;
                }
                T bean = row2Bean(row, clz, mapper);
                // Null means the entity could not be created; such rows are dropped instead of
                // failing the read.
                if (bean != null) {
                    beans.add(bean);
                }
            }
        } finally {
            workbook.close();
        }
        return beans;
    }

    /**
     * 读取sheet页数据
     * @param predicate 行筛选器
     * @param convert 行内容转换器
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T extends BaseEntity> List<T> readRecords(InputStream inputStream, Predicate<Row> predicate
            , Function<Row, T> convert) throws IOException {
        // available() reports bytes readable without blocking, so a stream reporting 0 is treated
        // as empty and an immutable empty list comes back.
        if (inputStream == null || inputStream.available() <= 0) {
            return Collections.emptyList();
        }
        Workbook workbook = openWorkbook(inputStream);

        List<T> beans = new ArrayList<>();
        try {
            Sheet sheet = workbook.getSheetAt(0);

            for(Row row : sheet){
                // The predicate sees every row, header included, so it must reject the header if
                // that should not become a bean.
                if (predicate.test(row)) {
                    T bean = convert.apply(row);
                    if (bean != null){
                        beans.add(bean);
                    }
                }
            }
        } finally {
            workbook.close();
        }
        return beans;
    }

    /**
     * 读取数据
     * @param inputStream
     * @param convert 行转换函数
     * @param <T>
     * @return
     * @throws IOException
     */
    public static <T extends BaseEntity> List<T> read(InputStream inputStream, Function<Row, T> convert) throws IOException {
        if (inputStream == null || inputStream.available() <= 0) {
            return Collections.emptyList();
        }
        Workbook workbook = openWorkbook(inputStream);

        List<T> beans = new ArrayList<>();
        try {
            Sheet sheet = workbook.getSheetAt(0);

            for(Row row : sheet){
                // Every row, including the header, reaches convert; returning null drops that row.
                T bean = convert.apply(row);
                if (bean != null){
                    beans.add(bean);
                }
            }
        } finally {
            workbook.close();
        }
        return beans;
    }
    
    private static Workbook openWorkbook(InputStream inputStream) throws IOException {
        try {
            // WorkbookFactory picks HSSF or XSSF by content; its InvalidFormatException is
            // rewrapped so callers only handle IOException.
            return WorkbookFactory.create(inputStream);
        } catch (InvalidFormatException e) {
            throw new IOException(e);
        }
    }

    private static <T> T row2Bean(Row row, Class<T> clz, HeaderTitleMapper mapper) {
        // Prints numbers without grouping or exponent, so a long code stays a plain digit string;
        // a fraction is kept (up to 15 places), e.g. 12.75 stays "12.75".
        DecimalFormat df = new DecimalFormat("0.###############");
        try {
            // Needs an accessible no-argument constructor; a failure here is caught below and the
            // method returns null.
            T bean = clz.newInstance();
            RowWrapper rowWrapper = RowWrapper.createRowWrapper(bean);
            for (Cell cell : row) {
                Object cellvalue = null;
                // Strings and booleans pass through as they are. A numeric cell becomes a Date
                // when date-formatted, otherwise a plain decimal string. Every other type, such as
                // formula or blank, becomes an empty string.
                switch (cell.getCellTypeEnum()) {
                    case STRING:
                        cellvalue = cell.getStringCellValue();
                        break;
                    case BOOLEAN:
                        cellvalue = cell.getBooleanCellValue();
                        break;
                    case NUMERIC:
                        if (DateUtil.isCellDateFormatted(cell)) {
                            cellvalue = cell.getDateCellValue();
                        } else {
                            //避免长的整数串变成小数
                            cellvalue = df.format(cell.getNumericCellValue());
                        }
                        break;
                    default:
                        cellvalue = "";
                        break;
                }

                if (cellvalue != null) {
                    // The cell's own column index picks the property, since the iterator skips
                    // undefined cells and iteration order would drift.
                    int columnIndex = cell.getColumnIndex();

                    // A RuntimeException from one cell, such as a failed type conversion, is
                    // ignored so the remaining cells still fill the bean.
                    try {
                        // Columns with no mapped field pass a null field name to the wrapper.
                        // Non-blank text (numbers included) goes through the String overload, which
                        // converts it to the property's type.
                        if (cellvalue instanceof String && StringUtils.isNotBlank((String) cellvalue)) {
                            rowWrapper.setPropertyValue(mapper.getFieldName(columnIndex), (String) cellvalue);
                        } else {
                            // Blank strings, booleans and dates take the Object overload
                            // unchanged.
                            rowWrapper.setPropertyValue(mapper.getFieldName(columnIndex), cellvalue);
                        }
                    } catch (RuntimeException e) {
                        //目标字段类型转换失败
                    }
                }

            }
            // Returned even when some cells failed, with those properties left as newInstance set
            // them.
            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据流打开处理文件
     * @param inputStream
     * @param consumer
     * @throws IOException
     */
    public static void process(InputStream inputStream, Consumer<Sheet> consumer) throws IOException {
        // Same empty-stream rule as readRecords, so the consumer is never called for such a
        // stream.
        if (inputStream == null || inputStream.available() <= 0) {
            return;
        }
        Workbook workbook = null;
        try {
            workbook = openWorkbook(inputStream);
            Sheet sheet = null;
            // Sheets are visited in workbook order and hidden ones skipped; with a null consumer
            // the workbook is only opened and closed.
            for (int i = 0; i < workbook.getNumberOfSheets(); i++){
                if (!workbook.isSheetHidden(i)){
                    sheet = workbook.getSheetAt(i);
                    if (consumer != null){
                        consumer.accept(sheet);
                    }
                }
            }
        } finally {
            // The null check covers the case where the stream could not be opened as a workbook.
            if (workbook != null){
                workbook.close();
            }
        }
    }


}
