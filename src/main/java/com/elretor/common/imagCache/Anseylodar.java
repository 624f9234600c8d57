package com.elretor.common.imagCache;

/**
 * The name the older chat adapters use for the picture / GIF loader (ImageLoader logs under this
 * name).
 */
public class Anseylodar extends ImageLoader {

    public Anseylodar() {
        super();
    }
}
