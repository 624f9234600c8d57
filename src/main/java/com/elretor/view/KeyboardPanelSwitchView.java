package com.elretor.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * Switching between the soft keyboard and a panel (faces, more actions) in the same place at the
 * bottom of the chat screen. The panel is shown when its switch is clicked and hidden when the
 * keyboard comes up; the root layout keeps a reference to the panel.
 * The pieces are nested here: widget (the layouts), util (binding and keyboard watching).
 */
public class KeyboardPanelSwitchView {

    /** A panel that takes the keyboard's place. */
    public interface KeyboardPanelView {
        boolean isShowing();

        void onKeyboardShowing(boolean showing);

        void showPanel();

        void hidePanel();
    }

    public static class PanelUtil {
        public static class SwitchUtil {
            /** isPanelShown: true when the click brought the panel up (keyboard down). */
            public interface OnSwitchClickListener {
                void onClickSwitch(boolean isPanelShown);
            }
        }
    }

    public static class widget {

        /** The panel: visible instead of the keyboard, gone while the keyboard is up. */
        public static class KPSwitchPanelLinearLayout extends LinearLayout implements KeyboardPanelView {

            public KPSwitchPanelLinearLayout(Context context) {
                super(context);
            }

            public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            @Override
            public boolean isShowing() {
                return getVisibility() == VISIBLE;
            }

            @Override
            public void onKeyboardShowing(boolean showing) {
                if (showing) {
                    setVisibility(GONE);
                }
            }

            @Override
            public void showPanel() {
                setVisibility(VISIBLE);
            }

            @Override
            public void hidePanel() {
                setVisibility(GONE);
            }
        }

        /** The root of the chat screen; it knows the panel of its bottom bar. */
        public static class KPSwitchRootLinearLayout extends LinearLayout {

            private KeyboardPanelView panelLayout;

            public KPSwitchRootLinearLayout(Context context) {
                super(context);
            }

            public KPSwitchRootLinearLayout(Context context, AttributeSet attrs) {
                super(context, attrs);
            }

            public void setPanelLayout(KeyboardPanelView panel) {
                this.panelLayout = panel;
            }

            public KeyboardPanelView getPanelLayout() {
                return panelLayout;
            }
        }
    }

    public static class util {

        /** Watches the activity's visible height to tell the panel when the keyboard shows. */
        public static class KeyboardPanelHelper {

            public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity,
                    final KeyboardPanelView panel) {
                final View content = activity.findViewById(android.R.id.content);
                if (content == null) {
                    return null;
                }
                ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private boolean lastShowing = false;

                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        content.getWindowVisibleDisplayFrame(r);
                        int screenHeight = content.getRootView().getHeight();
                        // More than a quarter of the screen hidden: the keyboard is up.
                        boolean showing = screenHeight - r.bottom > screenHeight / 4;
                        if (showing != lastShowing) {
                            lastShowing = showing;
                            panel.onKeyboardShowing(showing);
                        }
                    }
                };
                content.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                return listener;
            }
        }

        /** Binds a switch button to a panel and the text field the keyboard belongs to. */
        public static class KeyboardPanelBinder {

            public static void bind(final KeyboardPanelView panel, View switchView, final View focusView,
                    final PanelUtil.SwitchUtil.OnSwitchClickListener listener) {
                switchView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean showPanel = !panel.isShowing();
                        if (showPanel) {
                            hideKeyboard(focusView);
                            panel.showPanel();
                        } else {
                            panel.hidePanel();
                            showKeyboard(focusView);
                        }
                        if (listener != null) {
                            listener.onClickSwitch(showPanel);
                        }
                    }
                });
            }

            public static void hidePanel(KeyboardPanelView panel) {
                panel.hidePanel();
            }

            private static void hideKeyboard(View view) {
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            private static void showKeyboard(View view) {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
