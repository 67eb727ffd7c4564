package com.iflytek.itma.customer.ui.app.bean;

/**
 * A phrase of the sentence dictionary.
 */
public class Sentence extends ListViewItemBean {
}
