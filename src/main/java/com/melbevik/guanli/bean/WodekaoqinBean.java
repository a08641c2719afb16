/*
 * Holds a response whose data combines team_id and user_id, kept as strings, with nine int
 * counters such as attendance_num_count, rest_num_count, late_count, lack_count and leave_count.
 * Each accessor is a plain pass-through with no validation, so an unset counter reads 0 and an
 * unset id reads null. The counters are independent fields, and nothing here computes one from the
 * others.
 */
package com.melbevik.guanli.bean;

public class WodekaoqinBean {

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

    public static class DataBean {

        /**
         * team_id and user_id are strings here, while TichengguizeBean.DataBean keeps team_id as
         * an int. Comparing the two needs a conversion such as Integer.parseInt, which throws
         * NumberFormatException on non-numeric text and on null.
         */
        private String team_id;
        private String user_id;
        /**
         * attendance_num_count and rest_num_count are stored beside the other counters and are not
         * derived from them. A caller must not assume they add up to any total.
         */
        private int attendance_num_count;
        private int rest_num_count;
        private int late_count;
        private int early_leave_count;
        private int lack_count;
        private int absenteeism_count;
        private int out_work_count;
        private int supply_count;
        /**
         * A missing counter and a real zero look the same, because both read 0. Any average or
         * rate a caller builds from these counters must guard against a zero divisor.
         */
        private int leave_count;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getTeam_id() {
            return team_id;
        }

        public void setTeam_id(String team_id) {
            this.team_id = team_id;
        }

        public int getAttendance_num_count() {
            return attendance_num_count;
        }

        public void setAttendance_num_count(int attendance_num_count) {
            this.attendance_num_count = attendance_num_count;
        }

        public int getRest_num_count() {
            return rest_num_count;
        }

        public void setRest_num_count(int rest_num_count) {
            this.rest_num_count = rest_num_count;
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
    }
}
