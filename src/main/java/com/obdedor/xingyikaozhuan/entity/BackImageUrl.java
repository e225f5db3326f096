package com.obdedor.xingyikaozhuan.entity;

/**
 * The reply to an avatar upload. data holds the stored picture's url; it is null when the
 * upload failed and the JSON has no data object.
 */
public class BackImageUrl {
    String code, msg;
    BackImageUrlData data;

    @Override
    public String toString() {
        return "BackImageUrl{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public BackImageUrlData getData() {
        return data;
    }
}
