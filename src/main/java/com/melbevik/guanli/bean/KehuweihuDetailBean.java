/*
 * Holds one customer: a status pair, then data with the customer's fields and a list of
 * maintenance entries. Each MaintainInfoBean repeats cust_name, address and mobile beside its own
 * create_time and realname. Every field is a string or a list and is stored as given, so unset
 * values stay null.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of customer/SysGetCustomerMaintainInfo: the customer and its maintenance log
 * (the key maintainInfo is camelCase).
 */
public class KehuweihuDetailBean {

    private int recode;
    private String reinfo;
    /**
     * Null until set; both the customer fields and the log are reached through it.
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

        private String cust_name;
        private String create_time;
        private String address;
        private String mobile;
        /**
         * Only the level's name is kept; there is no level_id, unlike KehuweihuListBean.
         */
        private String level_name;
        private String realname;
        /**
         * Null until set, so a customer with no log and an unset field both need a check before
         * iterating.
         */
        private List<MaintainInfoBean> maintainInfo;

        public String getCust_name() {
            return cust_name;
        }

        public void setCust_name(String cust_name) {
            this.cust_name = cust_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getLevel_name() {
            return level_name;
        }

        public void setLevel_name(String level_name) {
            this.level_name = level_name;
        }

        public String getRealname() {
            return realname;
        }

        public void setRealname(String realname) {
            this.realname = realname;
        }

        public List<MaintainInfoBean> getMaintainInfo() {
            return maintainInfo;
        }

        public void setMaintainInfo(List<MaintainInfoBean> maintainInfo) {
            this.maintainInfo = maintainInfo;
        }

        /**
         * Each entry carries its own copies of name, address and mobile, so it can be shown
         * without the outer DataBean.
         */
        public static class MaintainInfoBean {

            /**
             * Unparsed text, like every time field in these beans.
             */
            private String create_time;
            private String cust_name;
            private String address;
            private String mobile;
            /**
             * The person tied to this one entry, read separately from the outer realname.
             */
            private String realname;

            public String getCreate_time() {
                return create_time;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getCust_name() {
                return cust_name;
            }

            public void setCust_name(String cust_name) {
                this.cust_name = cust_name;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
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
