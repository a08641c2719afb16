package com.melbevik.guanli.bean;

/**
 * Response of Percentage/percentageList: the commission ranking, the team's sum and the user's
 * amount and place.
 * Same shape as XiaoshouyejiBean.
 */
public class TichengpaihangBean extends XiaoshouyejiBean {
}
