/*
 * Holds a follow-up summary and one page of entries: a status pair, then data with two counts, a
 * page count and the list. day_count and month_count are strings while page_count is an int. Each
 * ListBean has an int id, and customer name, mobile, three times and realname as strings. Nothing
 * is parsed or checked, so a caller gets null for any field not set.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of the customer follow-up lists (customer/SysGetCustomerFollowList and
 * customer/SysAdminGetCustomerFollow): today's and this month's counts, the page count and one page.
 */
public class KehugenjinListBean {

    private int recode;
    private String reinfo;
    /**
     * Null until set; counts and list are both reached through it.
     */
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
         * Counts arrive as strings, so they must be parsed before any arithmetic, and a
         * non-numeric value would fail there, not here.
         */
        private String day_count;
        private String month_count;
        /**
         * Total pages as an int; 0 if never set, which a paging loop would read as no pages at
         * all.
         */
        private int page_count;
        /**
         * Null until set, separate from page_count, so an empty list with a nonzero page_count is
         * possible.
         */
        private List<ListBean> list;

        public String getDay_count() {
            return day_count;
        }

        public void setDay_count(String day_count) {
            this.day_count = day_count;
        }

        public String getMonth_count() {
            return month_count;
        }

        public void setMonth_count(String month_count) {
            this.month_count = month_count;
        }

        public int getPage_count() {
            return page_count;
        }

        public void setPage_count(int page_count) {
            this.page_count = page_count;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Reads 0 when never set.
             */
            private int id;
            private String cust_name;
            private String mobile;
            private String create_time;
            /**
             * follow_time and appment_time sit beside create_time; all three stay unparsed
             * strings, so comparing them needs parsing first.
             */
            private String follow_time;
            private String appment_time;
            /**
             * Held per entry, so a single page can mix entries of several people.
             */
            private String realname;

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

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getFollow_time() {
                return follow_time;
            }

            public void setFollow_time(String follow_time) {
                this.follow_time = follow_time;
            }

            public String getAppment_time() {
                return appment_time;
            }

            public void setAppment_time(String appment_time) {
                this.appment_time = appment_time;
            }

            public String getRealname() {
                return realname;
            }

            public void setRealname(String realname) {
                this.realname = realname;
            }
        }
    }
}
