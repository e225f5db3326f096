package com.obdedor.xingyikaozhuan.entity;

/**
 * The income records reply. data pairs the records with their total (IncomeListData).
 */
public class IncomeList {
    String code, msg;
    IncomeListData data;

    @Override
    public String toString() {
        return "IncomeList{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public IncomeListData getData() {
        return data;
    }
}
