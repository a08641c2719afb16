/*
 * Models a list reply of leave requests: a result code, a message, and one entry per request with
 * the requester's name and image, leave type, start and end strings, submit time and date, and an
 * int state. Values are only stored and handed back, and none of the time strings are parsed here.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * A list of leave requests. hi is the time and ymd the date the request was made;
 * state 0 pending, 1 approved, 2 rejected; id is the leave_id.
 */
public class QingjiaListBean {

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
         * int here, whereas QingjiapizhunBean.DataBean types its id as String, so passing a list
         * entry's id to code that expects the detail type needs a conversion such as
         * String.valueOf.
         */
        private int id;
        private String realname;
        private String image;
        /**
         * hi and ymd are separate strings; joining them for display is left to the caller, and
         * either may be null.
         */
        private String hi;
        private String ymd;
        private String leave_type_name;
        private String start_time;
        private String end_time;
        /**
         * int, so an entry whose state is absent reads as 0, the same as the pending value listed
         * in the class comment.
         */
        private int state;

        public int getId() {
            return id;
        }

        public void setId(int id) {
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

        public String getHi() {
            return hi;
        }

        public void setHi(String hi) {
            this.hi = hi;
        }

        public String getYmd() {
            return ymd;
        }

        public void setYmd(String ymd) {
            this.ymd = ymd;
        }

        public String getLeave_type_name() {
            return leave_type_name;
        }

        public void setLeave_type_name(String leave_type_name) {
            this.leave_type_name = leave_type_name;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
