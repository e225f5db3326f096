package com.obdedor.xingyikaozhuan.entity;

/**
 * The reply for one opened message; data holds its title, time and picture.
 */
public class MessageDetail {
    String code, msg;
    MessageDetailData data;

    @Override
    public String toString() {
        return "MessageDetail{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public MessageDetailData getData() {
        return data;
    }
}
