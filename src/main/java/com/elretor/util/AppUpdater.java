/*
 * Offers an app update and installs it. showUpdateDialog asks the user, and the confirm button's
 * listener calls startDownload, which shows a progress dialog and streams downloadUrl into apkPath
 * on a background DownloadThread. The thread stores progress and posts messages to UpdateHandler,
 * which moves the progress bar and, at end of stream, calls installApk. installApk launches the
 * package installer only when the file's signatures equal the installed app's. The button
 * listeners and the thread report the outcome to updateListener as code 0, 1 or 2, and
 * setDownloadUrl has to be called before a download starts.
 */
package com.elretor.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.elretor.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class AppUpdater {
	private Context context;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so
	 * AppUpdater must be built on a thread with a Looper, normally the main thread, for progress
	 * and install messages to be handled there.
	 */
	private Handler handler = new UpdateHandler(this);
	private AlertDialog progressDialog;
	ProgressBar progressBar;

	private String title;
	private String info;
	private String updateButtonText;
	private String cancelButtonText;
	private String downloadUrl;
	private String apkPath;

	/**
	 * DownloadThread writes this percentage of the reported content length, and UpdateHandler
	 * reads it when it gets message 1.
	 */
	int progress;
	/**
	 * UpdateCancelListener sets this flag; DownloadThread checks it only after writing a chunk, so
	 * a cancel takes effect at a chunk boundary.
	 */
	protected boolean cancelled;
	UpdateListener updateListener;

	public AppUpdater(Context cont) {
		context = cont;
		title = context.getResources().getString(R.string.soft_update_title);
		info = context.getResources().getString(R.string.soft_update_info);
		updateButtonText = context.getResources().getString(
				R.string.soft_update_updatebtn);
		cancelButtonText = context.getResources().getString(
				R.string.soft_update_cancel);
		// The path is built once from the external storage root plus a resource-defined relative
		// path, and both the download and installApk use this same file.
		apkPath = Environment.getExternalStorageDirectory()
				+ "/"
				+ context.getResources().getString(
						R.string.imo_update_apk_path);
	}

	public void setTitle(String title) {
		if (title != null)
			this.title = title;
	}

	public void setInfo(String info) {
		if (info != null)
			this.info = info;
	}

	public void setUpdateButtonText(String text) {
		if (text != null)
			this.updateButtonText = text;
	}

	public void setCancelButtonText(String text) {
		if (text != null)
			this.cancelButtonText = text;
	}

	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	public void setUpdateListener(UpdateListener listener) {
		this.updateListener = listener;
	}

	public interface UpdateListener {
		void OnUpdateOver(int msg);
	}

	final void installApk() {
		File apkfile = new File(apkPath);
		// The install intent fires only when the file exists and carries the installed app's
		// signatures; otherwise the call does nothing.
		if (apkfile.exists() && hasInstalledSignatures(apkfile)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}
	}

	/**
	 * Reads the archive's signatures and the running package's signatures, then compares the two
	 * arrays element by element in order. An unreadable archive, one without signatures, or a
	 * missing own package yields false.
	 */
	private boolean hasInstalledSignatures(File apkfile) {
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(
					apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0)
				return false;
			PackageInfo installed = pm.getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void showUpdateDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(info);
		dialog.setPositiveButton(updateButtonText, new UpdateConfirmListener(this));

		dialog.setNegativeButton(cancelButtonText, 
				new UpdateLaterListener(this));

		Dialog updateAlert = dialog.create();
		// Back cannot dismiss the prompt, which leaves the two buttons as the way to close it.
		updateAlert.setCancelable(false);
		updateAlert.show();
	}

	protected void startDownload() {
		// Without mounted external storage, only a toast is shown; no dialog appears and no thread
		// starts.
		if (!isSdCardMounted()) {
			ToastUtil.showLongToastRes(context, R.string.no_sdcard_tip);
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		View view = LayoutInflater.from(context).inflate(
				R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		builder.setView(view);
		builder.setNegativeButton(R.string.soft_update_cancel, 
				new UpdateCancelListener(this));

		progressDialog = builder.create();
		progressDialog.setCancelable(false);
		progressDialog.show();
		// The dialog and progressBar must exist before the thread starts, because message 1 uses
		// progressBar and the thread dismisses progressDialog when it exits.
		new DownloadThread().start();
	}

	private boolean isSdCardMounted() {
		String extStorageState = Environment.getExternalStorageState();
		return extStorageState.equals(Environment.MEDIA_MOUNTED);
	}

	private class DownloadThread extends Thread {
		@Override
		public void run() {
			InputStream input;
			try {
				String extStorageState = Environment
						.getExternalStorageState();
				// Storage is checked again because its state can change before the thread runs; if
				// it is unmounted, nothing is downloaded and the dialog is just dismissed.
				if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
					URL url = new URL(downloadUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					FileOutputStream fos = null;
					input = null;
					try {
					conn.connect();
					int lengthOfFile = conn.getContentLength();
					input = conn.getInputStream();
					File apkfile = new File(apkPath);
					// Any old file is deleted and missing parent folders are created before
					// FileOutputStream opens the path.
					if (apkfile.exists())
						apkfile.delete();
					if (!apkfile.getParentFile().exists())
						apkfile.getParentFile().mkdirs();
					fos = new FileOutputStream(apkfile);
					byte buf[] = new byte[1024];
					int numread = 0;
					int total = 0;
					do {
						numread = input.read(buf);
						total += numread;

						// Example: after 256000 of 1024000 bytes, 256000f / 1024000 = 0.25, and
						// times 100 gives progress 25. The float cast avoids the integer quotient
						// 0.
						progress = (int) (((float) total / lengthOfFile) * 100);
						handler.sendEmptyMessage(1);
						// read returns -1 at end of stream; message 2 then asks UpdateHandler to
						// install, and the loop ends without writing.
						if (numread <= 0) {
							handler.sendEmptyMessage(2);
							break;
						}
						fos.write(buf, 0, numread);
						if (cancelled)
							break;
					} while (true);
					} finally {
						// The nested finally blocks close the file, then the stream, then
						// disconnect, so a failing close still lets the later steps run.
						try {
							if (fos != null)
								fos.close();
						} finally {
							try {
								if (input != null)
									input.close();
							} finally {
								conn.disconnect();
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure, from a malformed URL to an I/O error, is logged and reported to the
				// listener as code 1; the dialog is still dismissed below.
				if (updateListener != null)
					updateListener.OnUpdateOver(1);
				ExceptionLogger.logException(e);
			}
			// This line runs on the download thread after success, cancel, error or unmounted
			// storage.
			progressDialog.dismiss();
		}
	}
}
