/*
 * Stores a result code, a message and one nested record with a display name and an image string,
 * which the getters return unchanged.
 */
package com.melbevik.guanli.bean;

/**
 * Response of user/SysGetUserInfo: the user's name and avatar.
 */
public class PersonInfoBean {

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

    /**
     * Static nested class, so it can be constructed on its own without an enclosing PersonInfoBean
     * instance.
     */
    public static class DataBean {

        private String realname;
        private String image;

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
    }
}
