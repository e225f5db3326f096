package com.obdedor.xingyikaozhuan.entity;

/**
 * A reply whose data is a single string, such as a count or a switch value. data stays null when
 * the JSON has no data key.
 */
public class BaseDataString {
    String code, msg;
    String data;

    @Override
    public String toString() {
        return "BaseDataString{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data='" + data + '\'' +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
