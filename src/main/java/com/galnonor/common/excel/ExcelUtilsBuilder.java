/*
 * Collects an optional converter and column selector through chainable setters and passes them to
 * ExcelUtils.buildExcelUtils. Leaving both unset makes build return the shared default instance.
 */
package com.galnonor.common.excel;

/**
 * Excel工具
 */
public class ExcelUtilsBuilder {
    private DataConverter dataConverter;
    private ExcelColumnSelector columnSelector;


    public DataConverter getDataConverter() {
        return dataConverter;
    }

    public ExcelUtilsBuilder setDataConverter(DataConverter dataConverter) {
        this.dataConverter = dataConverter;
        return this;
    }

    public ExcelColumnSelector getColumnSelector() {
        return columnSelector;
    }

    public ExcelUtilsBuilder setColumnSelector(ExcelColumnSelector columnSelector) {
        this.columnSelector = columnSelector;
        return this;
    }

    /**
     * Gives a new ExcelUtils on each call unless both values are null; a converter left null falls
     * back to the pass-through one.
     */
    public ExcelUtils build(){
        return ExcelUtils.buildExcelUtils(dataConverter, columnSelector);
    }


}
