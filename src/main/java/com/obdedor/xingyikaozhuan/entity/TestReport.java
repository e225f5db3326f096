package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The test reports reply. Serializable with no serialVersionUID because LoginInfo holds it; Gson
 * fills data with an ArrayList, which is Serializable too.
 */
public class TestReport implements Serializable {
    String code, msg;
    List<TestReportData> data;

    @Override
    public String toString() {
        return "TestReport{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public List<TestReportData> getData() {
        return data;
    }
}
