/*
 * Holds the team join requests as a status pair and a flat list. Each entry has a String id, the
 * applicant's realname, one image string and an int state.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of Infomation/GetApplyTeamList: the requests to join the team. state 0 pending.
 */
public class HaoyoushenpiBean {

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
         * A String here, unlike the int ids in the other beans, so it cannot be compared
         * numerically without parsing.
         */
        private String id;
        private String realname;
        /**
         * A single string, not a list as in the report beans.
         */
        private String image;
        /**
         * An int defaults to 0, and 0 means pending, so an entry whose state was never set reads
         * as pending.
         */
        private int state;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
