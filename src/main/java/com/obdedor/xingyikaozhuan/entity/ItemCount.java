package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

/**
 * The counts reply (orders, reports, messages...). Serializable with no serialVersionUID
 * because LoginInfo holds it, so changing the fields breaks reading older copies.
 */
public class ItemCount implements Serializable {
    String code, msg;
    ItemCountData data;

    @Override
    public String toString() {
        return "ItemCount{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public ItemCountData getData() {
        return data;
    }
}
