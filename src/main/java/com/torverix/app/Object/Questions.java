package com.torverix.app.Object;

/**
 * One question of the getQuestion reply. AsyncRequest fills every field, with "" for a missing
 * value, so no getter returns null.
 */
public class Questions {
    String id;
    String question;
    String createDate;
    String diagnose;
    String treatment;
    String paidstatus;

    public Questions(String id, String question, String createDate, String diagnose, String treatment, String paidstatus) {
        this.id = id;
        this.question = question;
        this.createDate = createDate;
        this.diagnose = diagnose;
        this.treatment = treatment;
        this.paidstatus = paidstatus;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDiagnose() {
        return diagnose;
    }

    public String getTreatment() {
        return treatment;
    }

    public String getPaidstatus() {
        return paidstatus;
    }
}
