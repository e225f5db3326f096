package com.obdedor.xingyikaozhuan.entity;

import java.io.Serializable;

/**
 * One test report, every value a string. status "2" means the report is finished; compare it
 * and heizi as text with the constant first, since either may be null.
 */
public class TestReportData implements Serializable {
    String sname, title, time, schoolname, nick_img, status, c_student_exam_id, heizi;

    @Override
    public String toString() {
        return "TestReportData{" +
                "sname='" + sname + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", schoolname='" + schoolname + '\'' +
                ", nick_img='" + nick_img + '\'' +
                ", status='" + status + '\'' +
                ", c_student_exam_id='" + c_student_exam_id + '\'' +
                ", heizi='" + heizi + '\'' +
                '}';
    }

    public String getSname() {
        return sname;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public String getNick_img() {
        return nick_img;
    }

    public String getStatus() {
        return status;
    }

    public String getC_student_exam_id() {
        return c_student_exam_id;
    }

    public String getHeizi() {
        return heizi;
    }
}
