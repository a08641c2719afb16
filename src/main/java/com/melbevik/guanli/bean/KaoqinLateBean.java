package com.melbevik.guanli.bean;

/**
 * Response of attendance/getAdminLate (late): the members counted in the month.
 * Same shape as KaoqinAbsenteeismBean.
 */
public class KaoqinLateBean extends KaoqinAbsenteeismBean {
}
