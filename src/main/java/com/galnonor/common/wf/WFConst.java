/*
 * Holds the string codes the workflow uses for approval actions, approver kinds, node kinds,
 * variable kinds and process kinds. Codes are unique only within their group; for example "1" is
 * wfGo, wfUserUser, wfNodeExecute, wfVarVariant and wfNoraml. Compare a stored value only against
 * the constants of the group its field belongs to.
 */
package com.galnonor.common.wf;

/**
 * 
* 类WFConst.java的实现描述：工作流常量
 */
public class WFConst {
	/**审批动作**/
        public static final String wfStart = "0";              //启动导入
        public static final String wfGo = "1";         //同意
        public static final String wfGoBack = "2";          //回退
        public static final String wfPullBack = "3";        //会签撤回
        public static final String wfTransfer = "4";
        public static final String wfManage = "5";          //管理者修改数据
        public static final String wfReject = "6";          //驳回

        /**
         * The action codes skip "7" and "8", so delete is "9", not the next number after reject.
         */
        public static final String wfDelete = "9";              //删除
        /**审批人类型 **/
        public static final String wfUserUser = "1";        //指定人
        public static final String wfUserRole = "2";        //指定角色
        public static final String wfUserGroup = "3";       //指定人组
        public static final String wfUserVar = "4";   //根据条件
        public static final String wfUserDefault = "5";   //默认用户
        public static final String wfUserLCSP = "6";   //直属上级
        /**
         * 节点类型
         * 
         */
        public static final String wfNodeExecute = "1";     //执行语句
        public static final String wfNodeBoolean = "2";     //返回布尔值
        /**变量类型**/
        public static final String wfVarVariant = "1";     //系统变量
        public static final String wfVarUser = "2";     //自定变量,查询返回的是工号集合，需要分隔成每个单独的工号
       
        /**过程类型**/
        public static final String  wfNoraml = "1";      //正常审批
	public static final String  wfCountersign = "2";  //会签审批
}
