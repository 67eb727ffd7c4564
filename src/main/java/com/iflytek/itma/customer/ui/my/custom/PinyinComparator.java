/*
 * Sorts MachineInfoBean rows by getSortLetters in plain string order, except that "#" always goes
 * last.
 */
package com.iflytek.itma.customer.ui.my.custom;

import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;

import java.util.Comparator;

/**
 * Orders devices by their sort letter, with "#" after every letter.
 */
public class PinyinComparator implements Comparator<MachineInfoBean> {

    @Override
    public int compare(MachineInfoBean o1, MachineInfoBean o2) {
        // A null sort letter on o1 throws here.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if ("#".equals(o1.getSortLetters())) {
            return 1;
        } else if ("#".equals(o2.getSortLetters())) {
            return -1;
        }
        // compareTo is case-sensitive, so "Z" sorts before "a".
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
