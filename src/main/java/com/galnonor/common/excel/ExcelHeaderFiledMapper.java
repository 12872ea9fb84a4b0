/*
 * Maps an imported sheet's header row to entity properties. init gathers the declared fields of
 * the class and each superclass up to and including BaseEntity. It records every non-empty string
 * header cell as a caption mapped to its column index. Each field whose FieldMeta caption appears
 * there is kept, with that column index as its sort value. getTitle and getFieldName then search
 * by real column index, so a column without a matching field yields null.
 */
package com.galnonor.common.excel;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.persistence.annotation.FieldMeta;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * excel 表头字段映射器
 * 根据标题行，和类对应属性的字段名进行映射
 */
public class ExcelHeaderFiledMapper implements HeaderTitleMapper {
    private Logger logger = LoggerFactory.getLogger(ExcelHeaderFiledMapper.class);
    /**
     * One item per matched field, ordered by column index; null only before init has run.
     */
    protected List<FieldTitleItem> titleItems;

    /**
     * 此方法是创建mapper
     * @param clz  需要映射的类名
     * @param row  Excel表头标题行
     * @return
     */
    public static ExcelHeaderFiledMapper buildMapper(Class<?> clz, Row row){
        ExcelHeaderFiledMapper mapper = new ExcelHeaderFiledMapper();
        mapper.init(clz, row);
        return mapper;
    }

    private ExcelHeaderFiledMapper(){

    }

    private void init(Class<?> clz, Row row) {
        List<Field> fields = new ArrayList<>();
        Class<?> current = clz;
        // Precondition: clz is BaseEntity or extends it, because the walk ends only on reaching
        // BaseEntity, after BaseEntity's own fields are added.
        while (true) {
            Field[] fs = current.getDeclaredFields();
            for(int i=0; i< fs.length; i++) {
                fields.add(fs[i]);
            }
            if (current.getName().equals(BaseEntity.class.getName())) {
                break;
            }
            // 获取父类
            current = current.getSuperclass();
        }

        //取标题
        Map<String, Integer> map = new HashMap<String, Integer>();
        // Duplicate captions keep the last column: "Name" in columns 1 and 4 maps to 4, because
        // the later put overwrites the earlier one.
        for (Cell cell : row){
            String cellvalue = null;
            switch (cell.getCellTypeEnum()) {
                case STRING:
                    cellvalue = cell.getStringCellValue();
                    break;
                default:
                    // Non-string header cells become empty and are dropped by the check below.
                    cellvalue = "";
                    break;
            }
            //若存在空标题，忽略
            if (StringUtils.isNotEmpty(cellvalue)) {
                map.put(cellvalue, cell.getColumnIndex());
            }

        }

        titleItems = new ArrayList<>();
        for (Field field:fields) {
            FieldMeta meta = field.getAnnotation(FieldMeta.class);
            // Fields without FieldMeta, or whose caption is absent from the header, get no column
            // and are never filled on import.
            if (meta != null && map.containsKey(meta.caption())){
                titleItems.add( new FieldTitleItem(field.getName(), meta.caption(), map.get(meta.caption())));
            }
        }
        // Stable sort by column index; if two fields share a caption, both point at the same
        // column and lookups return the one collected first, which is from the most derived class.
        Collections.sort(titleItems, new Comparator<FieldTitleItem>() {
            @Override
            public int compare(FieldTitleItem o1, FieldTitleItem o2) {
                return o1.getSort() - o2.getSort();
            }
        });
    }
    
    public static void main(String[] args) {
        System.out.println("");
    }

    @Override
    public String getTitle(int index) {
        if (titleItems == null){
            return null;
        }
        // Linear search that compares against each item's column index rather than its list
        // position.
        for (FieldTitleItem titleItem:titleItems) {
            if (titleItem.getSort() == index){
                return titleItem.getTitle();
            }
        }
        return null;
    }

    @Override
    public String getFieldName(int index) {
        if (titleItems == null){
            return null;
        }
        for (FieldTitleItem titleItem:titleItems){
            if (titleItem.getSort() == index){
                return titleItem.getField();
            }
        }
        return null;
    }
}
