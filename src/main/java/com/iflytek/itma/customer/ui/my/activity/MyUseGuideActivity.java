package com.iflytek.itma.customer.ui.my.activity;

/**
 * 使用引导：与帮助页相同（两张引导图，点击翻页）
 */
public class MyUseGuideActivity extends MyHelperActivity {
}
