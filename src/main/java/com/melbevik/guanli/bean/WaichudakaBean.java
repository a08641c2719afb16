/*
 * Holds a result code, a message and one record wrapping a list of punch entries; each entry has a
 * punch time, an address, a remark, an is_arrive string and a list of image strings. Reaching an
 * entry takes getData().getDay_punch() and then an index, with a null check needed at each step.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of team/SysGetOutPunch: today's out-of-office punches.
 */
public class WaichudakaBean {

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
         * Null when unset; an empty list means the record is present but holds no punches.
         */
        private List<DayPunchBean> day_punch;

        public List<DayPunchBean> getDay_punch() {
            return day_punch;
        }

        public void setDay_punch(List<DayPunchBean> day_punch) {
            this.day_punch = day_punch;
        }

        public static class DayPunchBean {

            private String punch_time;
            private String address;
            private String remark;
            /**
             * A String rather than a boolean, so test its text with equals; the values it can take
             * are not defined here.
             */
            private String is_arrive;
            /**
             * Each punch carries its own image list, which may be null or empty.
             */
            private List<String> image;

            public String getPunch_time() {
                return punch_time;
            }

            public void setPunch_time(String punch_time) {
                this.punch_time = punch_time;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getIs_arrive() {
                return is_arrive;
            }

            public void setIs_arrive(String is_arrive) {
                this.is_arrive = is_arrive;
            }

            public List<String> getImage() {
                return image;
            }

            public void setImage(List<String> image) {
                this.image = image;
            }
        }
    }
}
