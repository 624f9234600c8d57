/*
 * Handler that takes the score from arg1 of each message and shows it both as the score value and
 * as the progress bar position.
 */
package com.elretor.view;

import android.os.Handler;
import android.os.Message;

class ScoreProgressHandler extends Handler {

    final ScoreInstrumentView scoreView;

    ScoreProgressHandler(ScoreInstrumentView scoreView) {
        this.scoreView = scoreView;
    }

    @Override
    public void handleMessage(Message message) {
        scoreView.showScore(message.arg1);
        scoreView.progressBar.setProgress(message.arg1);
    }
}
