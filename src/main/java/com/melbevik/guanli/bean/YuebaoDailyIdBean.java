package com.melbevik.guanli.bean;

/**
 * Response of daily/SysGetDailyId for a monthly report: the saved draft of the month, if any.
 * Same shape as ZhoubaoDailyIdBean.
 */
public class YuebaoDailyIdBean extends ZhoubaoDailyIdBean {
}
