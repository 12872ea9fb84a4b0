package com.galnonor.common.excel;

/**
 * 数据转换接口
 */
public interface DataConverter {

    /**
     * 自定义字符串数据转换
     * @param fieldName
     * @param value
     * @return
     */
    public String convert(String fieldName, String value);

    /***
     * 自定义数值数据转换
     * @param fieldName
     * @param value
     * @return
     */
    public double convert(String fieldName, double value);
}
