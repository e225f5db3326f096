package com.obdedor.xingyikaozhuan.entity;

import java.util.List;

/**
 * The orders reply. data is the list of orders as sent, null when the JSON has no data key.
 */
public class OrderList {
    String code, msg;
    List<OrderListData> data;

    @Override
    public String toString() {
        return "OrderList{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public List<OrderListData> getData() {
        return data;
    }
}
