/*
 * Wraps a result code, a message and one record that pairs a total amount with a list of receipt
 * rows, each with an int id, customer name, amount, payment time and state. All money values are
 * Strings, so the total is shown as given and is not recomputed here.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of Achievement/achievementList: the sum and one page of receipts. state "1"/"2".
 */
public class ShoukuandanBean {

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
         * sum_amount arrives as a String next to the rows and is not derived from them in this
         * class; parse it before doing any arithmetic.
         */
        private String sum_amount;
        private List<ListBean> list;

        public String getSum_amount() {
            return sum_amount;
        }

        public void setSum_amount(String sum_amount) {
            this.sum_amount = sum_amount;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * An int id, unlike the String amount fields beside it.
             */
            private int id;
            private String cust_name;
            private String amount;
            private String pay_time;
            /**
             * state is a String, so check it with equals("1") and similar calls, because ==
             * compares references rather than text.
             */
            private String state;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getCust_name() {
                return cust_name;
            }

            public void setCust_name(String cust_name) {
                this.cust_name = cust_name;
            }

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getPay_time() {
                return pay_time;
            }

            public void setPay_time(String pay_time) {
                this.pay_time = pay_time;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }
}
