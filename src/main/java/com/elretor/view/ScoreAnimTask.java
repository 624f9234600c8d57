/*
 * Background task that steps a displayed score from a start value toward the view's targetScore.
 * It posts each step to the view's handler as message 0, with the score in arg1.
 */
package com.elretor.view;

import android.os.AsyncTask;

class ScoreAnimTask extends AsyncTask {

    final ScoreInstrumentView scoreView;
    final int startScore;

    ScoreAnimTask(ScoreInstrumentView scoreView, int startScore) {
        this.scoreView = scoreView;
        this.startScore = startScore;
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return animate((Void[])params);
    }

    // 每20毫秒向目标分数靠近2，并通知界面刷新，直到到达目标分数
    protected Void animate(Void... params) {
        int score = startScore;
        boolean rising;
        if(scoreView.targetScore > score) {
            rising = true;
        } else {
            rising = false;
        }
        // Every 20ms the score moves 2 toward the target and is clamped at it, so going from 10 to
        // 15 sends 12, 14 and 15. The target is read again on each step, and a start equal to the
        // target still sends one message.
        do {
            try {
                Thread.sleep(20L);
            } catch(InterruptedException exception) {
                exception.printStackTrace();
            }
            if(rising) {
                score += 2;
                if(score > scoreView.targetScore) {
                    score = scoreView.targetScore;
                }
            } else {
                score -= 2;
                if(score < scoreView.targetScore) {
                    score = scoreView.targetScore;
                }
            }
            scoreView.handler.obtainMessage(0, score, 0).sendToTarget();
        } while(score != scoreView.targetScore);
        return null;
    }
}
