/*
 * One selectable MSC configuration entry: a name, a parameter value, a selection flag and an int
 * mscConfigImgRes.
 */
package com.iflytek.itma.customer.ui.my.bean;

public class MachineMscSetBean {
    public String mscConfigName;//配置项名称
    public String mscConfigParam;//配置项
    public boolean isSelected;//是否选中
    public int mscConfigImgRes;
}
