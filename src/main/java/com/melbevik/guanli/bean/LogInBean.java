/*
 * Holds the login reply as plain fields: a numeric result code, a message, and one nested record
 * with the user's id, name and email. Nothing is computed; every getter returns the stored field
 * and every setter replaces it.
 */
package com.melbevik.guanli.bean;

/**
 * Response of index/userLogin: the user who logged in.
 */
public class LogInBean {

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
         * id is a String here, while several other beans in this package type their ids as int.
         */
        private String id;
        private String username;
        private String email;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }
}
