/*
 * Carries one master entity and any number of detail entity lists for a master/detail edit. Detail
 * lists are appended through addDetail and later looked up by entity class with getDetail, which
 * finds a list through the class of its first element.
 */
package com.galnonor.common.base;

import com.galnonor.common.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑时(Master/Details)，Master及Details的数据集合
 */
public class BaseEditDataSet {
	private BaseEntity master;
	/**
	 * Each inner list is expected to hold entities of one class, since lookup inspects only
	 * element 0.
	 */
	private List<List<? extends BaseEntity>> detailList;

	public BaseEditDataSet(){
		
	}
	
	public BaseEditDataSet(BaseEntity master){
		this.master=master;
	}
	
	public BaseEntity getMaster() {
		return master;
	}
	public void setMaster(BaseEntity master) {
		this.master = master;
	}
	public List<List<? extends BaseEntity>> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<List<? extends BaseEntity>> detailList) {
		this.detailList = detailList;
	}
	
	public void addMaster(BaseEntity master){
		this.master=master;
	}
	/**
	 * The outer list is created on first use, so getDetailList stays null until a detail is added
	 * or set.
	 */
	public void addDetail(List<? extends BaseEntity> detail){
		if (this.detailList==null)
			this.detailList=new ArrayList<List<? extends BaseEntity>>();
		detailList.add(detail);
	}
	
	public List<?> getDetail(Class<? extends BaseEntity> clazz){
		if (this.detailList==null)
			return new ArrayList<>();
		for (List<?> list:this.detailList){
	    	  // The class match is exact: a subclass instance in element 0 does not match its
	    	  // superclass. Empty lists or lists with a null first element never match, and with
	    	  // two lists of the same class the first added wins.
	    	  if (list!=null&&list.size()>0&&list.get(0)!=null&&clazz!=null&&clazz.equals(list.get(0).getClass())){
	    		  return list;
	    	  }
	      }
		// A fresh empty list is returned instead of null, so callers can iterate without a check.
		return new ArrayList<>();
	}
}
