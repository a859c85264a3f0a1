// Stand-in for the ID-card OCR SDK's result (the native engine cannot run here): the recognition
// status and the fields read from the card.
package com.dordatro.android.vo;

public class IDCard {
    int recogStatus;
    String type;
    String name;
    String cardNo;
    String sex;
    String ethnicity;
    String birth;
    String address;
    String cover;
    String authority;
    String period;

    public IDCard(int recogStatus) {
        this.recogStatus = recogStatus;
    }

    /** A recognised card (status 1) with the fields the stand-in engine could read. */
    public IDCard(String type, String name, String cardNo, String sex, String ethnicity, String birth,
            String address, String authority, String period) {
        this(1);
        this.type = type;
        this.name = name;
        this.cardNo = cardNo;
        this.sex = sex;
        this.ethnicity = ethnicity;
        this.birth = birth;
        this.address = address;
        this.authority = authority;
        this.period = period;
    }

    public int getRecogStatus() {
        return recogStatus;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getSex() {
        return sex;
    }

    public String getEthnicity() {
        return ethnicity;
    }

    public String getBirth() {
        return birth;
    }

    public String getAddress() {
        return address;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthority() {
        return authority;
    }

    public String getPeriod() {
        return period;
    }
}
