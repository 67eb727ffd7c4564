/*
 * Singleton holding the current user's info in memory. setUserInfo stores a new MyInfoBean built
 * from its argument, and getUserInfo returns null until it has been set.
 */
package com.iflytek.itma.customer.ui.my.manager;

import com.iflytek.itma.customer.ui.my.bean.MyInfoBean;

/**
 * 用户管理类，保留用户的相关数据
 */
public class UserManager {

	public static UserManager instance = new UserManager();

	private MyInfoBean userInfo;

	public static UserManager getInstance() {
		return instance;
	}

	private UserManager() {
	}

	public MyInfoBean getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(MyInfoBean userInfo) {
		this.userInfo = new MyInfoBean(userInfo);
	}

}
