package com.melbevik.guanli.bean;

/**
 * Response of attendance/getAdminLack (missing punch): the members counted in the month.
 * Same shape as KaoqinAbsenteeismBean.
 */
public class KaoqinLackBean extends KaoqinAbsenteeismBean {
}
