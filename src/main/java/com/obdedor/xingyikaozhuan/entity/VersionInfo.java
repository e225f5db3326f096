package com.obdedor.xingyikaozhuan.entity;

/**
 * The published versions reply. data holds one version string per app market.
 */
public class VersionInfo {
    String code, msg;
    VersionInfoData data;

    @Override
    public String toString() {
        return "VersionInfo{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public VersionInfoData getData() {
        return data;
    }
}
