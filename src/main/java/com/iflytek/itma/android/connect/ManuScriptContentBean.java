/*
 * Holds two lists of text entries and defines the entry bean, which is sent as the payload of the
 * article play commands and parsed back from incoming messages.
 */
package com.iflytek.itma.android.connect;

import java.io.Serializable;
import java.util.List;

public class ManuScriptContentBean {


    public List<ManuScriptBean> systemList;

    public List<ManuScriptBean> customerList;


    public static class ManuScriptBean implements Serializable{

        public static final int ERROR_CODE_NO_NET = -1;

        public int errorCode;

        public int id;
        public String sn;
        public String txtContent;
        public int txtId;
        public String txtName;

        /**
         * Gson builds the bean through the no-argument constructor, so a message without a
         * language key keeps "cn".
         */
        public String language = "cn";

        public int txtSize;

        public int type;
        public boolean isPlaying;//true:play status,false:stop status

        public ManuScriptBean(){}

        /**
         * Copies the entry under a new type but sets txtContent to empty, so the copy does not
         * carry the text body. errorCode is not copied and stays 0.
         */
        public ManuScriptBean(ManuScriptBean manuScriptBean,int type){
            this.id = manuScriptBean.id;
            this.sn = manuScriptBean.sn;
            this.txtContent = "";
            this.txtId = manuScriptBean.txtId;
            this.txtName = manuScriptBean.txtName;
            this.language = manuScriptBean.language;
            this.txtSize = manuScriptBean.txtSize;
            this.isPlaying = manuScriptBean.isPlaying;
            this.type = type;
        }

        /**
         * Two beans are equal whenever their txtId values match, whatever their other fields.
         * Lists and sets therefore treat a copy made by the copy constructor as the same entry,
         * and hashCode returns txtId to stay consistent with this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ManuScriptBean that = (ManuScriptBean) o;

            if (txtId != that.txtId) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return txtId;
        }
    }
}
