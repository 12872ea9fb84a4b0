/*
 * Carries the context for starting a workflow instance: process, instance and definition
 * identifiers, the delegating and delegated users, the current user, the originating Content, and
 * a set of expression variables. Each variable added through addVar is written under a lowercase
 * key into both the Formula evaluator and varMap, so the two stay in step only while every
 * addition goes through addVar. The constructor builds both stores first and then seeds four
 * variables: server date, server datetime, current user id and current user name. Replacing
 * formula or varMap through their setters afterwards breaks that pairing.
 */
package com.galnonor.common.wf.model;

import com.galnonor.common.Formula;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.UserInfoUtil;

import java.util.HashMap;

/**
 * 实例信息，用于流程实例化时传入变量等信息
 */
public class InstInfo {
    /*
     * 流程ID
     */
    private String wfid;
    /*
     * 流程实例ID
     */
    private String wfInstid;
    /*
     * 流程定义ID
     */
    private String wfpid;
    /*
     * 流程定义名称
     */
    private String wfpname;
    /*
     * 当前流程委托者ID
     */
    private String wfWUserid;
    /*
     * 当前流程委托者姓名
     */
    private String wfWUserName;
    /*
     * 当前流程被委托者ID
     */
    private String wfHUserid;
    /*
     * 当前流程被委托者姓名
     */
    private String wfHUserName;
    /*
     * 当前用户ID
     */
    private String userid;
    /*
     * 当前用户名称
     */
    private String userName;
    /*
     * 流程发起原始信息
     */
    private Content content;
    /*
     * 相关表达式变量
     */
    private HashMap<String, Object> varMap;
    /*
     * 表达式计算实例
     */
    private Formula formula;

    /**
     * The values are read once, at construction, so an instance kept for a long time keeps the
     * date and user it was created with.
     */
    public InstInfo() {
        // Must run before the addVar calls below, since addVar dereferences both formula and
        // varMap; moving it later would throw NullPointerException.
        formula = new Formula();
        // 变量都用小写
        varMap = new HashMap<String, Object>();
        // The keys end up as "serverdate", "serverdatetime", "userid" and "username"; addVar
        // lowercases them again, so the toLowerCase here changes nothing.
        this.addVar("serverDate".toLowerCase(), DateUtils.getDate());
        this.addVar("serverDatetime".toLowerCase(), DateUtils.getDateTime());
        // This "userid" variable is filled from UserInfoUtil, independently of the userid field,
        // which the constructor leaves null.
        this.addVar("userid".toLowerCase(), UserInfoUtil.getUserId());
        this.addVar("username".toLowerCase(), UserInfoUtil.getUserName());
    }

    public Formula getFormula() {
        return formula;
    }

    /**
     * Replaces the evaluator without carrying over varMap, so the four seeded variables and any
     * added earlier are absent from the new Formula until re-added through addVar.
     */
    public void setFormula(Formula formula) {
        this.formula = formula;
    }

    /**
     * 获取流程ID
     * 
     * @return 流程ID
     */
    public String getWfid() {
        return wfid;
    }

    /**
     * 设置流程ID
     * 
     * @param wfid
     *            流程ID
     */
    public void setWfid(String wfid) {
        this.wfid = wfid;
    }

    /**
     * 获取流程实例ID
     * 
     * @return 流程实例ID
     */
    public String getWfInstid() {
        return wfInstid;
    }

    /**
     * 设置流程实例ID
     * 
     * @param wfInstid
     *            wfInstid
     */
    public void setWfInstid(String wfInstid) {
        this.wfInstid = wfInstid;
    }

    /**
     * 获取流程定义ID
     * 
     * @return 流程定义ID
     */
    public String getWfpid() {
        return wfpid;
    }

    /**
     * 设置流程定义ID
     * 
     * @param wfpid
     *            流程定义ID
     */
    public void setWfpid(String wfpid) {
        this.wfpid = wfpid;
    }

    /**
     * 获取流程定义名称
     * 
     * @return 流程定义名称
     */
    public String getWfpname() {
        return wfpname;
    }

    /**
     * 设置流程定义名称
     * 
     * @param wfpname
     *            流程定义名称
     */
    public void setWfpname(String wfpname) {
        this.wfpname = wfpname;
    }

    /**
     * 获取委托者ID
     * 
     * @return 委托者ID
     */
    public String getWfWUserid() {
        return wfWUserid;
    }

    /**
     * 设置委托者ID
     * 
     * @param wfWUserid
     *            委托者ID
     */
    public void setWfWUserid(String wfWUserid) {
        this.wfWUserid = wfWUserid;
    }

    /**
     * 获取委托者姓名
     * 
     * @return 委托者姓名
     */
    public String getWfWUserName() {
        return wfWUserName;
    }

    /**
     * 设置委托者姓名
     * 
     * @param wfWUserName
     *            委托者姓名
     */
    public void setWfWUserName(String wfWUserName) {
        this.wfWUserName = wfWUserName;
    }

    /**
     * 获取被委托者ID
     * 
     * @return 被委托者ID
     */
    public String getWfHUserid() {
        return wfHUserid;
    }

    /**
     * 设置被委托者ID
     * 
     * @param wfHUserid
     *            被委托者ID
     */
    public void setWfHUserid(String wfHUserid) {
        this.wfHUserid = wfHUserid;
    }

    /**
     * 获取被委托者姓名
     * 
     * @return 被委托者姓名
     */
    public String getWfHUserName() {
        return wfHUserName;
    }

    /**
     * 设置被委托者姓名
     * 
     * @param wfHUserName
     *            被委托者姓名
     */
    public void setWfHUserName(String wfHUserName) {
        this.wfHUserName = wfHUserName;
    }

    /**
     * 获取用户ID
     * 
     * @return 用户ID
     */
    public String getUserid() {
        return userid;
    }

    /**
     * 设置用户ID
     * 
     * @param userid
     *            用户ID
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * 获取用户名称
     * 
     * @return 用户名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置用户名称
     * 
     * @param userName
     *            用户名
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取发起原始信息
     * 
     * @return 原始信息来源信息
     */
    public Content getContent() {
        return content;
    }

    /**
     * 设置发起原始信息
     * 
     * @param content
     *            发起原始信息
     */
    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Both stores get the lowercased name, so "UserName" and "username" address the same entry and
     * the later call overwrites the earlier value in varMap. A null varName throws at the first
     * toLowerCase, before either store is touched.
     */
    public void addVar(String varName, Object varValue) {
        formula.addVar(varName.toLowerCase(), varValue);
        varMap.put(varName.toLowerCase(), varValue);
    }

    /**
     * Returns the live map; entries put into it directly skip the Formula and the lowercase rule.
     */
    public HashMap<String, Object> getVarMap() {
        return varMap;
    }

    /**
     * Does not touch formula, so variables in the new map are not available to it.
     */
    public void setVarMap(HashMap<String, Object> varMap) {
        this.varMap = varMap;
    }

}
