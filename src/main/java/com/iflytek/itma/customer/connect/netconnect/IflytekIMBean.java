/*
 * Holds the parsed answer of the IM account status query through plain getters and setters: a code
 * string, and a result whose rows each carry a status string. Nothing here checks the code or the
 * status, so callers compare them.
 */
package com.iflytek.itma.customer.connect.netconnect;

import java.util.List;

/**
 * Answer of the IM account status query: code "0" is ok; a row with status "1" is online.
 */
public class IflytekIMBean {

    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * The rows list is null until set, and getRows returns it as set, with no empty-list default.
     */
    public static class ResultBean {
        private List<ImUserBean> rows;

        public List<ImUserBean> getRows() {
            return rows;
        }

        public void setRows(List<ImUserBean> rows) {
            this.rows = rows;
        }
    }

    public static class ImUserBean {
        private String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
