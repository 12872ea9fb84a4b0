/*
 * Builds the export column layout for a class from its DataField definitions. init keeps each
 * field the optional selector accepts and turns it into a FieldTitleItem of name, caption and
 * index. It then sorts the items by sort value and stores them as an array. Column positions are
 * array positions, so sort values only fix the order. The selector must be set before init runs,
 * which buildMapper ensures by assigning it first.
 */
package com.galnonor.common.excel;

import com.galnonor.common.dataset.DataField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 注解方式，根据字段的排序来获取表字段
 */
public class AnnotationHeaderTitleMapper implements HeaderTitleMapper {
    /**
     * Read only inside init; null accepts every field, otherwise only names for which accept
     * returns true become columns.
     */
    private ExcelColumnSelector selector;
    /**
     * Dense and sorted: items with sort values 1, 5 and 9 sit at positions 0, 1 and 2, and those
     * positions are the exported column numbers.
     */
    protected FieldTitleItem[] columnItems;

    public static AnnotationHeaderTitleMapper buildMapper(Class<?> clz, ExcelColumnSelector selector) {
        AnnotationHeaderTitleMapper mapper = new AnnotationHeaderTitleMapper();
        mapper.selector = selector;
        mapper.init(clz);
        return mapper;
    }

    public static AnnotationHeaderTitleMapper buildMapper(Class<?> clz) {
        AnnotationHeaderTitleMapper mapper = new AnnotationHeaderTitleMapper();
        mapper.init(clz);
        return mapper;
    }

    protected AnnotationHeaderTitleMapper(){}

    private void init(Class<?> clz) {
        List<FieldTitleItem> fields = new ArrayList<>();
        // A null result leaves the list empty, so the mapper reports zero columns.
        List<DataField> dataFields = DataField.getFields(clz);
        if (dataFields != null){
            for (DataField dataField:dataFields){
                if(selector != null && !selector.accept(dataField.getName())) {
                    continue;
                }
                fields.add(new FieldTitleItem(dataField.getName(), dataField.getCaption(), dataField.getIndex()));
            }
        }
        // Ascending by sort value; Collections.sort is stable, so fields sharing a sort value keep
        // the order getFields returned them in.
        Collections.sort(fields, new Comparator<FieldTitleItem>() {
            @Override
            public int compare(FieldTitleItem o1, FieldTitleItem o2) {
                return o1.getSort() - o2.getSort();
            }
        });
        columnItems = fields.toArray(new FieldTitleItem[fields.size()]);
    }
    
    /**
     * 获取标题有效的列数，有效的标题数量
     * @return
     */
    public int getColumnNum(){
        return columnItems == null ? 0 : columnItems.length;
    }

    @Override
    public String getTitle(int index) {
        // An index at or past the end gives null instead of throwing.
        if (columnItems != null && index < columnItems.length){
            return columnItems[index].getTitle();
        }
        return null;
    }

    @Override
    public String getFieldName(int index) {
        if (columnItems != null && index < columnItems.length){
            return columnItems[index].getField();
        }
        return null;
    }

    public static void main(String[] args) {
        System.out.println("");
    }
}
