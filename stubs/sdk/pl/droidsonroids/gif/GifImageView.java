// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif). The library draws GIFs with its
// own native decoder (libpl_droidsonroids_gif.so), which cannot load under Robolectric, so this is a plain
// ImageView; the app puts GifDrawables (the stand-in) into it.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
