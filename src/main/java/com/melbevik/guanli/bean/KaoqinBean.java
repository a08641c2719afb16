package com.melbevik.guanli.bean;

import java.util.List;

/**
 * Response of the attendance/get* detail lists of one user (getLate, getLack, ...): each entry a
 * preformatted line of text.
 */
public class KaoqinBean {

    private int recode;
    private String reinfo;
    private List<String> data;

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

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
