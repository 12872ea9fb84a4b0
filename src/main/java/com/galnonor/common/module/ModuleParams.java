/*
 * Holds one configurable parameter from a component's module.xml, filled by ModuleManager.addParam
 * from a param element's attributes. There, csid is always non-empty, because entries without it
 * are skipped. cslx and zlx default to "S", the other text fields default to "", and zjid is set
 * to the owning component's id. Components expose these records through their param array.
 */
package com.galnonor.common.module;

public class ModuleParams {
	//参数id
	private String csid;
	//参数名称
	private String csmc;
	//参数类型
	private String cslx;
	//参数说明
	private String cssm;
	//值类型
	private String zlx;
	//缺省值
	private String qsz;
	//取值集合
	private String zy;
	//取值说明
	private String qszsm;
	//组件ID
	private String zjid;

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getCsmc() {
		return csmc;
	}

	public void setCsmc(String csmc) {
		this.csmc = csmc;
	}

	public String getCslx() {
		return cslx;
	}

	public void setCslx(String cslx) {
		this.cslx = cslx;
	}

	public String getCssm() {
		return cssm;
	}

	public void setCssm(String cssm) {
		this.cssm = cssm;
	}

	public String getZlx() {
		return zlx;
	}

	public void setZlx(String zlx) {
		this.zlx = zlx;
	}


	public String getZy() {
		return zy;
	}

	public void setZy(String zy) {
		this.zy = zy;
	}

	public String getQsz() {
		return qsz;
	}

	public void setQsz(String qsz) {
		this.qsz = qsz;
	}

	public String getQszsm() {
		return qszsm;
	}

	public void setQszsm(String qszsm) {
		this.qszsm = qszsm;
	}

	public String getZjid() {
		return zjid;
	}

	public void setZjid(String zjid) {
		this.zjid = zjid;
	}

}
