/*
 * Shows a location on a map through ViewMapActivity; onCreate only delegates to the parent.
 */
package com.elretor.jsapi.ui.map;

import android.os.Bundle;

import com.elretor.module.location.ViewMapActivity;

public class JsViewLocationActivity extends ViewMapActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
