/*
 * Holds three strings, time, zhtype and money, with a getter and setter for each and a toString
 * that prints all three quoted.
 */
package com.obdedor.xingyikaozhuan.entity;

public class CashRecordSortedData {
    /**
     * There is no constructor, so every field stays null until set; toString then prints the text
     * null inside the quotes.
     */
    String time, zhtype, money;

    @Override
    public String toString() {
        return "CashRecordSortedData{" +
                "time='" + time + '\'' +
                ", zhtype='" + zhtype + '\'' +
                ", money='" + money + '\'' +
                '}';
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getZhtype() {
        return zhtype;
    }

    public void setZhtype(String zhtype) {
        this.zhtype = zhtype;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
