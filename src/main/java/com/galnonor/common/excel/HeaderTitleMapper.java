package com.galnonor.common.excel;

/**
 * Excel 列与类属性的映射
 */
public interface HeaderTitleMapper {
    /**
     * 列的标题
     */
    String getTitle(int index);

    /**
     * 列对应的属性名
     */
    String getFieldName(int index);
}
