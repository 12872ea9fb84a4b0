/*
 * Bean for one component definition: four identifying strings plus arrays of Module menus,
 * ModuleParams and ModuleTymk entries.
 */
package com.galnonor.common.module;

/**
 * 组件：一个 module.xml 的定义
 */
public class ModuleComponent {
	//组件ID
	private String id;
	//组件名称
	private String name;
	//助记符
	private String zjm;
	//版本
	private String version;
	//功能菜单
	private Module[] menus;
	//参数
	private ModuleParams[] param;
	//停用功能
	private ModuleTymk[] tymks;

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

	public String getZjm() {
		return zjm;
	}

	public void setZjm(String zjm) {
		this.zjm = zjm;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * The three arrays start null and are returned and stored as the same references, so changing
	 * an element obtained through a getter changes this component.
	 */
	public Module[] getMenus() {
		return menus;
	}

	public void setMenus(Module[] menus) {
		this.menus = menus;
	}

	public ModuleParams[] getParam() {
		return param;
	}

	public void setParam(ModuleParams[] param) {
		this.param = param;
	}

	public ModuleTymk[] getTymks() {
		return tymks;
	}

	public void setTymks(ModuleTymk[] tymks) {
		this.tymks = tymks;
	}
}
