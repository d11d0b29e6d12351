/*
 * Holds the status part of a server reply as three strings: success, code and message. FragDoctor
 * compares getCode with "200" to decide whether the reply's data is used, so the code must be
 * non-null when it reaches that check.
 */
package com.torverix.app.Object;

public class MessageResponse {
    String Success,Code,Message;

    public MessageResponse() {
    }

    public MessageResponse(String success, String code, String message) {
        Success = success;
        Code = code;
        Message = message;
    }

    public String getSuccess() {
        return Success;
    }

    public void setSuccess(String success) {
        Success = success;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
