/*
 * Holds one page of customers as a status pair and a flat list. Each entry carries an int id,
 * name, mobile, address, creation time and both the level's name and its int id. The level name
 * can be shown as is, while level_id holds the level as a number.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of customer/SysGetCustomerMaintainList: one page of customers with their level.
 */
public class KehuweihuListBean {

    private int recode;
    private String reinfo;
    /**
     * The list sits directly under data, with no page count beside it.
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
         * Reads 0 when never set.
         */
        private int id;
        private String cust_name;
        private String mobile;
        private String address;
        private String create_time;
        /**
         * level_name and level_id are set separately, and nothing here checks that they agree.
         */
        private String level_name;
        /**
         * An int that reads 0 if never set, so 0 cannot be told from a missing level.
         */
        private int level_id;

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

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public int getLevel_id() {
            return level_id;
        }

        public void setLevel_id(int level_id) {
            this.level_id = level_id;
        }
    }
}
