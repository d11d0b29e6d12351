package com.torverix.app.Object;

/**
 * A picked image: its id within the question screen and its file path.
 */
public class Attach {
    String id;
    String file;

    public Attach(String id, String file) {
        this.id = id;
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
