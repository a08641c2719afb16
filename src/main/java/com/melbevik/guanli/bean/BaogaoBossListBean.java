package com.melbevik.guanli.bean;

/**
 * Response of daily/SysAdminGetDaily: the team's reports, one page of them.
 * Same shape as BaogaoListBean.
 */
public class BaogaoBossListBean extends BaogaoListBean {
}
