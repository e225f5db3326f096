/*
 * Holds the logged-in account as plain string fields, filled by Gson from the login reply and
 * later changed in place through the setters. id and email have getters only, so they change only
 * when the object is parsed or read back from a saved copy. toString prints every field, and a
 * null field appears as 'null'.
 */
package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

/**
 * The logged-in account, every value a string, yue (the balance) included. Fields stay null
 * until Gson or a setter fills them. Serializable with no serialVersionUID, as it is saved inside
 * LoginInfo.
 */
public class AccountLoginData implements Serializable {
    /**
     * Gson matches these names to the JSON keys, so renaming one both leaves it null on parse and
     * stops older saved copies from reading back.
     */
    String id, tel, name, sex, nick_img, yue, content2, school, email;

    @Override
    public String toString() {
        return "AccountLoginData{" +
                "id='" + id + '\'' +
                ", tel='" + tel + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", nick_img='" + nick_img + '\'' +
                ", yue='" + yue + '\'' +
                ", content2='" + content2 + '\'' +
                ", school='" + school + '\'' +
                ", email='" + email + '\'' +
                '}';
    }

    /**
     * There is no setter, so the id stays as the server sent it. The feedback screen reads it at
     * submit time.
     */
    public String getId() {
        return id;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNick_img() {
        return nick_img;
    }

    public void setNick_img(String nick_img) {
        this.nick_img = nick_img;
    }

    /**
     * yue is text; callers must parse it before doing any arithmetic, and it may be null if the
     * reply lacked it.
     */
    public String getYue() {
        return yue;
    }

    public void setYue(String yue) {
        this.yue = yue;
    }

    public String getContent2() {
        return content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getEmail() {
        return email;
    }
}
