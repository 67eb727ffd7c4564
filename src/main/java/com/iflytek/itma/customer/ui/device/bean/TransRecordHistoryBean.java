/*
 * Holds one page of translation history and converts its records into TranslateInfoBean objects.
 */
package com.iflytek.itma.customer.ui.device.bean;

import com.iflytek.itma.customer.ui.home.bean.TranslateInfoBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 历史翻译记录
 */
public class TransRecordHistoryBean {
    public int total; //     翻译历史数量
    public int pages;  //  分页数量
    public List<TransRecordHistory> dataList; //  翻译历史列表

    /**
     * Returns null, not an empty list, when dataList is null or empty; otherwise one
     * TranslateInfoBean per record, in the same order.
     */
    public List<TranslateInfoBean> formatTranslateBeanList() {
        List<TranslateInfoBean> translateBeans = null;
        if (dataList != null && !dataList.isEmpty()) {
            translateBeans = new ArrayList<>();
            for (TransRecordHistory info : dataList) {
                // Only a source language exactly equal to "zh" gives side 1; any other value, null
                // included, gives side 2.
                int side = "zh".equals(info.srcLang) ? 1 : 2;
                TranslateInfoBean infoBean = new TranslateInfoBean(info.id, 1,
                        side, info.srcLang, info.targetLang,
                        info.srcText, info.targetText, info.transTime, info.sessionId);
                translateBeans.add(infoBean);
            }
        }
        return translateBeans;
    }


    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default time
     * zone; a null millSec throws when it is unboxed.
     */
    private String transferLongToDate(String dateFormat, Long millSec) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    public static class TransRecordHistory {
        public String id;
        public String srcLang;
        public String deviceID; // 设备ID
        public String targetLang;// 目标语言
        public String sessionId; // 会话id
        public String srcText;
        public String targetText;
        public String transTime;
    }
}
