/*
 * Mirrors the JSON of the contact list response so a JSON mapper can fill it. recode and reinfo
 * give the outcome of the call, and data nests a count of pending join requests and the member
 * rows. The class holds getters and setters only and validates nothing; fields the JSON lacks keep
 * their Java defaults (null or 0).
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of Infomation/index: the pending join requests count and the team members.
 */
public class AddressBean {

    /**
     * Outcome code of the call; reinfo holds the message text that goes with it.
     */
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

        /**
         * Wraps the single count in its own object to match the nesting of the JSON.
         */
        private ApplyTeamBean apply_team;
        /**
         * Member rows in the order the server sends them; AddBean rows are built from these.
         */
        private List<InformationBean> information;

        public ApplyTeamBean getApply_team() {
            return apply_team;
        }

        public void setApply_team(ApplyTeamBean apply_team) {
            this.apply_team = apply_team;
        }

        public List<InformationBean> getInformation() {
            return information;
        }

        public void setInformation(List<InformationBean> information) {
            this.information = information;
        }

        public static class ApplyTeamBean {

            private int count;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }
        }

        public static class InformationBean {

            /**
             * The member's numeric id, whereas AddBean keeps user_id as a String.
             */
            private int id;
            private String image;
            private String realname;
            /**
             * Holds the phone number, like the field of the same name in AddBean.
             */
            private String username;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }
        }
    }
}
