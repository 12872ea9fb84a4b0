package com.galnonor.common.wf.model;

import java.io.Serializable;

/**
 * Serializable candidate handler for a following step; type 1 is a role and 2 a person, and
 * mustSelect and selected use "1" for yes and "0" for no, all kept as strings.
 */
public class NextUser implements Serializable {
    /**
     * Fixed serial version keeps stored or transferred instances readable across builds with
     * compatible fields.
     */
    private static final long serialVersionUID = 6055899618448328032L;
    /**
     * 流程定义ID
     */
    private String wfpId;
    /*
     * 类型 1-角色 2-人员
     */
    private String type;
    /*
     * 用户ID
     */
    private String id;
    /*
     * 用户名称
     */
    private String name;
    /*
     * 是否强制，1-是，0-否
     */
    private String mustSelect;
    /*
     * 是否选中，1-是，0-否
     */
    private String selected;

    /**
     * Field-by-field copy of all six values from the given user; strings are shared, which is safe
     * because they are immutable. A null user throws NullPointerException.
     */
    public void assign(NextUser user) {
        this.setWfpId(user.getWfpId());
        this.setType(user.getType());
        this.setId(user.getId());
        this.setName(user.getName());
        this.setMustSelect(user.getMustSelect());
        this.setSelected(user.getSelected());
    }

    /**
     * 流程定义ID
     * 
     * @return 流程定义ID
     */
    public String getWfpId() {
        return wfpId;
    }

    /**
     * 设置流程定义ID
     * 
     * @param wfpId
     *            流程定义ID
     */
    public void setWfpId(String wfpId) {
        this.wfpId = wfpId;
    }

    /**
     * 获取类型
     * 
     * @return 类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置类型
     * 
     * @param type
     *            类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取Id
     * 
     * @return Id
     */
    public String getId() {
        return id;
    }

    /**
     * 设置Id
     * 
     * @param id
     *            Id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 获取name
     * 
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * 设置name
     * 
     * @param name
     *            name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取是否必选
     * 
     * @return 是否必选
     */
    public String getMustSelect() {
        return mustSelect;
    }

    /**
     * 设置是否必选
     * 
     * @param mustSelect
     *            是否必选
     */
    public void setMustSelect(String mustSelect) {
        this.mustSelect = mustSelect;
    }

    /**
     * 获取是否选中
     * 
     * @return 是否选中
     */
    public String getSelected() {
        return selected;
    }

    /**
     * 设置是否选中
     * 
     * @param selected
     *            是否选中
     */
    public void setSelected(String selected) {
        this.selected = selected;
    }

}
