package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge. The bar follows the page's loading
 * progress and is hidden when the page has loaded or the page says it is done (finishProgress).
 */
public class ProgressWebView extends WebView {

    ProgressBar progressBar;

    private final ProgressWebHandler handler = new ProgressWebHandler(this);

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        setWebChromeClient(new ProgressChromeClient());
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress >= 100) {
                handler.sendEmptyMessage(1);
            } else {
                progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /** The page reports it has finished: the bar is hidden. */
    public void finishProgress() {
        handler.sendEmptyMessage(1);
    }

    public void finishLoading() {
        finishProgress();
    }

    /** The page finished loading: the bar is hidden. */
    public void onPageLoaded() {
        finishProgress();
    }
}
