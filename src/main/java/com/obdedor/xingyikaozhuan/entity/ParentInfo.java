package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

/**
 * The profile as it is sent back to the server. Not a reply, so it has no code or msg. Every
 * field is a string and stays null until set. Serializable with no serialVersionUID because
 * LoginInfo holds it.
 */
public class ParentInfo implements Serializable {
    String id, name, tel, sex, nick_img, email, content2, school;

    @Override
    public String toString() {
        return "ParentInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", tel='" + tel + '\'' +
                ", sex='" + sex + '\'' +
                ", nick_img='" + nick_img + '\'' +
                ", email='" + email + '\'' +
                ", content2='" + content2 + '\'' +
                ", school='" + school + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
}
