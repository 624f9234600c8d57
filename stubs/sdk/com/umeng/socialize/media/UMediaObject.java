// Stand-in for Umeng social share's UMediaObject (com.umeng.socialize.media): something that can be shared.
package com.umeng.socialize.media;

public interface UMediaObject {
}
