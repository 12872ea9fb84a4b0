/*
 * Filters exported columns by field name; returning true keeps the field.
 */
package com.galnonor.common.excel;

/**
 * excel 列选择器
 */
public interface ExcelColumnSelector {
    public boolean accept(String fieldName);
}
