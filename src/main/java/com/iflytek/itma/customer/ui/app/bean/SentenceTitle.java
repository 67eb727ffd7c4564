package com.iflytek.itma.customer.ui.app.bean;

import com.iflytek.itma.customer.protocol.download.bean.AppResourceBean;

/**
 * A topic heading of the sentence dictionary.
 */
public class SentenceTitle extends AppResourceBean {
}
