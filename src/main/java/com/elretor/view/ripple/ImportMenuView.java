/*
 * Builds a pop-up menu of four ripple buttons, a close button and a shadow backdrop from one
 * layout, and starts it hidden. showMenu plays an entry animation on each button and fades the
 * shadow in. A click on any button or on the shadow calls hideMenu with that view's id, which
 * plays the exit animations. When the add-task exit animation ends, MenuAnimationListener turns
 * the close icon back, fades the shadow out and passes that id to the OnItemClickListener.
 * rotateCloseIcon and resetCloseIcon turn the close button between 0 and -45 degrees.
 */
package com.elretor.view.ripple;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.elretor.R;

public class ImportMenuView extends RelativeLayout implements View.OnClickListener, RippleLayout.RippleFinishListener {

    /**
     * Each of the five buttons gets this view as both its ripple-finish listener and its click
     * listener in initViews.
     */
    private RippleLayout addTaskButton, addScheduleButton, approvalButton, conversationButton, closeButton;
    /**
     * Package-visible so MenuAnimationListener can read it; when it is null, clicks still hide the
     * menu but nothing is reported.
     */
    OnItemClickListener onItemClickListener;
    /**
     * Package-visible so MenuAnimationListener can fade it out; tapping it hides the menu just as
     * a button tap does.
     */
    View shadowView;
    /**
     * Set at the end of initViews, which every constructor calls; hideMenu and
     * MenuAnimationListener load their animations with it.
     */
    Context context = null;

    public ImportMenuView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ImportMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ImportMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Inflates with attachToRoot true, so the buttons become children of this layout and
     * findViewById on this view finds them; each cast throws ClassCastException if the view with
     * that id is not a RippleLayout. attrs is not read.
     */
    public void initViews(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.widget_import_menu, this, true);
        closeButton = (RippleLayout) this.findViewById(R.id.rl_close);
        addTaskButton = (RippleLayout) this.findViewById(R.id.rl_add_task);
        addScheduleButton = (RippleLayout) this.findViewById(R.id.rl_add_schedule);
        approvalButton = (RippleLayout) this.findViewById(R.id.rl_approva);
        conversationButton = (RippleLayout) this.findViewById(R.id.rl_conversation);
        closeButton.setRippleFinishListener(this);
        addTaskButton.setRippleFinishListener(this);
        addScheduleButton.setRippleFinishListener(this);
        approvalButton.setRippleFinishListener(this);
        conversationButton.setRippleFinishListener(this);
        closeButton.setOnClickListener(this);
        addTaskButton.setOnClickListener(this);
        addScheduleButton.setOnClickListener(this);
        approvalButton.setOnClickListener(this);
        conversationButton.setOnClickListener(this);
        shadowView = findViewById(R.id.v_shadow);
        shadowView.setOnClickListener(this);
        // The menu starts as GONE; showMenu only runs animations and does not change visibility.
        this.setVisibility(View.GONE);
        this.context = context;
    }

    /**
     * Loads animations with the passed context, not the field. No listener is attached here, so
     * nothing runs when the entry animations finish.
     */
    public void showMenu(Context context) {
        Animation addTaskAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_add_task_button);
        addTaskButton.startAnimation(addTaskAnimation);
        Animation addScheduleAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_add_schedule_button);
        addScheduleButton.startAnimation(addScheduleAnimation);
        Animation approvaAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_approva_button);
        approvalButton.startAnimation(approvaAnimation);
        Animation converAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_conversation_button);
        conversationButton.startAnimation(converAnimation);
        Animation shadowAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        shadowView.startAnimation(shadowAnimation);
    }

    /**
     * When called from onClick, position is the clicked view's id, not a list index. Only the
     * add-task exit animation gets a listener, so the icon reset, the shadow fade and the callback
     * run once, when that animation ends; the ends of the other three are not observed.
     */
    public void hideMenu(final int position) {
        Animation addTaskAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_add_task_button_out);
        addTaskButton.startAnimation(addTaskAnimation);
        Animation addScheduleAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_add_schedule_button_out);
        addScheduleButton.startAnimation(addScheduleAnimation);
        Animation approvaAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_approva_button_out);
        approvalButton.startAnimation(approvaAnimation);
        Animation converAnimation = AnimationUtils.loadAnimation(context, R.anim.collistion_conversation_button_out);
        conversationButton.startAnimation(converAnimation);
        // Attaching the listener after startAnimation still catches the end, because the animation
        // only advances when the view next draws.
        addTaskAnimation.setAnimationListener(new MenuAnimationListener(this, position));
    }

    public void rotateCloseIcon() {
        // Turns the close button from 0 to -45 degrees over 250 ms in a single run; resetCloseIcon
        // starts from -45, where this one ends.
        ObjectAnimator animator = ObjectAnimator.ofFloat(closeButton, "rotation", 0, -45);
        animator.setDuration(250);
        animator.setRepeatCount(0);
        animator.start();
    }

    public void resetCloseIcon() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(closeButton, "rotation", -45, 0);
        animator.setDuration(200);
        animator.setRepeatCount(0);
        // Called by MenuAnimationListener when the exit animation ends; this turns the icon back
        // from -45 to 0 in 200 ms.
        animator.addListener(new CloseAnimatorListener(this));
        animator.start();
    }

    @Override
    public void onClick(View v) {
        // Every click, including taps on the close button and on the shadow, hides the menu and
        // reports that view's id; for example, tapping rl_close reports R.id.rl_close.
        hideMenu(v.getId());
    }

    /**
     * Receives the clicked view's id once the exit animation has ended, not a zero-based position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
