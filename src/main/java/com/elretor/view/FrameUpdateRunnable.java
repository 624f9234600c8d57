/*
 * Runnable that applies a frame to the updater's preview image view, passing the first four array
 * entries in order. Each of those entries must be non-null to unbox.
 */
package com.elretor.view;

class FrameUpdateRunnable implements Runnable {

    final PreviewImageView.FrameUpdater updater;
    final Integer frame[];

    FrameUpdateRunnable(PreviewImageView.FrameUpdater updater, Integer ainteger[]) {
        this.updater = updater;
        frame = ainteger;
    }

    @Override
    public void run() {
        updater.previewImageView.setFrame(frame[0].intValue(), frame[1].intValue(), frame[2].intValue(), frame[3].intValue());
    }
}
