// Stand-in for Xiaomi MiPush's MiPushMessage (com.xiaomi.mipush.sdk). The app calls its getters under the
// SDK's shrunk names, which this stand-in keeps: c() is the content, d() the alias, e() the topic.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String content;
    private final String alias;
    private final String topic;

    MiPushMessage(String content, String alias, String topic) {
        this.content = content;
        this.alias = alias;
        this.topic = topic;
    }

    /** The message content. */
    public String c() {
        return content;
    }

    /** The alias the message was sent to. */
    public String d() {
        return alias;
    }

    /** The topic the message was sent to. */
    public String e() {
        return topic;
    }

    @Override
    public String toString() {
        return "content={" + content + "}, alias={" + alias + "}, topic={" + topic + "}";
    }
}
