package com.elretor.module.transaction;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Top of the business-center dashboard: share and add buttons, the execution score with its
 * description and the comparison with colleagues, then one row each for tasks, approvals,
 * schedules and notices (each row opens its list).
 */
public class TransactionHeaderView extends LinearLayout {

    private final Button shareButton;
    private final Button addButton;
    private final TextView scoreText;
    private final TextView scoreDescText;
    private final TextView compareText;
    private final TextView taskText;
    private final TextView approveText;
    private final TextView scheduleText;
    private final TextView nextScheduleText;
    private final TextView announceText;
    private final LinearLayout taskRow;
    private final LinearLayout approveRow;
    private final LinearLayout scheduleRow;
    private final LinearLayout announceRow;

    private int score = 0;
    private int scheduleNumber = 0;

    public TransactionHeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.RIGHT);
        shareButton = new Button(context);
        shareButton.setText("分享");
        addButton = new Button(context);
        addButton.setText("+");
        buttons.addView(shareButton);
        buttons.addView(addButton);
        addView(buttons);

        scoreText = new TextView(context);
        scoreText.setGravity(Gravity.CENTER);
        scoreText.setTextColor(Color.WHITE);
        scoreText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        scoreText.setText("0");
        addView(scoreText);
        scoreDescText = centeredText(context);
        addView(scoreDescText);
        compareText = centeredText(context);
        addView(compareText);

        taskRow = row(context);
        taskText = rowText(context, taskRow, "待办任务");
        approveRow = row(context);
        approveText = rowText(context, approveRow, "审批");
        scheduleRow = row(context);
        scheduleText = rowText(context, scheduleRow, "日程");
        nextScheduleText = new TextView(context);
        scheduleRow.addView(nextScheduleText);
        announceRow = row(context);
        announceText = rowText(context, announceRow, "公告");
    }

    private static TextView centeredText(Context context) {
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        return text;
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setClickable(true);
        addView(row);
        return row;
    }

    private static TextView rowText(Context context, LinearLayout row, String title) {
        TextView titleText = new TextView(context);
        titleText.setText(title);
        row.addView(titleText);
        TextView valueText = new TextView(context);
        row.addView(valueText);
        return valueText;
    }

    public void setBtnShareListener(View.OnClickListener listener) {
        shareButton.setOnClickListener(listener);
    }

    public void setBtnAddListener(View.OnClickListener listener) {
        addButton.setOnClickListener(listener);
    }

    public void setMyTaskListener(View.OnClickListener listener) {
        taskRow.setOnClickListener(listener);
    }

    public void setApproveListener(View.OnClickListener listener) {
        approveRow.setOnClickListener(listener);
    }

    public void setScheduleListener(View.OnClickListener listener) {
        scheduleRow.setOnClickListener(listener);
    }

    public void setAnnounceListener(View.OnClickListener listener) {
        announceRow.setOnClickListener(listener);
    }

    public int getScore() {
        return score;
    }

    /** The verdict under the score: below 40 low, below 80 fair, otherwise high. */
    public void setScoreDesc(int score) {
        this.score = score;
        scoreText.setText(String.valueOf(score));
        scoreDescText.setText(score < 40 ? "执行力偏低" : (score < 80 ? "执行力良好" : "执行力优秀"));
    }

    /** Counts the score up (or down) from before to score, then shows its verdict. */
    public void animateScore(final int score, int before) {
        ValueAnimator animator = ValueAnimator.ofInt(before, score);
        animator.setDuration(Math.min(1500, Math.abs(score - before) * 20L + 200L));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scoreText.setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        setScoreDesc(score);
        scoreText.setText(String.valueOf(before));
        animator.start();
    }

    public void setText2compareTxt(String text) {
        compareText.setText(text);
    }

    public void setAnnouncementCount(int count) {
        announceText.setText(count + " 条未读");
    }

    public void setTaskCounts(int expired, int today, int normal, int total) {
        taskText.setText("过期 " + expired + "  今天 " + today + "  待处理 " + normal + "  共 " + total);
    }

    public void setApprovalCounts(int myDeal, int waitDeal) {
        approveText.setText("我发起 " + myDeal + "  待我审批 " + waitDeal);
    }

    public int getScheduleNumber() {
        return scheduleNumber;
    }

    public void setScheduleNumber(int number) {
        scheduleNumber = number;
        scheduleText.setText("今天还有 " + number + " 个日程");
    }

    public String getNextSchedule() {
        return nextScheduleText.getText().toString();
    }

    public void setNextSchedule(String text) {
        nextScheduleText.setText(text);
    }
}
