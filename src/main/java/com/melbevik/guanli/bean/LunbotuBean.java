/*
 * Carries a result code, a message and a list of entries that each hold only an image string; the
 * class just stores and returns what it is given.
 */
package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of carousel/index: the banner images.
 */
public class LunbotuBean {

    private int recode;
    private String reinfo;
    /**
     * Stays null until setData runs, so a caller must check for null before iterating.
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

    public static class DataBean {

        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
