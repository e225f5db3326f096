package com.obdedor.xingyikaozhuan.entity;

/**
 * A reply whose data carries nothing the app reads: only msg is looked at. data is the empty
 * BaseDataContent.
 */
public class BaseDataEntity {
    String code, msg;
    BaseDataContent data;

    @Override
    public String toString() {
        return "BaseDataEntity{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public String getMsg() {
        return msg;
    }
}
