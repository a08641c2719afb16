/*
 * Holds a response whose data is a list of DataBean rows. Each row has an int id, a start_money
 * and end_money pair of ints, a double percent, an int team_id and a create_time string. All
 * accessors store and return values unchanged.
 */
package com.melbevik.guanli.bean;

import java.util.List;

public class TichengguizeBean {

    private int recode;
    private String reinfo;
    /**
     * Unlike the other beans, data here is a list rather than a single object. It reads null until
     * it is set.
     */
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

    /**
     * Nothing here checks that start_money is below end_money or that rows do not overlap. A
     * caller matching an amount to a row must itself decide whether the bounds are inclusive.
     */
    public static class DataBean {

        private int id;
        private int start_money;
        private int end_money;
        /**
         * percent is a double while the money bounds are ints. Multiplying an int amount by it
         * yields a double, for example 5000 times 1.5 gives 7500.0, so an int result needs
         * explicit rounding.
         */
        private double percent;
        private int team_id;
        private String create_time;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStart_money() {
            return start_money;
        }

        public void setStart_money(int start_money) {
            this.start_money = start_money;
        }

        public int getEnd_money() {
            return end_money;
        }

        public void setEnd_money(int end_money) {
            this.end_money = end_money;
        }

        public double getPercent() {
            return percent;
        }

        public void setPercent(double percent) {
            this.percent = percent;
        }

        public int getTeam_id() {
            return team_id;
        }

        public void setTeam_id(int team_id) {
            this.team_id = team_id;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
