/*
 * Holds a result code, a message and one receipt record: customer name, amount, payment time, the
 * submitter's remarks, the reviewer's remarks, a payment-way string, a state string and a list of
 * picture strings. Everything is stored and returned without conversion.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of Achievement/showAchievement: one receipt.
 * pay_alway "alipay"/"wxpay"/"other"; state "0".."3".
 */
public class ZhangdanxiangqingBean {

    private int recode;
    private String reinfo;
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String cust_name;
        private String amount;
        private String pay_time;
        /**
         * submit_remarks and auditing_remarks are separate fields, and either one can be null on
         * its own.
         */
        private String submit_remarks;
        private String auditing_remarks;
        /**
         * pay_alway is matched as text; a value outside the three named in the class comment gets
         * no special handling here, so callers need a fallback branch for any other text.
         */
        private String pay_alway;
        /**
         * A String, not the int state of the leave beans, so equals("2") works but comparing it
         * with an int does not compile.
         */
        private String state;
        /**
         * Named picture rather than image as in the other beans; it is null when unset.
         */
        private List<String> picture;

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getPay_time() {
            return pay_time;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public String getSubmit_remarks() {
            return submit_remarks;
        }

        public void setSubmit_remarks(String submit_remarks) {
            this.submit_remarks = submit_remarks;
        }

        public String getAuditing_remarks() {
            return auditing_remarks;
        }

        public void setAuditing_remarks(String auditing_remarks) {
            this.auditing_remarks = auditing_remarks;
        }

        public String getPay_alway() {
            return pay_alway;
        }

        public void setPay_alway(String pay_alway) {
            this.pay_alway = pay_alway;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public List<String> getPicture() {
            return picture;
        }

        public void setPicture(List<String> picture) {
            this.picture = picture;
        }
    }
}
