/*
 * Pass-through DataConverter: both overloads return the value unchanged whatever the field name,
 * and ExcelUtils uses it when no converter is given.
 */
package com.galnonor.common.excel;

/**
 * 默认转换数据
 */
public class DefaultDataConverter implements DataConverter {
    public DefaultDataConverter() {
    }

    @Override
    public String convert(String fieldName, String value) {
        return value;
    }

    @Override
    public double convert(String fieldName, double value) {
        return value;
    }
}
