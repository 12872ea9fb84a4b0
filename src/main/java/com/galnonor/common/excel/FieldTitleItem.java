/*
 * Holds one column mapping: a property name, a header title and a sort position.
 */
package com.galnonor.common.excel;

/**
 * 一列的映射：属性名、标题和列序号
 */
public class FieldTitleItem {
    private String field;
    private String title;
    private int sort;

    /**
     * All three values are fixed here, since the class has no setters.
     */
    public FieldTitleItem(String field, String title, int sort) {
        this.field = field;
        this.title = title;
        this.sort = sort;
    }

    public String getField() {
        return field;
    }

    public String getTitle() {
        return title;
    }

    public int getSort() {
        return sort;
    }
}
