/*
 * Holds a flow definition: a title, a url, a userid, and two ordered lists that addNode and
 * addVariant append to, one of Node objects from this package and one of Variant objects.
 */
package com.galnonor.common.wf.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程定义内容：由 Digester 从流程 XML 或由 JSON 定义构建
 */
public class Content {
    /*
     * 标题（可含 :参数名）
     */
    private String title;
    /*
     * 链接地址（可含 :参数名）
     */
    private String url;
    /*
     * 流程管理员
     */
    private String userid;
    /*
     * 节点列表
     */
    private List<Node> nodelist = new ArrayList<Node>();
    /*
     * 变量列表
     */
    private List<Variant> varList = new ArrayList<Variant>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Returns the live list, so edits made through it change this content.
     */
    public List<Node> getNodelist() {
        return nodelist;
    }

    /**
     * Replaces the whole list; passing null makes a later addNode throw NullPointerException.
     */
    public void setNodelist(List<Node> nodelist) {
        this.nodelist = nodelist;
    }

    public List<Variant> getVarList() {
        return varList;
    }

    public void setVarList(List<Variant> varList) {
        this.varList = varList;
    }

    /**
     * Appends at the end, so list order follows the order of calls.
     */
    public void addNode(Node node) {
        nodelist.add(node);
    }

    public void addVariant(Variant variant) {
        varList.add(variant);
    }
}
