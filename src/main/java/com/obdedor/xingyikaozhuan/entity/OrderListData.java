/*
 * Holds one order-like record of 24 strings with a plain getter and setter for each and a toString
 * that prints all of them quoted in declaration order. The first 22 fields match
 * IncomeListDetailList, and sname and heizi come last. It is Serializable without a declared
 * serialVersionUID, so changing the field set changes the derived id and breaks reading copies
 * serialized before the change.
 */
package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

public class OrderListData implements Serializable {
    /**
     * All values are kept as text, including the money amounts, ids and times, and nothing is
     * parsed or checked. The fields are package-private, so classes in this package can bypass the
     * setters.
     */
    String id, title, order_num, money, moneyon, money_s, school_id, c_exam_id, c_expert_id, c_student_id, c_parent_id,
    shop_time, status, c_student_exam_id, xing, jifen, day, payuser, time, teacher, nick_img, nickname, sname, heizi;

    @Override
    public String toString() {
        // A field that was never set appears as 'null' inside quotes, which cannot be told apart
        // from a stored string "null".
        return "OrderListData{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", order_num='" + order_num + '\'' +
                ", money='" + money + '\'' +
                ", moneyon='" + moneyon + '\'' +
                ", money_s='" + money_s + '\'' +
                ", school_id='" + school_id + '\'' +
                ", c_exam_id='" + c_exam_id + '\'' +
                ", c_expert_id='" + c_expert_id + '\'' +
                ", c_student_id='" + c_student_id + '\'' +
                ", c_parent_id='" + c_parent_id + '\'' +
                ", shop_time='" + shop_time + '\'' +
                ", status='" + status + '\'' +
                ", c_student_exam_id='" + c_student_exam_id + '\'' +
                ", xing='" + xing + '\'' +
                ", jifen='" + jifen + '\'' +
                ", day='" + day + '\'' +
                ", payuser='" + payuser + '\'' +
                ", time='" + time + '\'' +
                ", teacher='" + teacher + '\'' +
                ", nick_img='" + nick_img + '\'' +
                ", nickname='" + nickname + '\'' +
                ", sname='" + sname + '\'' +
                ", heizi='" + heizi + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoneyon() {
        return moneyon;
    }

    public void setMoneyon(String moneyon) {
        this.moneyon = moneyon;
    }

    public String getMoney_s() {
        return money_s;
    }

    public void setMoney_s(String money_s) {
        this.money_s = money_s;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public String getC_exam_id() {
        return c_exam_id;
    }

    public void setC_exam_id(String c_exam_id) {
        this.c_exam_id = c_exam_id;
    }

    public String getC_expert_id() {
        return c_expert_id;
    }

    public void setC_expert_id(String c_expert_id) {
        this.c_expert_id = c_expert_id;
    }

    public String getC_student_id() {
        return c_student_id;
    }

    public void setC_student_id(String c_student_id) {
        this.c_student_id = c_student_id;
    }

    public String getC_parent_id() {
        return c_parent_id;
    }

    public void setC_parent_id(String c_parent_id) {
        this.c_parent_id = c_parent_id;
    }

    public String getShop_time() {
        return shop_time;
    }

    public void setShop_time(String shop_time) {
        this.shop_time = shop_time;
    }

    /**
     * Returns status exactly as stored; comparisons with a fixed value should call equals on the
     * literal so a null status is tolerated.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getC_student_exam_id() {
        return c_student_exam_id;
    }

    public void setC_student_exam_id(String c_student_exam_id) {
        this.c_student_exam_id = c_student_exam_id;
    }

    public String getXing() {
        return xing;
    }

    public void setXing(String xing) {
        this.xing = xing;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getPayuser() {
        return payuser;
    }

    public void setPayuser(String payuser) {
        this.payuser = payuser;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getNick_img() {
        return nick_img;
    }

    public void setNick_img(String nick_img) {
        this.nick_img = nick_img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns sname as stored; it is null if the record was never given one.
     */
    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    /**
     * Returns heizi with no trimming or case change, so exact-text matches by callers depend on
     * the stored value as given.
     */
    public String getHeizi() {
        return heizi;
    }

    public void setHeizi(String heizi) {
        this.heizi = heizi;
    }
}
