/*
 * Describes one leave request in detail: a result code, a message, and a single record with type
 * name, start and end, remark, length, the owner's user id, an int state and a list of image
 * strings. Unlike the list bean, id and user_id are Strings, and data is a single object rather
 * than a list.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of leave/SysGetLeaveInfo: one leave request.
 */
public class QingjiapizhunBean {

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

        private String id;
        private String leave_type_name;
        private String start_time;
        private String end_time;
        private String remark;
        /**
         * length is a String, so any numeric use means parsing it first; a null or non-numeric
         * value would make that parse fail.
         */
        private String length;
        private String user_id;
        /**
         * The same int state as the list bean's entries; it reads 0 if absent.
         */
        private int state;
        /**
         * A list of image strings that is null when not set and may be empty, so check both cases
         * before showing pictures.
         */
        private List<String> image;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getLength() {
            return length;
        }

        public void setLength(String length) {
            this.length = length;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public List<String> getImage() {
            return image;
        }

        public void setImage(List<String> image) {
            this.image = image;
        }
    }
}
