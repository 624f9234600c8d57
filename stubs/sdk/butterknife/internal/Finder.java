// Stand-in for ButterKnife's internal Finder (com.jakewharton:butterknife 8.x). The checked-in
// RecentCallActivity_ViewBinding calls its lookups under their shrunk names a(...), so they keep them:
// a(source, id, who) finds a required view, a(source, id, who, cls) also checks and casts its type.
package butterknife.internal;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public enum Finder {
    VIEW, ACTIVITY, DIALOG;

    private static View findView(Object source, int id) {
        if (source instanceof View) {
            return ((View) source).findViewById(id);
        }
        if (source instanceof Activity) {
            return ((Activity) source).findViewById(id);
        }
        if (source instanceof Dialog) {
            return ((Dialog) source).findViewById(id);
        }
        throw new IllegalArgumentException("Cannot find views in " + source);
    }

    /** Finds a required view; throws when it is absent. */
    public View a(Object source, int id, String who) {
        View view = findView(source, id);
        if (view == null) {
            throw new IllegalStateException("Required view with ID " + id + " for " + who
                    + " was not found. If this view is optional add '@Nullable' (fields) or '@Optional' (methods) annotation.");
        }
        return view;
    }

    /** Finds a required view and casts it to cls; throws when it is absent or of another type. */
    public <T> T a(Object source, int id, String who, Class<T> cls) {
        View view = a(source, id, who);
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            throw new IllegalStateException("View " + who + " with ID " + id + " was of the wrong type. See cause for more info.", e);
        }
    }
}
