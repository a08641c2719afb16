/*
 * Holds a response made of a recode int, a reinfo string and a data object. That data object
 * carries a day_punch_num count and a list of PunchInfoBean entries, each with a time string, an
 * address string and three int fields. Every getter returns its field as stored, and every setter
 * overwrites it without checks. Unset ints therefore read 0 and unset objects read null.
 */
package com.melbevik.guanli.bean;

import java.util.List;

public class DakajiluBean {

    private int recode;
    private DataBean data;
    private String reinfo;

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
     * Callers of getPunch_info must allow for null when the list was never set. day_punch_num is
     * stored on its own and is not derived from the list size, so the two can differ.
     */
    public static class DataBean {

        private int day_punch_num;
        private List<PunchInfoBean> punch_info;

        public int getDay_punch_num() {
            return day_punch_num;
        }

        public void setDay_punch_num(int day_punch_num) {
            this.day_punch_num = day_punch_num;
        }

        public List<PunchInfoBean> getPunch_info() {
            return punch_info;
        }

        public void setPunch_info(List<PunchInfoBean> punch_info) {
            this.punch_info = punch_info;
        }

        public static class PunchInfoBean {

            private String punch_time;
            private String punch_address;
            private int is_out_pubch;
            private int is_work;
            /**
             * punch_time_str is an int while punch_time is a String. The two are stored
             * independently, and nothing here keeps them in step.
             */
            private int punch_time_str;

            public int getPunch_time_str() {
                return punch_time_str;
            }

            public void setPunch_time_str(int punch_time_str) {
                this.punch_time_str = punch_time_str;
            }

            public String getPunch_time() {
                return punch_time;
            }

            public void setPunch_time(String punch_time) {
                this.punch_time = punch_time;
            }

            public String getPunch_address() {
                return punch_address;
            }

            public void setPunch_address(String punch_address) {
                this.punch_address = punch_address;
            }

            public int getIs_out_pubch() {
                return is_out_pubch;
            }

            public void setIs_out_pubch(int is_out_pubch) {
                this.is_out_pubch = is_out_pubch;
            }

            public int getIs_work() {
                return is_work;
            }

            public void setIs_work(int is_work) {
                this.is_work = is_work;
            }
        }
    }
}
