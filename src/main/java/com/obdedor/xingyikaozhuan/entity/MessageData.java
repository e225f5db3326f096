package com.obdedor.xingyikaozhuan.entity;

/**
 * One message in a list. look is "1" once the message has been read; compare it as text, with
 * the constant first, since it may be null.
 */
public class MessageData {
    String id, title, send_time, look;

    @Override
    public String toString() {
        return "MessageData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", send_time='" + send_time + '\'' +
                ", look='" + look + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getLook() {
        return look;
    }

    public void setLook(String look) {
        this.look = look;
    }
}
