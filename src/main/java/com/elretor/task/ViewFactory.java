/*
 * Builds a View for a parameter object and binds a parameter into an existing View.
 */
package com.elretor.task;

import android.content.Context;
import android.view.View;

public interface ViewFactory
{
    View createView(Context c, Object param);

    void bindView(View view, Object param);
}
