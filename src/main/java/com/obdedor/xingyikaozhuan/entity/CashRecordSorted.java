package com.obdedor.xingyikaozhuan.entity;

import java.util.List;

/**
 * One month of withdrawals, built by GetHttpsByte rather than parsed: time is the month label,
 * money the month's total as a string, data the month's entries. All null until set.
 */
public class CashRecordSorted {
    String time, money;
    List<CashRecordSortedData> data;

    @Override
    public String toString() {
        return "CashRecordSorted{" +
                "time='" + time + '\'' +
                ", money='" + money + '\'' +
                ", data=" + data +
                '}';
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public List<CashRecordSortedData> getData() {
        return data;
    }

    public void setData(List<CashRecordSortedData> data) {
        this.data = data;
    }
}
