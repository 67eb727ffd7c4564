/*
 * Holds two lists of read-aloud scripts, a system list and a customer list, whose entries are
 * compared and hashed by txtId alone.
 */
package com.iflytek.itma.customer.ui.device.bean;

import java.io.Serializable;
import java.util.List;

public class ManuScriptContentBean {

    public List<ManuScriptBean> systemList;
    public List<ManuScriptBean> customerList;

    public static class ManuScriptBean implements Serializable {
        public static final int ERROR_CODE_NO_NET = -1;

        public int id;
        public String sn;
        public String txtContent;//朗读内容
        public int txtId;
        public String txtName;//朗读名称
        /**
         * Language is "zh" until something assigns another value.
         */
        public String language = "zh";
        public int txtSize;

        public boolean isPlaying;
        public int errorCode;
        public int type;

        public ManuScriptBean() {
        }

        /**
         * Copies another entry under a new type but leaves txtContent empty and errorCode at 0, so
         * the script text itself is not carried over.
         */
        public ManuScriptBean(ManuScriptBean info, int type) {
            this.id = info.id;
            this.sn = info.sn;
            this.txtContent = "";
            this.txtId = info.txtId;
            this.txtName = info.txtName;
            this.language = info.language;
            this.txtSize = info.txtSize;
            this.isPlaying = info.isPlaying;
            this.type = type;
        }

        /**
         * Two entries with the same txtId are equal whatever their other fields, so a set keeps
         * only one entry per txtId.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ManuScriptBean that = (ManuScriptBean) o;
            return txtId == that.txtId;
        }

        @Override
        public int hashCode() {
            return txtId;
        }

    }

}
