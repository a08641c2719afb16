/*
 * Wraps a result code, a message and one nested record of two int counters, with plain storage and
 * no logic.
 */
package com.melbevik.guanli.bean;

/**
 * Response of index/GetAdminIndex: the counts of leave and make-up punch requests to approve.
 */
public class MainBossNumBean {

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
         * Both counters are int, so a count missing from the payload reads as 0 rather than null,
         * and a caller cannot tell an absent count from a zero count.
         */
        private int leave_count;
        private int supply_count;

        public int getLeave_count() {
            return leave_count;
        }

        public void setLeave_count(int leave_count) {
            this.leave_count = leave_count;
        }

        public int getSupply_count() {
            return supply_count;
        }

        public void setSupply_count(int supply_count) {
            this.supply_count = supply_count;
        }
    }
}
