package com.obdedor.xingyikaozhuan.entity;

/**
 * The address of an uploaded picture, as a string, null until set.
 */
public class BackImageUrlData {
    String url;

    @Override
    public String toString() {
        return "BackImageUrlData{" +
                "url='" + url + '\'' +
                '}';
    }

    public String getUrl() {
        return url;
    }
}
