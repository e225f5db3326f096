/*
 * Pairs a list of IncomeListDetailList entries with a single string zong, with accessors for both
 * and a toString that prints both.
 */
package com.obdedor.xingyikaozhuan.entity;

import java.util.List;

public class IncomeListData {
    /**
     * Starts null; getList returns the stored list itself, so callers must check for null.
     */
    List<IncomeListDetailList> list;
    String zong;

    @Override
    public String toString() {
        return "IncomeListData{" +
                "list=" + list +
                ", zong='" + zong + '\'' +
                '}';
    }

    public List<IncomeListDetailList> getList() {
        return list;
    }

    public void setList(List<IncomeListDetailList> list) {
        this.list = list;
    }

    public String getZong() {
        return zong;
    }

    public void setZong(String zong) {
        this.zong = zong;
    }
}
