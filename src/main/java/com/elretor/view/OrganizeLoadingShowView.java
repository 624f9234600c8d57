/*
 * Switches one inflated panel between loading, load-prompt, failed, empty and no-members states by
 * toggling the visibility and content of its progress bar, card image, two text views and two
 * buttons. Each show method sets the children for its state, and the aliases further down only
 * delegate to those methods. The show methods never change the visibility of the panel itself, so
 * after reset hides it, the caller must make it visible again.
 */
package com.elretor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;

public class OrganizeLoadingShowView extends LinearLayout {
    private Button loadingButton;
    private ImageView cardImage;
    private TextView largeMessageText;
    private TextView messageText;
    private Button reloadButton;
    private ProgressBar loadingProgress;
    private View contentView;
    
    public OrganizeLoadingShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.view_organize_loading_wait, this);

        loadingProgress = (ProgressBar)contentView.findViewById(R.id.pb_wait);
        messageText = (TextView)contentView.findViewById(R.id.tv_msg);
        largeMessageText = (TextView)contentView.findViewById(R.id.tv_larger_msg);
        loadingButton = (Button)contentView.findViewById(R.id.bt_loading);
        reloadButton = (Button)contentView.findViewById(R.id.bt_reload);
        cardImage = (ImageView)contentView.findViewById(R.id.iv_card);
    }
    
    
    /**
     * Offers the load button, which receives the listener. messageText is left in whatever state
     * an earlier call put it.
     */
    public void showLoadButton(OnClickListener loadLintener) {
        reloadButton.setVisibility(View.GONE);
        
        cardImage.setVisibility(View.VISIBLE);
        largeMessageText.setVisibility(View.VISIBLE);
        largeMessageText.setText(R.string.organize_no_load);
        loadingButton.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        cardImage.setImageResource(R.drawable.image_no_open);
        
        loadingButton.setOnClickListener(loadLintener);
    }
    
    /**
     * Takes a View visibility constant and changes only the card image; the next show call sets it
     * again.
     */
    public void setIvCardVisibility(int visibility){
    	cardImage.setVisibility(visibility);
    }
    
    /**
     * Hides every child except the progress bar, so buttons, images and messages from any earlier
     * state disappear.
     */
    public void showLoading(){
        reloadButton.setVisibility(View.GONE);
        
        cardImage.setVisibility(View.GONE);
        messageText.setVisibility(View.GONE);
        loadingButton.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        largeMessageText.setVisibility(View.GONE);
    }
    
    /**
     * Shows both message lines and the reload button, which receives the listener. Calling this
     * again replaces the earlier listener.
     */
    public void showLoadFailed(OnClickListener loadLintener){		//显示加载失败的图标
         loadingButton.setVisibility(View.GONE);
         loadingProgress.setVisibility(View.GONE);
         
        reloadButton.setVisibility(View.VISIBLE);
        cardImage.setVisibility(View.VISIBLE);
        cardImage.setImageResource(R.drawable.icon_signal);
        largeMessageText.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText("请检查您的手机是否连网");
        largeMessageText.setText("数据加载失败");
        reloadButton.setOnClickListener(loadLintener);        
    }
    
    /**
     * Matches showNoMembers apart from the caption. Neither method touches messageText, so a hint
     * left visible by showLoadFailed stays visible.
     */
    public void showEmpty() {
    	cardImage.setVisibility(View.VISIBLE);
    	reloadButton.setVisibility(View.GONE);
    	loadingButton.setVisibility(View.GONE);
    	loadingProgress.setVisibility(View.GONE);
        largeMessageText.setVisibility(View.VISIBLE);
        cardImage.setImageResource(R.drawable.icon_nothig);
        largeMessageText.setText("暂无内容");
    }
    
    public void showNoMembers() {
    	cardImage.setVisibility(View.VISIBLE);
    	reloadButton.setVisibility(View.GONE);
    	loadingButton.setVisibility(View.GONE);
    	loadingProgress.setVisibility(View.GONE);
        largeMessageText.setVisibility(View.VISIBLE);
        cardImage.setImageResource(R.drawable.icon_nothig);
        largeMessageText.setText("暂无成员");
    }

    /** Same as showLoading(). */
    public void startLoading() {
        showLoading();
    }

    /** Same as showLoading(). */
    public void show() {
        showLoading();
    }

    /** Nothing to show (same as showEmpty()). */
    public void showNoData() {
        showEmpty();
    }

    /** The company tree is empty: the load button is offered (same as showLoadButton). */
    public void showEmptyTree(OnClickListener loadListener) {
        showLoadButton(loadListener);
    }

    /** Loading failed: the retry button is offered (same as showLoadFailed). */
    public void showRetry(OnClickListener retryListener) {
        showLoadFailed(retryListener);
    }

    /** Hides the loading state view. */
    public void reset() {
        // Hides the whole panel rather than any one child; no show method reverses this.
        setVisibility(View.GONE);
    }
}
