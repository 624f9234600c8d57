package com.cyvabex.cloud.juslogin;

public final class R {
    public static final class attr {
    }
    public static final class color {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0202e1;
    }
    public static final class id {
        public static final int none=0x7f0d0013;
    }
    public static final class integer {
    }
    public static final class string {
        public static final int app_name=0x7f0900af;
    }
    public static final class styleable {
    }
}
