/*
 * Holds the user's customers as a status pair and a flat list of id and cust_name pairs, enough to
 * show a name and keep its id.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of customer/SysGetCustomerList: the user's customers.
 */
public class KehuListBean {

    private int recode;
    private String reinfo;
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
         * An int id that reads 0 when never set.
         */
        private int id;
        /**
         * Only the name is carried here; mobile, address and level come only in the follow-up and
         * maintenance beans.
         */
        private String cust_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }
    }
}
