/*
 * Gathers one sign-in's state into a single Serializable object: the account, report, parent and
 * item-count objects, image bytes, two picture paths, weather strings and a location, plus a
 * needRefresh flag. Setters store references unchanged, so getters hand back the same lists and
 * arrays the caller stored. Because no field is transient, Java serialization succeeds only if the
 * AccountLogin, TestReport, ParentInfo and ItemCount objects and the stored lists are themselves
 * serializable.
 */
package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class LoginInfo implements Serializable {
    AccountLogin accountLogin;
    /**
     * A primitive boolean, so it is false until setNeedRefresh is called.
     */
    boolean needRefresh;
    /**
     * Holds raw bytes; decoding them into an image is up to the caller.
     */
    byte[] titlePic;
    List<byte[]> studentsPic;
    TestReport testReport;
    List<byte[]> testReportPic;//评测图片
    List<byte[]> orderListPic;//学习图片
    ParentInfo parentInfo;
    String titlePicPath;
    String temPicPath;
    ItemCount itemCount;
    String weatherTempure, weatherType, location;

    @Override
    public String toString() {
        // titlePic goes through Arrays.toString and prints every byte, so a large picture produces
        // a very long string. The byte-array lists print each element as a type-and-hash token
        // instead, because List.toString calls toString on each array.
        return "LoginInfo{" +
                "accountLogin=" + accountLogin +
                ", needRefresh=" + needRefresh +
                ", titlePic=" + Arrays.toString(titlePic) +
                ", studentsPic=" + studentsPic +
                ", testReport=" + testReport +
                ", testReportPic=" + testReportPic +
                ", orderListPic=" + orderListPic +
                ", parentInfo=" + parentInfo +
                ", titlePicPath='" + titlePicPath + '\'' +
                ", temPicPath='" + temPicPath + '\'' +
                ", itemCount=" + itemCount +
                ", weatherTempure='" + weatherTempure + '\'' +
                ", weatherType='" + weatherType + '\'' +
                ", location='" + location + '\'' +
                '}';
    }

    public AccountLogin getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(AccountLogin accountLogin) {
        this.accountLogin = accountLogin;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Returns the stored array itself, so a caller changing its bytes changes this object as well.
     */
    public byte[] getTitlePic() {
        return titlePic;
    }

    /**
     * Stores the caller's array without copying it.
     */
    public void setTitlePic(byte[] titlePic) {
        this.titlePic = titlePic;
    }

    public List<byte[]> getStudentsPic() {
        return studentsPic;
    }

    public void setStudentsPic(List<byte[]> studentsPic) {
        this.studentsPic = studentsPic;
    }

    public TestReport getTestReport() {
        return testReport;
    }

    public void setTestReport(TestReport testReport) {
        this.testReport = testReport;
    }

    public List<byte[]> getTestReportPic() {
        return testReportPic;
    }

    public void setTestReportPic(List<byte[]> testReportPic) {
        this.testReportPic = testReportPic;
    }

    public List<byte[]> getOrderListPic() {
        return orderListPic;
    }

    public void setOrderListPic(List<byte[]> orderListPic) {
        this.orderListPic = orderListPic;
    }

    public ParentInfo getParentInfo() {
        return parentInfo;
    }

    public void setParentInfo(ParentInfo parentInfo) {
        this.parentInfo = parentInfo;
    }

    public String getTitlePicPath() {
        return titlePicPath;
    }

    public void setTitlePicPath(String titlePicPath) {
        this.titlePicPath = titlePicPath;
    }

    public String getTemPicPath() {
        return temPicPath;
    }

    public void setTemPicPath(String temPicPath) {
        this.temPicPath = temPicPath;
    }

    public ItemCount getItemCount() {
        return itemCount;
    }

    public void setItemCount(ItemCount itemCount) {
        this.itemCount = itemCount;
    }

    public String getWeatherTempure() {
        return weatherTempure;
    }

    public void setWeatherTempure(String weatherTempure) {
        this.weatherTempure = weatherTempure;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public void setWeatherType(String weatherType) {
        this.weatherType = weatherType;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
