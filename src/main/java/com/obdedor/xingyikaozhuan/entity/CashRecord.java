package com.obdedor.xingyikaozhuan.entity;

import java.util.List;

/**
 * The withdrawal records reply. data is the list as the API sends it, unsorted; GetHttpsByte
 * groups it by month into CashRecordSorted.
 */
public class CashRecord {
    String code, msg;
    List<CashRecordData> data;

    @Override
    public String toString() {
        return "CashRecord{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public List<CashRecordData> getData() {
        return data;
    }
}
