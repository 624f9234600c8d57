// Stand-in for ButterKnife's DebouncingOnClickListener (com.jakewharton:butterknife 8.x): one click is
// handled per frame; further clicks are dropped until the posted re-enable runs.
package butterknife.internal;

import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {

    static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    public DebouncingOnClickListener() {
    }

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
