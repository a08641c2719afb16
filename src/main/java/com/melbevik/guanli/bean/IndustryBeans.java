/*
 * Holds the industry choices: a status pair, then data wrapping a list of IndustryBean, each
 * holding a single string. The name industry appears at three levels, so getIndustry() returns a
 * list on DataBean but a String on IndustryBean.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of index/industry: the industries offered when a team is created.
 */
public class IndustryBeans {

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
         * Null until set, so check it before listing the choices.
         */
        private List<IndustryBean> industry;

        public List<IndustryBean> getIndustry() {
            return industry;
        }

        public void setIndustry(List<IndustryBean> industry) {
            this.industry = industry;
        }

        public static class IndustryBean {

            /**
             * The only field on each choice; there is no id.
             */
            private String industry;

            public String getIndustry() {
                return industry;
            }

            public void setIndustry(String industry) {
                this.industry = industry;
            }
        }
    }
}
