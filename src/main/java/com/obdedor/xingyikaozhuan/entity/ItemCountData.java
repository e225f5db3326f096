/*
 * Holds five strings (order_num, log_num, qian, msg_num, zhengshu) with accessors and a quoting
 * toString. It is Serializable, but no serialVersionUID is declared, so the JVM derives one from
 * the class shape, and adding or removing a field makes older serialized copies unreadable.
 */
package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

public class ItemCountData implements Serializable {
    /**
     * All five fields are strings, so any numeric use needs the caller to parse them; they are
     * null until set.
     */
    String order_num, log_num, qian, msg_num, zhengshu;

    @Override
    public String toString() {
        return "ItemCountData{" +
                "order_num='" + order_num + '\'' +
                ", log_num='" + log_num + '\'' +
                ", qian='" + qian + '\'' +
                ", msg_num='" + msg_num + '\'' +
                ", zhengshu='" + zhengshu + '\'' +
                '}';
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getLog_num() {
        return log_num;
    }

    public void setLog_num(String log_num) {
        this.log_num = log_num;
    }

    public String getQian() {
        return qian;
    }

    public void setQian(String qian) {
        this.qian = qian;
    }

    public String getMsg_num() {
        return msg_num;
    }

    public void setMsg_num(String msg_num) {
        this.msg_num = msg_num;
    }

    public String getZhengshu() {
        return zhengshu;
    }

    public void setZhengshu(String zhengshu) {
        this.zhengshu = zhengshu;
    }
}
