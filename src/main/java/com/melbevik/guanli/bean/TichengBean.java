package com.melbevik.guanli.bean;

/**
 * One stage of a commission rule as edited on screen (not parsed from JSON).
 */
public class TichengBean {

    private String start;
    private String end;
    private String per;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getPer() {
        return per;
    }

    public void setPer(String per) {
        this.per = per;
    }
}
