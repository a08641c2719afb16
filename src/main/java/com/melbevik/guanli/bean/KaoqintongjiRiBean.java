/*
 * Holds a response with a recode int, a reinfo string and one DataBean of nine int counters, among
 * them user_count, work_count, late_count, leave_count and overtime_count. Each accessor is a
 * plain pass-through with no validation. An unset counter reads 0, so a missing value cannot be
 * told apart from a real zero. The counters are independent fields, and none of them is computed
 * from the others.
 */
package com.melbevik.guanli.bean;

public class KaoqintongjiRiBean {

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
     * Nothing here requires the counters to sum to user_count or to stay non-negative. Any ratio a
     * caller computes, such as late_count over user_count, must handle user_count being 0, where
     * int division would throw ArithmeticException.
     */
    public static class DataBean {

        private int out_work_count;
        private int work_count;
        private int off_work_count;
        private int late_count;
        private int leave_count;
        private int early_leave_count;
        private int early_arrive_count;
        private int overtime_count;
        /**
         * user_count is declared last but its accessors come first. The order of declaration has
         * no effect on how the fields are read or written.
         */
        private int user_count;

        public int getUser_count() {
            return user_count;
        }

        public void setUser_count(int user_count) {
            this.user_count = user_count;
        }

        public int getWork_count() {
            return work_count;
        }

        public void setWork_count(int work_count) {
            this.work_count = work_count;
        }

        public int getOff_work_count() {
            return off_work_count;
        }

        public void setOff_work_count(int off_work_count) {
            this.off_work_count = off_work_count;
        }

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

        public int getOut_work_count() {
            return out_work_count;
        }

        public void setOut_work_count(int out_work_count) {
            this.out_work_count = out_work_count;
        }

        public int getEarly_arrive_count() {
            return early_arrive_count;
        }

        public void setEarly_arrive_count(int early_arrive_count) {
            this.early_arrive_count = early_arrive_count;
        }

        public int getOvertime_count() {
            return overtime_count;
        }

        public void setOvertime_count(int overtime_count) {
            this.overtime_count = overtime_count;
        }

        public int getLeave_count() {
            return leave_count;
        }

        public void setLeave_count(int leave_count) {
            this.leave_count = leave_count;
        }

    }
}
