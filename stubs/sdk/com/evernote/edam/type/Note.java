// Stand-in for the Evernote API's Note (com.evernote.edam.type).
package com.evernote.edam.type;

import java.util.ArrayList;
import java.util.List;

public class Note {
    private String title;
    private String content;
    private String notebookGuid;
    private List<Resource> resources;

    public Note() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotebookGuid() {
        return notebookGuid;
    }

    public void setNotebookGuid(String notebookGuid) {
        this.notebookGuid = notebookGuid;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void addToResources(Resource resource) {
        if (resources == null) {
            resources = new ArrayList<Resource>();
        }
        resources.add(resource);
    }
}
