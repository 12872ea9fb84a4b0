/*
 * Gathers shared constants: keys for JSON query results such as totals, record lists and field
 * sets, markers for master versus detail records, session user fields, paging parameters and
 * workflow parameters and states. Nested classes group the keys by topic, so callers write
 * Constants.UserInfo.USERID and so on.
 */
package com.galnonor.common;

public class Constants {
	/**
	 * Evaluates to 24*60*60 = 86400, which is one day when read as seconds.
	 */
	public static final int SESSION_TIMEOUT=24*60*60;
	/**
	 * Read once from the JVM line.separator property when the class loads, so it is "\n" on
	 * Unix-like hosts and "\r\n" on Windows.
	 */
	public final static String C_CRLF = System.getProperty("line.separator"); 
	public final static String GO = "GO";
	//默认应用服务名称
	public final static String DEFAULT_APLICATION_NAME ="示例应用";

	/**
	 * 此常量用于标注实体对象是为主（头）单据，以有别于明细单据对象
	 */
	public final static String MASTER="master";

	/**
	 * 这个常量标注某实体对象是明细（细）单据，以有别于主（头）单据对象
	 */
	public final static String DETAILS="details";
	/**
	 * 实体对象的主键
	 */
	public final static String ID="id";

	/**
	 * 实体对象的EXTEND属性，此属性为扩展字段。
	 */
	public final static String EXTEND="extend";
	/**
	 * 查询结果对应记录数 JSON对象标识
	 */
	public final static String RECORDCOUT="total";
	/**
	 * 查询结果对应记录集 JSON对象标识
	 */
	public final static String RECORDS="records";
	public final static String DATA="data";
	
	/**
	 * 字段集合 JSON对象标识
	 */
	public final static String FILEDS="fields";
	/**
	 * 子表记录集对象
	 */
	public final static String DETAIL_RECORDS = "detailRecords";
	
	public final static String RESOUCE_FILE_MODULE = "module.xml";
	
	/**
	 * 环境相关参数
	 */
	public final static String PROFILES = "profiles";
	//超级用户ID
	public final static String SUPERUSERID = "SUPERUSER";
	//超级用户名称
	public final static String SUPERUSERNAME = "超级用户";
	
	/**
	 * 附件上传相关
	 */
	public static class Attach{
		//附件数量
		public final static String COUNT = "attachcount";
		//分组GroupId的meta名称
		public final static String GROUPID = "id";
	}
	
	/**
	 * 登录用户信息
	 */
	public static class UserInfo{
		/**
		 * Names the user-info entry as a whole, so its value "userinfo" differs from the top-level
		 * ID key "id" even though both constants are called ID.
		 */
		public static final String ID = "userinfo";
		public static final String USERID = "userid";
		public static final String USERNAME = "username";
		public static final String ORGNAME = "orgname";
		public static final String SUPERUSER = "superuser";
		public static final String REMOTEIP = "remoteip";
		public static final String REMOTEPORT = "remoteport";
		public static final String USERTYPE = "usertype";
		public static final String ROLES = "roles";
		public static final String LOGINTIME ="logintime"; 
		
	}
	/**
	 * 分页信息
	 */
	public static class Page{
		public static final String PAGENO = "pageno";
		public static final String ROWCOUNT ="rowcount";		
	}
	/**
	 * 电子档案流转
	 */
	public static class WorkFlow{
		public static final String NEXTINFO="nextinfo";//父参数
		public static final String OPERATE="wfoperate";//父参数
		public static final String WFID="wfid";
		public static final String WFINSTID="wfinstid";
		public static final String WFPID="wfpid";
		public static final String WFPNAME="wfpname";
		public static final String WFWUSERID="wfwuserid";//Qt=W
		public static final String WFWUSERNAME="wfwusername";
		public static final String WFHUSERID="wfhuserid";//Qt=H
		public static final String WFHUSERNAME="wfhusername";
		
		/**
		 * Single-letter state codes: W pairs with the WFWUSER keys and H with the WFHUSER keys,
		 * and A covers every state.
		 */
		public static final String STATE_WAIT="W";
		public static final String STATE_HANDLE="H";
		public static final String STATE_ALL="A";
		
		
	}
	
}
