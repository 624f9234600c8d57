package com.elretor.view;

import android.os.AsyncTask;

/**
 * Runs off the UI thread and hands every step to scoreView.handler, so views are only touched on
 * their own thread.
 */
class ScoreAnimTask extends AsyncTask {

    final ScoreInstrumentView scoreView;
    final int startScore;

    ScoreAnimTask(ScoreInstrumentView scoreView, int startScore) {
        this.scoreView = scoreView;
        this.startScore = startScore;
    }

    @Override
    protected Object doInBackground(Object aobj[]) {
        return animate((Void[])aobj);
    }

    // 每20毫秒向目标分数靠近2，并通知界面刷新，直到到达目标分数
    protected Void animate(Void... avoid) {
        int i = startScore;
        boolean flag;
        // Direction is fixed at the start. An equal start and target counts as downward and still
        // sends one message carrying the target.
        if(scoreView.targetScore > i) {
            flag = true;
        } else {
            flag = false;
        }
        do {
            try {
                Thread.sleep(20L);
            } catch(InterruptedException exception) {
                exception.printStackTrace();
            }
            if(flag) {
                i += 2;
                // Clamping prevents overshoot. For example, 95 toward 100 goes 97, 99, 100.
                if(i > scoreView.targetScore) {
                    i = scoreView.targetScore;
                }
            } else {
                i -= 2;
                if(i < scoreView.targetScore) {
                    i = scoreView.targetScore;
                }
            }
            scoreView.handler.obtainMessage(0, i, 0).sendToTarget();
        } while(i != scoreView.targetScore);
        return null;
    }
}
