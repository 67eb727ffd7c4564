package com.iflytek.itma.customer.ui.view;

/**
 * 对于View页面功能模块接口的抽取
 *
 */

public interface IBaseView {
    /**
     * 显示toast
     * @param message 提示文本
     */
    void showToast(String message);

    /**
     * 显示dialog
     */
    void showProgressDialog();

    /**
     *显示dialog,并显示提示信息
     */
    void showProgressDialog(String str);

    /**
     * 显示无网络错误dialog
     */
    void showNoNetWorkErrorDialog();

    /**
     * 清除Dialog
     */
    void disMissDialog();

    /**
     * 延迟结束Dialog
     */
    void dissMissDialogDelay();

}
