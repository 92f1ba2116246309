/*
 * Downloads one ad's apk over HTTP into the download directory, saving it as the ad's name plus
 * .apk. It reports start, progress, completion, cancellation or failure through static
 * AppDownloader callbacks, passing its owner. Other threads may call cancel, pause and goOn. The
 * read loop checks the volatile cancelled flag after each buffer, and while paused it waits on
 * this object's monitor until goOn or cancel calls notifyAll. Any exception, including a target
 * path outside the directory or an HTTP 404, ends in the failed callback.
 */
package com.fentalix.ad.adapp;

import com.fentalix.ad.util.FileUtils;
import com.fentalix.ad.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程
 * 
 *
 */
public final class DownloadThread extends Thread {
	final AppDownloader owner;
	/**
	 * volatile lets the read loop see a cancel without taking the lock. paused is read only inside
	 * the synchronized block.
	 */
	private volatile boolean cancelled;
	private boolean paused;
	private AppAd task;

	/**
	 * 构造器
	 * 
	 * @param task
	 */
	public DownloadThread(AppDownloader downloader, AppAd task) {
		this.cancelled = false;
		this.owner = downloader;
		this.task = task;
	}

	/**
	 * 取消下载
	 */
	public final synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}

	/**
	 * 暂停下载
	 */
	public final synchronized void pause() {
		paused = true;
	}

	/**
	 * 继续下载
	 */
	public final synchronized void goOn() {
		paused = false;
		notifyAll();
	}

	@Override
	public final void run() {
		try {
			// 如果下载任务不存在，则抛出异常
			if (task == null) {
				// A null task still goes through the catch block, so the failed callback receives
				// a null task.
				throw new NullPointerException();
			}
			// 下载开始事件
			AppDownloader.notifyDownloadStart(owner, task);
			int fileSize = 0;
			// 上次通知的下载进度
			int lastProgress = 0;
			// 已下载数据大小
			long completeSize = 0;
			// 数据输入流
			InputStream istream;
			// 文件流
			FileOutputStream fos;
			// 缓冲数据
			byte[] data = new byte[4096];
			// 已读取的数据大小
			int readSize = 0;

			// 下载的URL及文件名
			String url = task.getApk();
			String fileName = DownloadPaths.downloadDir + task.getName() + ".apk";
			// 文件必须位于下载目录内
			if (!isInsideDir(DownloadPaths.downloadDir, fileName)) {
				throw new Exception("fail!");
			}
			// 如果文件已存在，先删除
			if (FileUtils.exists(fileName)) {
				FileUtils.deleteFile(fileName);
			}

			// 如果文件不存在，则建立链接下载
			if (!FileUtils.exists(fileName)) {
				File apkFile = FileUtils.createFile(fileName);

				final HttpURLConnection connection = (HttpURLConnection) new URL(
						url).openConnection();

				// 设置 userAgent
				connection.setRequestProperty("User-Agent",
						"PacificHttpClient");
				// 设置连接超时和读取超时
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				// 下载文件大小
				fileSize = connection.getContentLength();
				// Only a 404 is rejected here. Other error statuses surface as an IOException from
				// getInputStream.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
					throw new Exception("fail!");
				}

				istream = connection.getInputStream();
				// 初始化文件输出流
				fos = new FileOutputStream(apkFile, false);

				// The read comes before the cancel test, so after a cancel one more buffer may be
				// read and then dropped unwritten.
				while (((readSize = istream.read(data)) > 0) && (!cancelled)) {
					fos.write(data, 0, readSize);
					completeSize += readSize;

					// The product is computed in long before dividing. For a 100000-byte file, the
					// first 4096 bytes give 409600/100000=4, and since 4-3>=0 it is reported. The
					// next buffer gives 8, and 8-3>=4 reports again.
					int progress = (int) (completeSize * 100 / fileSize);
					// 如果同上次的进度比较改变超过3，则通知下载进度
					if (progress - 3 >= lastProgress || progress == 0) {
						AppDownloader.notifyDownloadProgress(owner, task, progress);
						lastProgress = progress;
					}
					// 暂停时等到继续或取消
					synchronized (this) {
						while (paused && !cancelled) {
							// wait releases the monitor, letting goOn or cancel enter, set their
							// flag and wake this loop.
							wait();
						}
					}
				}

				// 关闭文件流
				istream.close();
				fos.close();

				// A cancelled download deletes the partial file before reporting the cancel.
				if (!cancelled) {
					// 下载完成
					AppDownloader.notifyDownloadOver(owner, task);
				} else {
					// 存在文件则删除
					if (FileUtils.exists(fileName)) {
						FileUtils.deleteFile(fileName);
					}
					AppDownloader.notifyDownloadCancelled(owner, task);
				}
			} else {
				// 下载完成
				AppDownloader.notifyDownloadOver(owner, task);
			}
			return;
		} catch (Exception e) {
			Logger.info(owner, "下载失败：" + e);
			AppDownloader.notifyDownloadFailed(owner, task);
		}
		return;
	}

	/**
	 * 判断文件路径是否位于指定目录内
	 */
	private static boolean isInsideDir(String dir, String path)
			throws IOException {
		// Canonical paths resolve .. segments and symbolic links before comparing. A separator is
		// appended to the base so that a path like download2/x is not accepted as being inside
		// download.
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base
				+ File.separator);
	}
}
