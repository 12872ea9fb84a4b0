package com.galnonor.common;

/**
 * Relative path suffixes for controller mappings. Each is appended to a module base path, so
 * renaming one breaks every client that calls that action.
 */
public class BaseURL {
	//分页初始化
	public static final String PAGEINIT="/init";
	//查询 查询前使用初始化得到的查询条件
	public static final String QUERY="/query";
	//明细查询 查询前使用初始化得到的查询条件
	public static final String QUERY_DETAIL = "/query/detail";
	//新增
	public static final String ADD="/add";
	//修改
	public static final String UPDATE="/update";
	//删除
	public static final String DELETE="/delete";
	//获得帮助信息
	public static final String HELP = "/help";
	//注册
	public static final String REGISTER="/register";
	//状态修改
	public static final String SETQT="/record/qt"; //record后面跟recordid
	//根据主键获取对象
	public static final String GET="/get";
	//获取明细
	public static final String DETAILS="/details";
	//获取下步操作信息
	public static final String WFNEXTINFO="/wfnextinfo";
	//获取节点流程信息
	public static final String WFNODEINFO="/wfnodeinfo";
	//提交电子档案
	public static final String WFGO="/wfgo";
	//退回电子档案
	public static final String WFGOBACK="/wfgoback";
	//撤回电子档案
	public static final String WFPULLBACK="/wfpullback";
	//转移电子档案办理人
	public static final String WFTRANSFER="/wftransfer";
	//维护流程权限	
	public static final String WFMANAGE="/wfmanage";
	//导出
	public static final String EXPORT = "/export";
}
