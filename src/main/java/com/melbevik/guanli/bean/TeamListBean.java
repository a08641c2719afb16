/*
 * Carries a result code, a message and a list of team entries, each with an int team id, a team
 * name, a coding string and an int state.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of team/SysGetTeam: the user's teams and the state of membership in each.
 */
public class TeamListBean {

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

        private int team_id;
        private String team;
        /**
         * coding is kept as a String, so leading zeros or letters in it survive because the field
         * is never converted to a number here.
         */
        private String coding;
        /**
         * int, reading 0 when absent; the meaning of each value is not defined in this class.
         */
        private int state;

        public int getTeam_id() {
            return team_id;
        }

        public void setTeam_id(int team_id) {
            this.team_id = team_id;
        }

        public String getTeam() {
            return team;
        }

        public void setTeam(String team) {
            this.team = team;
        }

        public String getCoding() {
            return coding;
        }

        public void setCoding(String coding) {
            this.coding = coding;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
