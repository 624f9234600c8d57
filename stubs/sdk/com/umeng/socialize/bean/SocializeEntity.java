// Stand-in for Umeng social share's SocializeEntity (com.umeng.socialize.bean): the share service a
// result belongs to, named by its descriptor.
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String mDescriptor;

    public SocializeEntity(String descriptor) {
        this.mDescriptor = descriptor;
    }
}
