package com.obdedor.xingyikaozhuan.entity;

/**
 * One withdrawal, every value a string. shop_time is seconds since the epoch as text, so it
 * needs Long.parseLong before use; money needs parsing too.
 */
public class CashRecordData {
    String id, money, zhtype, shop_time, time;

    @Override
    public String toString() {
        return "CashRecordData{" +
                "id='" + id + '\'' +
                ", money='" + money + '\'' +
                ", zhtype='" + zhtype + '\'' +
                ", shop_time='" + shop_time + '\'' +
                ", time='" + time + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getZhtype() {
        return zhtype;
    }

    public String getShop_time() {
        return shop_time;
    }

    public String getTime() {
        return time;
    }
}
