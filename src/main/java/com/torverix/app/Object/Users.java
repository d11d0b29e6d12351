package com.torverix.app.Object;

/**
 * The logged in user. It is stored as JSON under CONST_APP; the token starts empty so that a
 * stored copy without one still reads as "no token".
 */
public class Users {
    String token = "";
    String ques_id;
    String userName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
