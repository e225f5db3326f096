package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

/**
 * The login reply: code and msg as the API sends them, data the account itself. Serializable
 * with no serialVersionUID because LoginInfo writes it with ObjectOutputStream, so changing the
 * fields stops older saved copies from reading back.
 */
public class AccountLogin implements Serializable {
    String code, msg;
    AccountLoginData data;

    @Override
    public String toString() {
        return "AccountLogin{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public String getMsg() {
        return msg;
    }

    public AccountLoginData getData() {
        return data;
    }
}
