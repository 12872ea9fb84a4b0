/*
 * Holds one menu entry read from a component's module.xml. ModuleManager.addModules fills every
 * field, one Module for each menu element including nested ones, and attaches the menu's
 * operations, its print settings and an optional workflow. All menus of a component sit in one
 * flat array, and the parent link lives only in fmkid. At top level, fmkid is the root element's
 * mkid attribute, or "0" when the root has none.
 */
package com.galnonor.common.module;

public class Module {
	//功能ID
	private String mkid;
	//父功能ID
	private String fmkid;
	//功能名称
	private String mkmc;
	//URL路径
	private String url;
	//是否树形结构（C：是；F：否）
	private String flid;
	//功能页面类别
	private String page;
	//助记符
	private String zjm;
	//组件id
	private String zjid;
	//功能类型
	private String gnlx;
	//菜单排序
	private int postion;
	//功能点
	private ModuleOperate[] moduleOperates;
	//打印设置
	private ModulePrint[] modulePrints;
	//工作流配置
	private ModuleWorkFlow moduleWorkFlow;

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getFmkid() {
		return fmkid;
	}

	public void setFmkid(String fmkid) {
		this.fmkid = fmkid;
	}

	public String getMkmc() {
		return mkmc;
	}

	public void setMkmc(String mkmc) {
		this.mkmc = mkmc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Forced to "C" whenever the menu element has child menu elements; otherwise the flid
	 * attribute, or "F".
	 */
	public String getFlid() {
		return flid;
	}

	public void setFlid(String flid) {
		this.flid = flid;
	}

	/**
	 * Cleared to "" when flid is "C"; otherwise the page attribute, or "E", and this value picks
	 * the default operations.
	 */
	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getZjm() {
		return zjm;
	}

	public void setZjm(String zjm) {
		this.zjm = zjm;
	}

	public String getZjid() {
		return zjid;
	}

	public void setZjid(String zjid) {
		this.zjid = zjid;
	}

	public String getGnlx() {
		return gnlx;
	}

	public void setGnlx(String gnlx) {
		this.gnlx = gnlx;
	}

	/**
	 * 1000 when the position attribute is missing, empty or not an integer.
	 */
	public int getPostion() {
		return postion;
	}

	public void setPostion(int postion) {
		this.postion = postion;
	}

	public ModuleOperate[] getModuleOperates() {
		return moduleOperates;
	}

	public void setModuleOperates(ModuleOperate[] moduleOperates) {
		this.moduleOperates = moduleOperates;
	}

	public ModulePrint[] getModulePrints() {
		return modulePrints;
	}

	public void setModulePrints(ModulePrint[] modulePrints) {
		this.modulePrints = modulePrints;
	}

	public ModuleWorkFlow getModuleWorkFlow() {
		return moduleWorkFlow;
	}

	public void setModuleWorkFlow(ModuleWorkFlow moduleWorkFlow) {
		this.moduleWorkFlow = moduleWorkFlow;
	}
}
