package com.melbevik.guanli.utils;

import com.melbevik.guanli.bean.AddBean;

import java.util.Comparator;

/**
 * Orders contacts by their section letter, A to Z, with "#" (names that start with no letter) last.
 */
public class PinyinComparator implements Comparator<AddBean> {

    @Override
    public int compare(AddBean o1, AddBean o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
