package com.melbevik.guanli.bean;

/**
 * Response of attendance/getAdminEarlyLeave (left early): the members counted in the month.
 * Same shape as KaoqinAbsenteeismBean.
 */
public class KaoqinEarlyLeaveBean extends KaoqinAbsenteeismBean {
}
