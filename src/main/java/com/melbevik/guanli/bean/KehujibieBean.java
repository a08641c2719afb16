/*
 * Holds the customer levels as a status pair and a flat list of id and level_name pairs, read and
 * written with no checks.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of customer/SysGetCustomerType: the customer levels.
 */
public class KehujibieBean {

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
         * Reads 0 when never set, so a zero id is ambiguous.
         */
        private int id;
        /**
         * The same field name level_name appears on KehuweihuListBean and KehuweihuDetailBean
         * entries.
         */
        private String level_name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }
    }
}
