/*
 * Handles /login by storing the given userid and an optional username as session user info through
 * UserInfoUtil, then answering with what UserInfoUtil reports.
 */
package com.galnonor.example.web;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import com.alibaba.fastjson.JSON;
import com.galnonor.common.utils.MapList;
import com.galnonor.common.utils.UserInfoUtil;

/**
 * 登录：把用户信息（userid、username）放进会话
 */
@Controller
public class LoginController {

	@RequestMapping(value = "/login", produces = "application/json;charset=UTF-8")
	@ResponseBody
	public String login(@RequestParam("userid") String userid, @RequestParam(value = "username", required = false) String username) {
		MapList userinfo = new MapList();
		userinfo.put("userid", userid);
		// A missing username falls back to userid, so userid=u1 alone stores username u1.
		userinfo.put("username", username == null ? userid : username);
		UserInfoUtil.setUserInfo(userinfo);
		MapList reply = new MapList();
		reply.put("success", true);
		// Values are read back through UserInfoUtil instead of echoing the request parameters.
		reply.put("userid", UserInfoUtil.getUserId());
		reply.put("username", UserInfoUtil.getUserName());
		// The method returns a String, and produces sets its content type to UTF-8 JSON.
		return JSON.toJSONString(reply);
	}
}
