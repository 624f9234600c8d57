// Stand-in for the Evernote API's Resource (com.evernote.edam.type): a note attachment.
package com.evernote.edam.type;

public class Resource {
    private Data data;
    private String mime;

    public Resource() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }
}
