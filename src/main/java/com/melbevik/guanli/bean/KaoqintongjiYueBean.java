/*
 * Like KaoqintongjiRiBean, holds a response with a recode int, a reinfo string and one DataBean of
 * int counters. Its DataBean has eight counters, adding lack_count, absenteeism_count and
 * supply_count, and it has no work, off-work, early-arrival or overtime counts. Its accessors
 * store and return values unchanged, with no checks.
 */
package com.melbevik.guanli.bean;

public class KaoqintongjiYueBean {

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
     * An unset counter reads 0. Any rate a caller derives, for example absenteeism_count divided
     * by user_count, must first guard against user_count being 0, where int division would throw.
     */
    public static class DataBean {

        private int user_count;
        private int late_count;
        private int early_leave_count;
        private int lack_count;
        private int absenteeism_count;
        private int out_work_count;
        private int supply_count;
        /**
         * The eight counters are independent: for example, late_count 3 and early_leave_count 2 do
         * not force any other field to 5, because nothing here totals them.
         */
        private int leave_count;

        public int getLate_count() {
            return late_count;
        }

        public void setLate_count(int late_count) {
            this.late_count = late_count;
        }

        public int getEarly_leave_count() {
            return early_leave_count;
        }

        public void setEarly_leave_count(int early_leave_count) {
            this.early_leave_count = early_leave_count;
        }

        public int getLack_count() {
            return lack_count;
        }

        public void setLack_count(int lack_count) {
            this.lack_count = lack_count;
        }

        public int getAbsenteeism_count() {
            return absenteeism_count;
        }

        public void setAbsenteeism_count(int absenteeism_count) {
            this.absenteeism_count = absenteeism_count;
        }

        public int getOut_work_count() {
            return out_work_count;
        }

        public void setOut_work_count(int out_work_count) {
            this.out_work_count = out_work_count;
        }

        public int getSupply_count() {
            return supply_count;
        }

        public void setSupply_count(int supply_count) {
            this.supply_count = supply_count;
        }

        public int getLeave_count() {
            return leave_count;
        }

        public void setLeave_count(int leave_count) {
            this.leave_count = leave_count;
        }

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }
    }
}
