/*
 * Holds the human translation mode and a service number. The three MODE_ values are the numbers
 * that the mode field's comment lists.
 */
package com.iflytek.itma.customer.ui.home.bean;

import java.io.Serializable;

/**
 * 人工翻译配置信息
 * 
 */
public class TransHumanConfig implements Serializable{

	public static int MODE_IP = 1;
	public static int MODE_VOIP = 2;
	public static int MODE_DISABLE = 3;
	//模式,1.ip模式,2.voip模式,3.disable
	public int mode;
	//service_number
	public String serviceNumber;

	public TransHumanConfig(int mode, String serviceNumber) {
		this.mode = mode;
		this.serviceNumber = serviceNumber;
	}
	
}
