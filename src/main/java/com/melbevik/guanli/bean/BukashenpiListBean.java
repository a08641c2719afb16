/*
 * Holds the make-up punch requests awaiting approval as a status pair and a flat list of entries.
 * Each entry has the same fields as BukajiluBean's entries plus a punch_id. No validation is done,
 * so strings may be null and ints 0.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of Team/SysConGetPunchList: the make-up punch requests waiting for the approver.
 */
public class BukashenpiListBean {

    private int recode;
    private String reinfo;
    /**
     * The list sits directly under data, not inside a wrapper object as in BukajiluBean, so
     * getData() yields the entries at once.
     */
    private List<DataBean> data;

    public int getRecode() {
        return recode;
    }

    public void setRecode(int recode) {
        this.recode = recode;
    }

    public String getReinfo() {
        return reinfo;
    }

    public void setReinfo(String reinfo) {
        this.reinfo = reinfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Only these entries carry a numeric id; BukajiluBean's entries have none. It reads 0 when
         * never set.
         */
        private int punch_id;
        /**
         * A raw int; an entry whose state was never set reads 0.
         */
        private int state;
        private String date;
        private String time;
        private String remark;
        private String head_image;
        private String approval_code;
        private List<String> image;

        public int getPunch_id() {
            return punch_id;
        }

        public void setPunch_id(int punch_id) {
            this.punch_id = punch_id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getHead_image() {
            return head_image;
        }

        public void setHead_image(String head_image) {
            this.head_image = head_image;
        }

        public String getApproval_code() {
            return approval_code;
        }

        public void setApproval_code(String approval_code) {
            this.approval_code = approval_code;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }
    }
}
