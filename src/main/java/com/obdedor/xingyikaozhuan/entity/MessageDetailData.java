package com.obdedor.xingyikaozhuan.entity;

/**
 * One message's content. img is the picture's address and may be null or empty when the
 * message has none.
 */
public class MessageDetailData {
    String title, send_time, img;

    @Override
    public String toString() {
        return "MessageDetailData{" +
                "title='" + title + '\'' +
                ", send_time='" + send_time + '\'' +
                ", img='" + img + '\'' +
                '}';
    }

    public String getTitle() {
        return title;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getImg() {
        return img;
    }
}
