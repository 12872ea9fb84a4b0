/*
 * Plain bean of three Strings, an id, a type and the sql text; it stores the SQL unchanged and
 * never runs it.
 */
package com.galnonor.common.wf.model;

/**
 * 流程变量定义（类型见 WFConst：1-系统变量 2-用户变量）
 */
public class Variant {
    /*
     * 变量ID
     */
    private String id;
    /*
     * 类型
     */
    private String type;
    /*
     * 取值SQL
     */
    private String sql;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }
}
