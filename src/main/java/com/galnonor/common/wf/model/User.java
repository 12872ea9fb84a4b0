/*
 * Plain bean of six Strings, each null until set, with no checks on type, condition or the Y/N
 * flags.
 */
package com.galnonor.common.wf.model;

/**
 * 节点处理人定义（类型见 WFConst：1-指定人 2-角色 3-人组 4-变量 5-默认用户 6-直属上级），
 * 也用作查询返回的用户（id、name）
 */
public class User {
    /*
     * 用户ID（或角色、人组、变量ID）
     */
    private String id;
    /*
     * 名称
     */
    private String name;
    /*
     * 类型
     */
    private String type;
    /*
     * 条件表达式，为空时成立
     */
    private String condition;
    /*
     * 是否强制，Y/N
     */
    private String mustSelect;
    /*
     * 是否默认选中，Y/N
     */
    private String defaultSelect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * type is kept as text; this class neither maps it to handler kinds nor validates it.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    /**
     * The flag is a String, so callers compare it to Y or N text and must handle null when it is
     * unset.
     */
    public String getMustSelect() {
        return mustSelect;
    }

    public void setMustSelect(String mustSelect) {
        this.mustSelect = mustSelect;
    }

    /**
     * Uses the same Y/N String form as mustSelect; nothing here ties the two flags together.
     */
    public String getDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(String defaultSelect) {
        this.defaultSelect = defaultSelect;
    }
}
