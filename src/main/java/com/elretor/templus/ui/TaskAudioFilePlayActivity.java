/*
 * Shows a task audio attachment (sender name and avatar, duration, creation time) and plays it,
 * downloading it first when no local copy is found. The attachment comes in as the serializable
 * "taskInfo" extra, and its thumb path is used as the local audio path for the download, the
 * existence check and playback. Playback progress is kept in playState: startPlay, stopPlay and
 * the completion listener set it, and updatePlayIcon reads it. Download, user-info and avatar
 * callbacks are bound by method name in bindEvents and unbound in unBindEvents, so those strings
 * must match the public callback methods.
 */
package com.elretor.templus.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.templus.task.TaskAttachment;
import com.elretor.util.AudioHelper;
import com.elretor.util.HeadPicLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TaskAudioFilePlayActivity extends AbsBaseActivity {
	/**
	 * One static formatter shared by all instances; the "kk" pattern writes hours as 1 to 24
	 * instead of 0 to 23.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    kk:mm", Locale.getDefault());
	public ProgressBar audioProgress;
	public ImageView playButton;
	private ImageView headImage;
	public TextView durationText;
	private TextView timeText;
	private ProgressBar statusProgress;
	public LinearLayout audioLayout;
	private TextView nameText;
	private TaskAttachment taskInfo;
	private String filePath;

	@Override
	protected void installViews() {
		setContentView(R.layout.task_audiofileplay_activity);
		headImage = (ImageView) findViewById(R.id.iv_head);
		playButton = (ImageView) findViewById(R.id.iv_audio_player);
		audioProgress = (ProgressBar) findViewById(R.id.pb_audio);
		audioLayout = (LinearLayout) findViewById(R.id.ll_audio);
		durationText = (TextView) findViewById(R.id.tv_duration);
		statusProgress = (ProgressBar) findViewById(R.id.pb__statu);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_file_time);
		mTitleBar.initTitleWithBack("", "详情");
		audioPlayer = new AudioHelper(this, null);
		// Must run before the download check and the view updates below, because all of them read
		// taskInfo or filePath.
		loadTaskInfo();
		// A download starts only when the manager is not already downloading this path and no file
		// exists at it.
		if (!isFileDownloaded() && !checkLocalFile()) {
			downloadFile();
		}
		updateViewState();
		loadHeadPic();
		durationText.setText(getDurationText());
		timeText.setText(formatTime(taskInfo.getCreateTime()));
		// Starting in state 0 makes updatePlayIcon fall to its default case and show the play
		// icon.
		playState = 0;
		updatePlayIcon();

		showUserName();
	}

	AudioHelper audioPlayer;
	/**
	 * 0 means idle or finished, 1 means playing from the beginning, 2 means playing through
	 * play(), and 3 means paused.
	 */
	int playState;
	int playPosition;
	/**
	 * playPosition and playLength are passed to restoreProgressBar when the paused state 3 is
	 * shown.
	 */
	int playLength;

	private String getDurationText() {
		final long MAX_SEC = 60;
		// Milliseconds are converted to whole seconds and clamped to 1..60. For example, 500 ms
		// becomes 0 and shows as 1", and 75000 ms becomes 75 and shows as 60".
		long seconds = taskInfo.getVoiceTime() / 1000;
		seconds = (seconds == 0) ? 1 : seconds;
		seconds = (seconds <= MAX_SEC) ? seconds : MAX_SEC;
		return seconds + "\"";
	}

	/**
	 * 显示用户姓名
	 */
	final void showUserName() {
		IMOApp app = IMOApp.getInstance();
		// When the user info is not yet available, a loading string is shown; onUsersInfoGot
		// reacts once the info arrives.
		UserBaseInfo userInfoById = app.getUserInfoManager().getUserInfo(taskInfo.getUid());
		if (userInfoById != null) {
			nameText.setText(userInfoById.getName());
		} else {
			nameText.setText(R.string.refresh_loading);
		}

	}

	private void loadHeadPic() {
		IMOApp app = IMOApp.getInstance();
		UserBaseInfo ubi = app.getUserInfoManager().getUserInfo(taskInfo.getUid());
		if (ubi != null) {
			// A gender value of 1 is passed to the loader as true; the returned bitmap is set
			// directly on the head image.
			Bitmap bm = HeadPicLoader.getInstance().loadBitmap(taskInfo.getUid(), this, ubi.getName(), ubi.getGender() == 1);
			headImage.setImageBitmap(bm);
		}
	}

	final void updateViewState() {
		// While the download manager reports filePath as in progress, the status spinner is shown
		// instead of the play button; otherwise the play button is shown.
		if (isFileDownloaded()) {
			statusProgress.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		} else {
			statusProgress.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	private void loadTaskInfo() {
		Intent intent = getIntent();
		taskInfo = (TaskAttachment) intent.getSerializableExtra("taskInfo");
		// The thumb path is reused as the audio file's local path throughout this screen.
		filePath = taskInfo.getThumbPath();
	}

	private String formatTime(long millis) {
		return dateFormat.format(new Date(millis));
	}

	@Override
	protected void registerEvents() {
		audioLayout.setOnClickListener(new TaskAudioPlayClickListener(this));
		mTitleBar.setLeftBtnListener(new TaskAudioCloseClickListener(this));
	}

	private void updatePlayIcon() {
		switch (playState) {
		// States 1 and 2 show the pause icon and bind the progress bar. State 3 shows the play
		// icon and restores the bar from the saved position and length.
		case 1:
		case 2:
			playButton.setImageResource(getPauseIconRes());
			audioPlayer.bindProgressBar(audioProgress);
			break;
		case 3:
			playButton.setImageResource(getPlayIconRes());
			audioPlayer.restoreProgressBar(audioProgress, playPosition, playLength);
			break;
		default:
			playButton.setImageResource(getPlayIconRes());
			break;
		}
	}

	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			onPlaybackComplete();
		}
	}

	/**
	 * Returns to state 0, stops playback with false, stops progress updates and resets the bar to
	 * 0 so the next play starts from an empty bar.
	 */
	private void onPlaybackComplete() {
		playState = 0;
		audioPlayer.stopPlayback(false);
		audioPlayer.removeProgressUpdates();
		audioProgress.setProgress(0);
		playButton.setImageResource(R.drawable.play_audio_from);
	}

	/**
	 * true calls play and sets state 2; false calls playFromBeginning and sets state 1. Both
	 * attach a new completion listener and the same progress bar.
	 */
	void startPlay(boolean isCurrentPlay) {
		audioProgress.setProgress(0);
		audioProgress.setVisibility(View.VISIBLE);
		playButton.setImageResource(R.drawable.pause_audio_from);

		if (isCurrentPlay) {
			audioPlayer.play(new File(filePath), false, new PlaybackCompletionListener(), audioProgress);
			playState = 2;
		} else {
			audioPlayer.playFromBeginning(new File(filePath), false, new PlaybackCompletionListener(), audioProgress);
			playState = 1;
		}
	}

	/**
	 * True while the file download manager reports filePath as downloading.
	 */
	public boolean isFileDownloaded() {
		return IMOApp.getInstance().getFileDownloadManager().isDownloading(filePath);
	}

	/**
	 * Sets state 3, pauses the player for this file and shows the play icon.
	 */
	final void stopPlay() {
		playState = 3;
		audioPlayer.pausePlayback(new File(filePath));
		playButton.setImageResource(getStateIconRes(false));
	}

	private int getStateIconRes(boolean canUpdatePlayState) {
		return canUpdatePlayState ? R.drawable.pause_audio_from : R.drawable.play_audio_from;

	}

	private int getPauseIconRes() {
		return R.drawable.pause_audio_from;
	}

	private int getPlayIconRes() {
		return R.drawable.play_audio_from;
	}

	// 是否存在本地文件
	final boolean checkLocalFile() {
		boolean isFileExists = false;
		// A null path gives false; otherwise the result is whether the file exists on disk.
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				isFileExists = true;
			} else {
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return isFileExists;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback pauses each time the activity leaves the foreground, which leaves playState at
		// 3.
		stopPlay();
	}

	protected void downloadFile() {
		// Downloads the attachment URL with its size to filePath, the same path later checked and
		// played.
		IMOApp.getInstance().getFileDownloadManager().download(taskInfo.getUrl(), taskInfo.getSize(), filePath);

	}

	public void onFileDownloadResult(Integer error, String log, String cookie, Integer percent) {

		// Results for other files are ignored. A match posts a refresh runnable to the UI handler,
		// so view updates happen on that handler's thread.
		if (log != null && log.equals(filePath)) {
			getMyUIHandler().post(new TaskAudioRefreshRunnable(this));
		}

	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		IMOApp app = IMOApp.getInstance();
		// Callbacks are bound by method name, so these strings and the parameter lists of the
		// public methods below must stay in step.
		app.getFileDownloadManager().downloadCallbacks.bind(this, "onFileDownloadResult");
		app.getUserInfoManager().userBaseInfoCallback.bind(this, "onUsersInfoGot");
		CallbackRegistry.getInstance().imageViewBitmapSignature.bind(this, "onHeadPicLoad");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp app = IMOApp.getInstance();
		app.getFileDownloadManager().downloadCallbacks.unbind(this);
		app.getUserInfoManager().userBaseInfoCallback.unbind(this);
		CallbackRegistry.getInstance().imageViewBitmapSignature.unbind(this);
	}

	/**
	 * 成员信息加载完毕
	 */
	public void onUsersInfoGot(UserBaseInfo[] infos, Integer error, Integer corpId) {
		// Acts only when error is 0; error is unboxed here, so a null error would throw.
		if (error.intValue() == 0){
			getMyUIHandler().post(new TaskAudioStartRunnable(this));
		}
	}

	/**
	 * 头像加载完毕
	 */
	public void onHeadPicLoad(Integer userId, Integer viewHashcode, ImageView view, Bitmap bm, Integer error) {
		if (error.intValue() == 0) {
			// Only an avatar load for this attachment's uid triggers a reload of the head picture.
			if (taskInfo.getUid() == userId.intValue()) {
				loadHeadPic();
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放音频资源
		if (audioPlayer != null) {
			// Passes true here at teardown, while the completion path passes false.
			audioPlayer.stopPlayback(true);
		}
	}
}
