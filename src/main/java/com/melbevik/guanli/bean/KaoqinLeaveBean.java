package com.melbevik.guanli.bean;

/**
 * Response of attendance/getAdminLeave (on leave): the members counted in the month.
 * Same shape as KaoqinAbsenteeismBean.
 */
public class KaoqinLeaveBean extends KaoqinAbsenteeismBean {
}
