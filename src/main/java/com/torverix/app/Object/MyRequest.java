package com.torverix.app.Object;

/**
 * One multipart entry for AsyncQuestion: a text value, or a file path when isImg is true.
 */
public class MyRequest {
    String key;
    String val;
    boolean isImg;

    public MyRequest(String key, String val, boolean isImg) {
        this.key = key;
        this.val = val;
        this.isImg = isImg;
    }

    public String getKey() {
        return key;
    }

    public String getVal() {
        return val;
    }

    public boolean getIsImg() {
        return isImg;
    }
}
