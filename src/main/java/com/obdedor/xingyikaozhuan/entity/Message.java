package com.obdedor.xingyikaozhuan.entity;

import java.util.List;

/**
 * One page of messages. Gson fills data with an ArrayList, so the list can be added to and
 * removed from, as the paging and the delete-read action do.
 */
public class Message {
    String code, msg;
    List<MessageData> data;

    @Override
    public String toString() {
        return "Message{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public List<MessageData> getData() {
        return data;
    }
}
