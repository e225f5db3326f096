package com.obdedor.xingyikaozhuan.entity;

/**
 * The latest version name per market: huawei, xiaomi, oppo, vivo, meizu, and xianxia for any
 * other brand. Values are strings such as "1.1.5" and may be null or empty.
 */
public class VersionInfoData {
    String huawei, xiaomi, oppo, vivo, meizu, xianxia;

    @Override
    public String toString() {
        return "VersionInfoData{" +
                "huawei='" + huawei + '\'' +
                ", xiaomi='" + xiaomi + '\'' +
                ", oppo='" + oppo + '\'' +
                ", vivo='" + vivo + '\'' +
                ", meizu='" + meizu + '\'' +
                ", xianxia='" + xianxia + '\'' +
                '}';
    }

    public String getHuawei() {
        return huawei;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public String getOppo() {
        return oppo;
    }

    public String getVivo() {
        return vivo;
    }

    public String getMeizu() {
        return meizu;
    }

    public String getXianxia() {
        return xianxia;
    }
}
