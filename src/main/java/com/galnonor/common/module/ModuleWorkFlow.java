/*
 * Bean that links a workflow, given by wfid and name, to an mkid together with a state and a
 * content string; every field is a String with a plain getter and setter and starts null.
 */
package com.galnonor.common.module;

/**
 * 功能的工作流配置
 */
public class ModuleWorkFlow {
	//工作流ID
	private String wfid;
	//工作流名称
	private String name;
	//功能ID
	private String mkid;
	//状态
	private String state;
	//内容
	private String content;

	public String getWfid() {
		return wfid;
	}

	public void setWfid(String wfid) {
		this.wfid = wfid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMkid() {
		return mkid;
	}

	public void setMkid(String mkid) {
		this.mkid = mkid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
