/*
 * Plain public-field record of an icon, title, content, numeric code and link, with no behaviour.
 */
package com.elretor.templus.task;

public class TaskRecord {

    public String icon;
    public String title;
    public String content;
    public int code;
    public String link;
}
