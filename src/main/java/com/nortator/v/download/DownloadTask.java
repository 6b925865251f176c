/*
 * Downloads one video into a per-task folder under Constants.SDPATH/offlinedata on a background
 * thread, choosing one of three paths: HLS playlist segments, a single MP4, or several MP4 parts
 * joined by Constants.SEPARATOR. run inspects the record and URL, then hands off to getM3u8,
 * createLocalM3u8File and downloadFile for playlists, or to downloadFileForMp4 or
 * downloadFileForMultiMp4 for MP4. Progress, pause, completion and failure are written back
 * through DownloadDao and announced by broadcasts whose "url" extra carries the folder name.
 * Pausing is cooperative: other code sets DownloadService.pauseCurrentThread, and each download
 * loop checks it, saves its position, clears the flag and returns.
 */
package com.nortator.v.download;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.nortator.v.utils.Constants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each instance runs one download attempt when started. All per-run counters live in instance
 * fields, but the DownloadInfo record is held in a static field.
 */
public class DownloadTask extends Thread {
	private Context mContext;
	/**
	 * Hold the nested playlist stream opened by getM3u8 so its cleanup can close it; each nested
	 * playlist replaces the previous values.
	 */
	private InputStream nextInputStream;
	private BufferedReader nextBufferedReader;

	/**
	 * Created in run before any download path starts, and used by all three paths to format
	 * megabytes with two decimals, e.g. 3.5 becomes "3.50".
	 */
	DecimalFormat df;
	/**
	 * Set by createLocalM3u8File or by the MP4 methods. downloadFile writes segment files into it,
	 * so it must be set before the segment loop runs.
	 */
	private String folderPath;
	/**
	 * Static, so it is shared by every DownloadTask; constructing a new task replaces the record
	 * that a still-running task reads and writes.
	 */
	private static DownloadInfo info;
	public static boolean pauseflag;
	/**
	 * "continue" means resume from the stored position and length; any other value starts the
	 * record over from zero.
	 */
	private String startType;
	private DownloadDao downloadDao;
	private Intent changeProgressIntent;
	/**
	 * Integer progress from 0 to 100. The HLS path derives it from segment counts, the MP4 paths
	 * from bytes.
	 */
	int percent;
	/**
	 * Bytes per millisecond, computed as bytes divided by elapsed milliseconds.
	 */
	private int mDownloadSpeed;
	/**
	 * Display text such as "12.50MB (40%)", stored on pause and sent in progress broadcasts.
	 */
	String percentMsg = "";
	/**
	 * Byte total for the HLS path only; the MP4 paths never assign it, so their progress
	 * broadcasts carry its default of 0.
	 */
	public double mDownloadedSize;
	private List<String> totalUrls;
	private boolean isM3u8 = true;
	private String multiOrSingle = "single";
	private ArrayList<String> mDownloadUrlList;
	private String sourcename;

	public DownloadTask(Context context, DownloadInfo mInfo, String flag) {
		mContext = context;
		percent = 0;
		info = mInfo;
		startType = flag;
		downloadDao = new DownloadDaoImpl(mContext);
	}

	/**
	 * 1048576 bytes, used to turn byte counts into megabytes for display.
	 */
	final long MB = 1024 * 1024;

	@Override
	public void run() {
		// Marked running before any check, so every branch below has to set it back to false
		// itself.
		DownloadService.isThreadRunning = true;
		sourcename = info.getSourcename();
		// A task already flagged as deleted does no work and just releases the running flag.
		if (info.getStatusFlag() == Constants.DELETE) {
			Log.d(Constants.TAG, "删除--DownloadService.delflag-->"
					+ DownloadService.delflag);
			DownloadService.isThreadRunning = false;
		} else {
			Log.d(Constants.TAG, "DownloadTask-----pauseCurrentThread-->"
					+ DownloadService.pauseCurrentThread);
			// A pause requested before the thread began saves the record as paused and clears the
			// flag, so the next task does not inherit the request.
			if (DownloadService.pauseCurrentThread) {
				info.setStatusFlag(Constants.PAUSE);
				downloadDao.updateDownload(info);
				DownloadService.isThreadRunning = false;
				DownloadService.pauseCurrentThread = false;
				sendPauseBroadcast(info.getFolderName());
				Log.d(Constants.TAG, "DownloadTask-----pauseCurrentThread-->"
						+ DownloadService.pauseCurrentThread);
			} else {
				Log.d(Constants.TAG, "DownloadTask-----pauseCurrentThread-->"
						+ DownloadService.pauseCurrentThread);
				df = new DecimalFormat("0.00");// 格式化小数
				// videoType为m3u8则直接下载
				if ("m3u8".equals(info.getVideoType())) {
					isM3u8 = true;
				} else if (info.getDownloadUrl().contains("m3u8")
						|| info.getDownloadUrl().contains("M3U8")) {
					isM3u8 = true;
				} else {
					isM3u8 = false;
					// 判断是以|为分隔符的mp4还是直接的mp4
					if (info.getDownloadUrl().contains(Constants.SEPARATOR)) {
						Log.d(Constants.TAG, "得到的视频地址是多个mp4");
						info.setVideoType("multi");
						downloadDao.updateDownload(info);
						multiOrSingle = "multi";
					} else {
						Log.d(Constants.TAG, "得到的视频地址是单个mp4");
						info.setVideoType("single");
						downloadDao.updateDownload(info);
						multiOrSingle = "single";
					}
				}
				if (isM3u8 == true) {
					try {
						int index = 0;
						// Fetches the playlist, following nested playlists, and returns segment
						// URLs in playlist order; a network failure here lands in the IOException
						// handler below.
						totalUrls = getM3u8(info.getDownloadUrl());
						Log.d(Constants.TAG, "totalUrls-->"
								+ totalUrls.toString());
						Log.d(Constants.TAG, "createLocalM3u8File之前");
						// Must come before the loop: it sets folderPath, which downloadFile writes
						// into, and points the record's local URL at the rewritten playlist.
						if (!createLocalM3u8File(info.getDownloadUrl())) {
							throw new IOException("local playlist not created");
						}
						Log.d(Constants.TAG, "createLocalM3u8File下面");
						// On resume the loop starts at the stored position. A pause saves the
						// index of the segment not yet fetched, while a completed segment saves
						// its own index.
						if ("continue".equals(startType)) {
							index = info.getDownloadPos();
							Log.d(Constants.TAG, "续传开始！--index-->" + index);
						} else {
							// 新的任务，设置任务初始参数
							info.setUrlTotal(totalUrls.size());
							info.setDownloadPos(0);
							info.setCurrentLength(0);
							info.setStatusFlag(Constants.DOWNLOADING);
							downloadDao.updateDownload(info);
						}
						// Seeded from the stored length so a resumed download keeps counting from
						// the saved byte total.
						mDownloadedSize = info.getCurrentLength();

						Log.d(Constants.TAG, "for循环之前");
						beginDownloadingTask(info.getFolderName());
						for (int i = index; i < totalUrls.size(); i++) {
							// Checked only between segments, so a segment already being fetched
							// always finishes before the pause takes effect.
							if (DownloadService.pauseCurrentThread)// 暂停后，index为当前正在下载的，总共已经下载的，进度
							{
								info.setDownloadPos(i);
								info.setDownloadPercent(percent);
								info.setStatusFlag(Constants.PAUSE);
								info.setCurrentLength(mDownloadedSize);
								info.setDownloadedSize(percentMsg);
								info.setDownloadSpeed(0);
								downloadDao.updateDownload(info);
								Log.d(Constants.TAG, "续传暂停成功----> "
										+ info.getDownloadUrl());
								DownloadService.isThreadRunning = false;
								DownloadService.pauseCurrentThread = false;
								sendPauseBroadcast(info.getFolderName());
								return;
							}
							// 下载当前的ts
							downloadFile(i, totalUrls.get(i));

							double currentSize = mDownloadedSize / MB;
							String currentSizeStr = df.format(currentSize);
							// Progress counts segments, not bytes, using integer division: after
							// the third of eight segments (i = 2) it is 3 * 100 / 8 = 37.
							percent = (i + 1) * 100 / totalUrls.size();
							percentMsg = String.format(Locale.ENGLISH,
									"%sMB (%d%%)", currentSizeStr, percent);
							// broadcast返回下载进度
							showDownloadProgress(info.getFolderName());

							// 更新本次下载后信息
							info.setDownloadPos(i);
							info.setCurrentLength(mDownloadedSize);
							info.setDownloadSpeed(mDownloadSpeed);
							info.setDownloadPercent(percent);
							downloadDao.updateDownload(info);
						}
						Log.d(Constants.TAG, "下载完成");
						//此处展示一个下载完成的通知
						info.setDownloadPercent(100);
						info.setCurrentLength(mDownloadedSize);
						info.setStatusFlag(Constants.COMPLETE);
						downloadDao.updateDownload(info);
						DownloadService.isThreadRunning = false;
						showSuccessNotification(info.getFolderName());
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						info.setDownloadPercent(percent);
						info.setStatusFlag(Constants.PAUSE);
						info.setCurrentLength(mDownloadedSize);
						info.setDownloadedSize(percentMsg);
						info.setDownloadSpeed(0);
						downloadDao.updateDownload(info);
						Log.d(Constants.TAG, "续传暂停成功----> "
								+ info.getDownloadUrl());
						DownloadService.isThreadRunning = false;
						DownloadService.pauseCurrentThread = false;
						sendUrlTimeOutBroadcast(info.getFolderName());
						downloadError();
					} catch (MalformedURLException e) {
						info.setDownloadPercent(percent);
						info.setStatusFlag(Constants.PAUSE);
						info.setCurrentLength(mDownloadedSize);
						info.setDownloadedSize(percentMsg);
						info.setDownloadSpeed(0);
						downloadDao.updateDownload(info);
						Log.d(Constants.TAG, "续传暂停成功----> "
								+ info.getDownloadUrl());
						DownloadService.isThreadRunning = false;
						DownloadService.pauseCurrentThread = false;
						sendMalformedURLExceptionBroadcast(info.getFolderName());
						e.printStackTrace();
					} catch (IOException e) {
						//IOException指的是下载中出现的异常
						e.printStackTrace();
						info.setDownloadPercent(percent);
						info.setStatusFlag(Constants.PAUSE);
						info.setCurrentLength(mDownloadedSize);
						info.setDownloadedSize(percentMsg);
						info.setDownloadSpeed(0);
						downloadDao.updateDownload(info);
						Log.d(Constants.TAG, "出现IOException暂停当前任务----> "
								+ info.getDownloadUrl());
						DownloadService.isThreadRunning = false;
						DownloadService.pauseCurrentThread = false;
						sendFileIOBroadcast(info.getFolderName());
						downloadError();
					}
				} else {
					// Failures of the single-file method are only logged here; that method saves
					// and broadcasts its own errors.
					if ("single".equals(multiOrSingle)) {
						try {
							downloadFileForMp4(info);
						} catch (Exception e) {
							e.printStackTrace();
							DownloadService.isThreadRunning = false;
						}
					} else {
						Log.d(Constants.TAG, "mDownloadUrlList-->"
								+ info.getDownloadUrl().toString());
						// String.split treats Constants.SEPARATOR as a regular expression; the
						// parts are kept in order, so a part's list index is also its file number.
						String[] ss = info.getDownloadUrl().split(
								Constants.SEPARATOR);
						mDownloadUrlList = new ArrayList<String>();
						for (int i = 0; i < ss.length; i++) {
							mDownloadUrlList.add(ss[i]);
						}
						Log.d(Constants.TAG, "mDownloadUrlList-->"
								+ mDownloadUrlList.toString());
						try {
							downloadFileForMultiMp4(info, mDownloadUrlList);
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * 下载多个地址以连接符|隔开的mp4
	 * 
	 * @param mDownloadUrlList
	 * @throws InterruptedException
	 */
	private void downloadFileForMultiMp4(DownloadInfo info,
			ArrayList<String> mDownloadUrlList)
			throws MalformedURLException, IOException, InterruptedException {
		InputStream is = null;
		OutputStream mOutput = null;
		String url = "";
		String filePath = "";
		long totalSize;
		double currentLength;
		 // urlTotal is taken as the total byte count for all parts together. If it is 0, the
		 // double division gives Infinity and the int cast yields Integer.MAX_VALUE.
		 totalSize = info.getUrlTotal();
		 currentLength = info.getCurrentLength();
		Log.d(Constants.TAG, "downloadFileForMultiMp4-DownloadService.pauseCurrentThread-->"+DownloadService.pauseCurrentThread);
		try {
			// Resumes at the stored part index. The part file is opened with FileOutputStream,
			// which truncates it, so a paused part is fetched again from its start.
			int pos = info.getDownloadPos();
			while (pos < mDownloadUrlList.size()) {
				int readSize = 0;
				if ("continue".equals(startType)) {
					Log.d(Constants.TAG, "续传开始！");
				} else {
					Log.d(Constants.TAG, "新任务开始运行！");
				}

				info.setStatusFlag(Constants.DOWNLOADING);
				downloadDao.updateDownload(info);

				url = mDownloadUrlList.get(pos);// 获取当前的下载地址

				URL netUrl = null;
				try {
					netUrl = new URL(url);
				} catch (Exception e) {
					e.printStackTrace();
					// an unparseable part URL goes to the MalformedURLException handler below
					throw e;
				}
				// Starts from the stored local URL and appends this part's path plus the
				// separator. It is saved only after the part finishes, so the list grows one
				// completed part at a time.
				StringBuffer localMp4UrlSB = new StringBuffer(
						info.getLocalUrl());
				HttpURLConnection conn = (HttpURLConnection) netUrl
						.openConnection();
				Log.d(Constants.TAG, "i---->" + pos);
				Log.d(Constants.TAG, "当前下载的url-->" + url);
				// On API 14 and above a "Connection: close" header is sent; older systems get an
				// "http.keepAlive" request property instead.
				if (Build.VERSION.SDK != null
						&& Build.VERSION.SDK_INT > 13) {
					conn.setRequestProperty("Connection", "close");
				} else {
					conn.setRequestProperty("http.keepAlive", "false");
				}
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5 * 1000);
				conn.setReadTimeout(5000);
				// Asking for identity encoding stops transparent compression, so the bytes counted
				// are the bytes written to the file.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				// 这个地方有可能会抛异常
				Log.d(Constants.TAG, "downloadFileForMultiMp4-DownloadService.pauseCurrentThread-->"+DownloadService.pauseCurrentThread);
				is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				// The stored file name is URL-decoded, then checkInsideFolder throws IOException
				// if it resolves outside offlinedata, for example a name containing "../".
				String tempPath = URLDecoder.decode(info.getFileName(), "utf-8");
				String basePath = Constants.SDPATH + "/offlinedata/";
				checkInsideFolder(basePath, basePath + tempPath);
				folderPath = basePath + tempPath;
				File file = new File(folderPath);
				if (!file.exists()) {
					file.mkdirs();
				}

				// Parts are saved as 0.mp4, 1.mp4 and so on inside the task folder.
				filePath = folderPath + "/" + pos + ".mp4";

				localMp4UrlSB.append(filePath + Constants.SEPARATOR);
				mOutput = new FileOutputStream(new File(filePath));
				Log.d(Constants.TAG, "downloadFileForMultiMp4-DownloadService.pauseCurrentThread-->"+DownloadService.pauseCurrentThread);
				while ((readSize = is.read(buffer)) != -1) {
					// Checked after each read, so the buffer just read is dropped and the saved
					// position makes a resume restart this part.
					if (DownloadService.pauseCurrentThread) {
				
						info.setCurrentLength(currentLength);
						info.setDownloadPercent(percent);
						info.setStatusFlag(Constants.PAUSE);
						info.setDownloadPos(pos);
						info.setDownloadedSize(percentMsg);
						info.setUrlTotal(totalSize);
						info.setDownloadSpeed(0);
						DownloadService.isThreadRunning = false;
						DownloadService.pauseCurrentThread = false;
						downloadDao.updateDownload(info);
						sendPauseBroadcast(info.getFolderName());
						Log.d(Constants.TAG, "暂停时候的currentLength---->" + currentLength);
						return;
					}
					// The timing covers only the write of one buffer, often 0 ms. Then length /
					// time is Infinity, the cast gives Integer.MAX_VALUE, and the cap below stores
					// 1024. For 1024 bytes in 2 ms the speed is 512.
					long beginTime = System.currentTimeMillis();
					double oldCurrentLength = currentLength;
					int oldPercent = percent;
					mOutput.write(buffer, 0, readSize);// 将数据写到filePath目录下
					currentLength += readSize;
					// Example: 5242880 bytes of a 20971520-byte total gives 100 * 5242880 /
					// 20971520 = 25.
					percent = (int) (100 * currentLength / totalSize);
					long endTime = System.currentTimeMillis();
					double endCurrentLength = currentLength;
					double currentSize = currentLength / MB;
					String currentSizeStr = df.format(currentSize);
					percentMsg = String.format(Locale.ENGLISH, "%sMB (%d%%)",
							currentSizeStr, percent);

					// The record is saved and a broadcast sent only when the integer percent
					// rises, which limits database writes to roughly one per percent.
					if (percent > oldPercent) {
						long time = endTime - beginTime;
						double length = endCurrentLength - oldCurrentLength;
						mDownloadSpeed = (int) (length / time);

						Log.d(Constants.TAG, "length-->" + length);
						Log.d(Constants.TAG, "endTime-->" + endTime);
						Log.d(Constants.TAG, "beginTime-->" + beginTime);
						Log.d(Constants.TAG, "time-->" + time);
						Log.d(Constants.TAG, "mDownloadSpeed-->"
								+ mDownloadSpeed);
						

						info.setCurrentLength(currentLength);
						info.setDownloadPercent(percent);
						info.setDownloadedSize(currentLength + "");
						info.setUrlTotal(totalSize);
						info.setDownloadPos(pos);
						info.setDownloadedSize(percentMsg);
						info.setStatusFlag(Constants.DOWNLOADING);
						// Speeds of 10000 or more are stored as 1024 instead of the measured
						// value.
						if(mDownloadSpeed<10000){
						info.setDownloadSpeed(mDownloadSpeed);}
						else{
							info.setDownloadSpeed(1024);
						}
						
						downloadDao.updateDownload(info);

						showDownloadProgress(info.getFolderName());
					}
				}
				// Streams are closed before moving to the next part; the finally block closes the
				// last pair again.
				mOutput.close();
				is.close();
				info.setLocalUrl(localMp4UrlSB.toString());
				info.setCurrentLength(currentLength);
				info.setDownloadPercent(percent);
				info.setUrlTotal(totalSize);
				downloadDao.updateDownload(info);
				pos++;
			}
			// Reached only after every part has been read to end of stream.
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(100);
			info.setStatusFlag(Constants.COMPLETE);
			info.setUrlTotal(totalSize);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			downloadDao.updateDownload(info);
			showSuccessNotification(info.getFolderName());
			Log.d(Constants.TAG, "下载完成--info-->" + info);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d(Constants.TAG, "异常---->" + e.toString());
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(percent);
			info.setStatusFlag(Constants.PAUSE);
			info.setDownloadedSize(percentMsg);
			info.setUrlTotal(totalSize);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			DownloadService.pauseCurrentThread = false;
			downloadDao.updateDownload(info);
			sendUrlTimeOutBroadcast(info.getFolderName());
			Log.d(Constants.TAG, "暂停时候的currentLength---->" + currentLength);
			downloadError();
		} catch (MalformedURLException e) {
			Log.d(Constants.TAG, "异常---->" + e.toString());
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(percent);
			info.setStatusFlag(Constants.PAUSE);
			info.setDownloadedSize(percentMsg);
			info.setUrlTotal(totalSize);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			DownloadService.pauseCurrentThread = false;
			downloadDao.updateDownload(info);
			sendMalformedURLExceptionBroadcast(info.getFolderName());
			e.printStackTrace();
		}  catch (IOException e) {
			e.printStackTrace();
			Log.d(Constants.TAG, "异常---->" + e.toString());
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(percent);
			info.setStatusFlag(Constants.PAUSE);
			info.setDownloadedSize(percentMsg);
			info.setUrlTotal(totalSize);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			DownloadService.pauseCurrentThread = false;
			downloadDao.updateDownload(info);
			sendFileIOBroadcast(info.getFolderName());
		} 	finally {
			if (mOutput != null) {
				mOutput.close();
			}
			if (is != null) {
				is.close();
			}
		}

	}

	/**
	 * 下载单个mp4的方法
	 * 
	 * @param info
	 * @throws InterruptedException
	 */
	private void downloadFileForMp4(DownloadInfo info)
			throws MalformedURLException, IOException, InterruptedException {
		InputStream is = null;
		RandomAccessFile mOutput = null;
		String url = "", filePath = "";
		double currentLength = 0;
		url = info.getDownloadUrl();// 获取当前的下载地址
		// Setting this system property turns off HTTP connection reuse for the whole process, not
		// just this connection.
		System.setProperty("http.keepAlive", "false");
		URL netUrl = null;
		try {
			// If parsing fails, netUrl stays null and openConnection throws NullPointerException.
			// That is not caught in this method and ends up in run's catch-all.
			netUrl = new URL(url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) netUrl.openConnection();
			Log.d(Constants.TAG, "url-->" + url);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Accept-Encoding", "identity");

			long totalSize;
			// No Range header is sent and currentLength starts at 0, so a resumed download reads
			// the body from its first byte and writes from offset 0 of the file. Calling
			// getResponseCode here already opens the connection.
			if ("continue".equals(startType)) {
				info.setStatusFlag(Constants.DOWNLOADING);
				Log.d(Constants.TAG, "续传开始！--currentLength-->" + currentLength);
				
				Log.d(Constants.TAG, "conn.getResponseCode()-->"+conn.getResponseCode());
				Log.d(Constants.TAG, "conn.getContentType-->"+conn.getContentType());
				Log.d(Constants.TAG, "Accept-Ranges-->"+conn.getHeaderField("Accept-Ranges"));
				Log.d(Constants.TAG, "Content-Ranges-->"+conn.getHeaderField("Content-Ranges"));
				
			} else {
				Log.d(Constants.TAG, "新任务开始运行！");
				info.setCurrentLength(0);
				info.setStatusFlag(Constants.DOWNLOADING);
				downloadDao.updateDownload(info);
			}
			conn.connect();
			is = conn.getInputStream();
			// HttpURLConnection returns -1 when no length is known; percent then goes negative and
			// the progress updates below never fire.
			totalSize = conn.getContentLength();
				Log.d(Constants.TAG,"totalSize-->"+ totalSize);
				Log.d(Constants.TAG, "is.available()---->"+ is.available());
			byte[] buffer = new byte[1024];
			String tempPath = URLDecoder.decode(info.getFileName(), "utf-8");
			String basePath = Constants.SDPATH + "/offlinedata/";
			// mkdir creates only the last level of the path, so the storage root must already
			// exist.
			File file = new File(basePath);
			if (!file.exists()) {
				file.mkdir();
			}
			checkInsideFolder(basePath, basePath + tempPath + ".mp4");
			folderPath = basePath + tempPath;	
			filePath = folderPath + ".mp4";
			// Opening in "rw" mode does not truncate an existing file; writes start at offset 0
			// and overwrite it from there.
			mOutput = new RandomAccessFile(filePath,"rw");
			while (true) {
				int readSize = is.read(buffer);
				if (readSize != -1) {
					if(DownloadService.pauseCurrentThread){
						info.setCurrentLength(currentLength);
						info.setDownloadPercent(percent);
						info.setStatusFlag(Constants.PAUSE);
						info.setLocalUrl(filePath);
						info.setDownloadedSize(percentMsg);
						// The byte total is narrowed to int for the record.
						info.setUrlTotal((int) totalSize);
						info.setDownloadSpeed(0);
						DownloadService.isThreadRunning = false;
						DownloadService.pauseCurrentThread = false;
						downloadDao.updateDownload(info);
						sendPauseBroadcast(info.getFolderName());
						Log.d(Constants.TAG, "暂停时候的currentLength---->" + currentLength);
						return;
					}
					long beginTime = System.currentTimeMillis();
					double oldCurrentLength = currentLength;
					// A read of 0 bytes skips the write block, falls through to the completion
					// steps below and ends the loop.
					int oldPercent = percent;
					if (readSize > 0) {
						mOutput.write(buffer, 0, readSize);
						currentLength += readSize;
						// 获取当前下载量
						percent = (int) (100 * currentLength / totalSize);
						long endTime = System.currentTimeMillis();
						double endCurrentLength = currentLength;
						double currentSize = currentLength / MB;
						String currentSizeStr = df.format(currentSize);
						percentMsg = String.format(Locale.ENGLISH,
								"%sMB (%d%%)", currentSizeStr, percent);

						if (percent > oldPercent) {
							long time = endTime - beginTime;
							double length = endCurrentLength - oldCurrentLength;
							mDownloadSpeed = (int) (length / time);
							
							info.setCurrentLength(currentLength);
							info.setDownloadPercent(percent);
							info.setDownloadedSize(currentLength + "");
							info.setLocalUrl(filePath);
							info.setDownloadedSize(percentMsg);
							info.setStatusFlag(Constants.DOWNLOADING);
							if(mDownloadSpeed<10000){
								info.setDownloadSpeed(mDownloadSpeed);}
								else{
									info.setDownloadSpeed(1024);
								}
							downloadDao.updateDownload(info);
							showDownloadProgress(info.getFolderName());
						}
						continue;
					}
				}
				// This point is reached only at end of stream, so completion always stores status
				// 4 and 100 percent.
				info.setCurrentLength(currentLength);
				// The completion block is reached only when the read returns -1, or in the 0-byte
				// case noted above.
				info.setDownloadPercent(100);
				info.setStatusFlag(Constants.COMPLETE);
				info.setDownloadSpeed(0);
				DownloadService.isThreadRunning = false;
				downloadDao.updateDownload(info);
				showSuccessNotification(info.getFolderName());
				Log.d(Constants.TAG, "下载完成--info-->" + info);
				break;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d(Constants.TAG, "异常---->" + e.toString());
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(percent);
			info.setStatusFlag(Constants.PAUSE);
			info.setLocalUrl(filePath);
			info.setDownloadedSize(percentMsg);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			DownloadService.pauseCurrentThread = false;
			downloadDao.updateDownload(info);
			sendUrlTimeOutBroadcast(info.getFolderName());
			Log.d(Constants.TAG, "暂停时候的currentLength---->" + currentLength);
			downloadError();
		} catch (MalformedURLException e) {
			Log.d(Constants.TAG, "异常---->" + e.toString());
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(percent);
			info.setStatusFlag(Constants.PAUSE);
			info.setLocalUrl(filePath);
			info.setDownloadedSize(percentMsg);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			DownloadService.pauseCurrentThread = false;
			downloadDao.updateDownload(info);
			sendMalformedURLExceptionBroadcast(info.getFolderName());
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(Constants.TAG, "异常---->" + e.toString());
			info.setCurrentLength(currentLength);
			info.setDownloadPercent(percent);
			info.setStatusFlag(Constants.PAUSE);
			info.setLocalUrl(filePath);
			info.setDownloadedSize(percentMsg);
			info.setDownloadSpeed(0);
			DownloadService.isThreadRunning = false;
			DownloadService.pauseCurrentThread = false;
			downloadDao.updateDownload(info);
			sendFileIOBroadcast(info.getFolderName());
		} finally {
			if (mOutput != null) {
				mOutput.close();
			}
			if (is != null) {
				is.close();
			}
		}

	}

	/**
	 * 下载对应url的方法，文件命名规则为递增数字，视频类型为ts，保存在folderPath指定的文件夹下
	 * 
	 * @throws IOException
	 * @throws MalformedURLException
	 * */
	private void downloadFile(int pos, String url) throws MalformedURLException,
			IOException {
		InputStream is = null;
		OutputStream mOutput = null;

		try {
			// Segment i of the getM3u8 list is written as i.ts. createLocalM3u8File numbers local
			// entries with the same line rules and in the same order, so the rewritten playlist
			// names match these files.
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			if (Build.VERSION.SDK != null
					&& Build.VERSION.SDK_INT > 13) {
				conn.setRequestProperty("Connection", "close");
			} else {
				conn.setRequestProperty("http.keepAlive", "false");
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5000);
			conn.connect();
			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int length = 0;
			int segmentBytes = 0;
			mOutput = new FileOutputStream(new File(folderPath + "/" + pos
					+ ".ts"));
			// The timing spans the whole segment. If it completes within the same millisecond, the
			// long division below throws ArithmeticException, and the catch then skips the speed
			// and size updates for that segment.
			long beginTime = System.currentTimeMillis();
			while ((length = is.read(buffer)) != -1) {
				mOutput.write(buffer, 0, length);
				segmentBytes += length;
			}
			long endTime = System.currentTimeMillis();
			long time = endTime - beginTime;
			Log.d(Constants.TAG, "time-->" + time);
			Log.d(Constants.TAG, "speed-->" + segmentBytes / time);
			// Example: 188000 bytes in 400 ms gives a speed of 470.
			mDownloadSpeed = (int) (segmentBytes / time);

			// Adds to the running total only after the whole segment has been written.
			mDownloadedSize += segmentBytes;
		} catch (ArithmeticException e) {
			e.printStackTrace();
		} finally {
			if (mOutput != null) {
				mOutput.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	private ArrayList<String> getM3u8(String strUrl) throws IOException {
		String line = null;
		String baseUrl = "";
		InputStream in = null;
		BufferedReader br = null;
		try {
			URL net = new URL(strUrl);
			in = net.openStream();
			br = new BufferedReader(new InputStreamReader(in, "utf-8"));
			// Keeps everything up to and including the last slash; for a/b/index.m3u8 the base is
			// a/b/, which relative segment names are resolved against.
			baseUrl = strUrl.substring(0, strUrl.lastIndexOf("/") + 1);
			Log.d(Constants.TAG, "baseUrl-->" + baseUrl);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		ArrayList<String> list = new ArrayList<String>();
		try {
			// At top level, comment and blank lines are skipped and segment lines are added. A
			// line naming m3u8 is read as a nested playlist whose segment lines are appended in
			// place.
			while ((line = br.readLine()) != null) {// 本行是个ts或mp4或flv或f4v
				if (!line.startsWith("#") && !line.contains("m3u8")
						&& line.trim().length() > 0) {
					if (line.startsWith("http")) {
						list.add(line);
					} else {
						list.add(baseUrl + line);
					}
				} else if (line.contains("m3u8")) {
					URL nextUrl = null;
					// For this one source name, the base is reset to the directory of the nested
					// playlist line, so that playlist's relative segments resolve against it.
					if ("funshion".equals(sourcename)) {
						Log.d(Constants.TAG, "--sourcename-->" + sourcename);
						baseUrl = line.substring(0, line.lastIndexOf("/") + 1);
						Log.d(Constants.TAG, "baseUrl-->" + baseUrl);
						Log.d(Constants.TAG, "baseUrl-->" + line.substring(0, line.lastIndexOf("/") + 1));
					}
					if (line.startsWith("http")) {
						nextUrl = new URL(line);
					} else {
						Log.d(Constants.TAG, "--sourcename-->" + sourcename);
						nextUrl = new URL(baseUrl + line);
					}
					// Kept in fields so the cleanup at the end can close the most recently opened
					// nested playlist.
					nextInputStream = nextUrl.openStream();
					nextBufferedReader = new BufferedReader(
							new InputStreamReader(nextInputStream, "utf-8"));
					String twoLine = "";					
					while ((twoLine = nextBufferedReader.readLine()) != null) {	
						if (twoLine.startsWith("http")) {
							list.add(twoLine);
						} else if (twoLine.startsWith("#")
								|| twoLine.trim().length() == 0) {
						} else {
							Log.d(Constants.TAG, "inner--line-->"
									+ line.substring(0,
											line.lastIndexOf("/") + 1)
									+ twoLine);
							Log.d(Constants.TAG, "inner--line-->" + baseUrl
									+ twoLine);
							list.add(baseUrl + twoLine);

						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		// Closing happens only on normal return; both catch blocks rethrow before reaching this
		// point.
		if (in != null) {
			in.close();
		}
		if (br != null) {
			br.close();
		}
		if (nextInputStream != null) {
			nextInputStream.close();
		}
		if (nextBufferedReader != null) {
			nextBufferedReader.close();
		}		
		return list;
	}

	/*
	 * 创建本地m3u8
	 */
	private boolean createLocalM3u8File(String httpUrl) {
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		BufferedWriter bw = null;
		try {
			is = new URL(httpUrl).openStream();
			isr = new InputStreamReader(is, "UTF-8");
			br = new BufferedReader(isr);
			// The same base-directory rule as in getM3u8, so relative nested playlist URLs resolve
			// the same way in both methods.
			String baseUrl = httpUrl.substring(0, httpUrl.lastIndexOf("/") + 1);
			String line = "";
			String tempPath = URLDecoder.decode(info.getFileName(), "utf-8");
			String basePath = Constants.SDPATH
					+ "/offlinedata/";
			checkInsideFolder(basePath, basePath + tempPath);
			folderPath = Constants.SDPATH + "/offlinedata/"
					+ tempPath;
			Log.d(Constants.TAG, "folderPath-->" + folderPath);
			File baseFolder = new File(basePath);
			// A plain file occupying the base path is deleted and replaced with a directory.
			if (baseFolder.isFile()) {
				baseFolder.delete();
				baseFolder.mkdir();
			}
			if (!baseFolder.exists()) {
				baseFolder.mkdir();
			}
			File folder = new File(folderPath);

			try {
				if (!folder.exists()) {
					folder.mkdir();
				}
				Log.d(Constants.TAG, "folder.isFile()-->" + folder.isFile());
			} catch (Exception e) {
				e.printStackTrace();
				Log.d(Constants.TAG, "file创建-->" + e.toString());
			}

			// The rewritten playlist is always named nortator.m3u8 inside the task folder.
			File file = new File(folderPath + "/nortator.m3u8");
			if (!file.exists()) {
				Log.d(Constants.TAG, "!file.exists()>");
				file.createNewFile();
				Log.d(Constants.TAG, "!file.exists()>");
			}
			Log.d(Constants.TAG,
					"file.getAbsolutePath()-->" + file.getAbsolutePath());
			fos = new FileOutputStream(file);
			osw = new OutputStreamWriter(fos, "UTF-8");
			bw = new BufferedWriter(osw);

			StringBuffer sb = new StringBuffer();
			int i = 0;
			while ((line = br.readLine()) != null) {

				// A nested playlist replaces everything buffered so far: for a master list of
				// "#EXTM3U", a stream-info tag and "hi.m3u8", the buffer is cleared and refilled
				// from hi.m3u8 alone.
				if (line.contains("m3u8")) {
					sb.setLength(0);
					URL nextUrl = null;
					if (line.startsWith("http")) {
						nextUrl = new URL(line);
					} else {
						nextUrl = new URL(baseUrl + line);
					}
					Log.d(Constants.TAG, "nextUrl-->" + nextUrl);
					InputStream nextInputStream = nextUrl.openStream();
					BufferedReader nextBufferedReader = new BufferedReader(
							new InputStreamReader(nextInputStream, "utf-8"));
					String twoLine = "";

					while ((twoLine = nextBufferedReader.readLine()) != null) {
						if (twoLine.startsWith("#") || twoLine.trim().length() == 0) {
							sb.append(twoLine).append("\n");
						} else {
							// Each segment line becomes the absolute local path folderPath/n.ts.
							// The counter runs across nested and top-level lines alike.
							sb.append(folderPath + "/").append(i++).append(".ts")
									.append("\n");
						}
					}
					continue;
				}
				if (line.startsWith("#") || line.trim().length() == 0) {
					sb.append(line).append("\n");
				} else {// 本行是个ts或者本行是个mp4或者本行是个flv或者f4v
					sb.append(folderPath + "/").append(i++).append(".ts")
							.append("\n");
				}
			}

			// The whole playlist is written at once after the source has been read; the buffered
			// writer is flushed when the finally block closes it.
			bw.write(sb.toString());

			// On success the task's local URL points at this playlist file. On failure it is left
			// unchanged and the method returns false, which run turns into an IOException.
			info.setLocalUrl(file.getAbsolutePath());
			return true;
		} catch (Exception e) {
			e.printStackTrace();

			Log.d(Constants.TAG, "local创建本地m3u8-->" + e.toString());
			return false;
		} finally {
			// The buffered writer is closed first so its text reaches the file before the lower
			// streams close.
			try {
				if (bw != null) {
					bw.close();
				}
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (br != null) {
					br.close();
				}
				if (isr != null) {
					isr.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Throws IOException when path does not resolve inside basePath. Canonical paths resolve "..",
	 * and requiring a trailing separator stops a sibling folder like offlinedata2 from passing as
	 * offlinedata.
	 */
	private static void checkInsideFolder(String basePath, String path)
			throws IOException {
		String base = new File(basePath).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base
				+ File.separator;
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(prefix)) {
			throw new IOException("File name outside download folder: " + path);
		}
	}

	/**
	 * 删除文件夹以及子文件夹
	 * */
	public void deleteSDCardFolder(File delTo) {
		// The folder is first renamed with a millisecond suffix, which frees the original name at
		// once, and then the renamed tree is deleted. If the rename fails, the new name does not
		// exist and nothing is deleted.
		File to = new File(delTo.getAbsolutePath() + System.currentTimeMillis());
		delTo.renameTo(to);
		if (to.isDirectory()) {
			String[] children = to.list();
			for (int i = 0; i < children.length; i++) {
				File temp = new File(to, children[i]);
				if (temp.isDirectory()) {
					// Subfolders recurse, so each is renamed and emptied before being removed;
					// failed file deletions are only logged.
					deleteSDCardFolder(temp);
				} else {
					boolean b = temp.delete();
					if (b == false) {
						Log.d("deleteSDCardFolder", "DELETE FAIL");
					}
				}
			}
			to.delete();
		}
	}
	/**
	 * Sends the current progress fields, with the folder name under "url", which is the key every
	 * broadcast here uses to identify the task.
	 */
	private void showDownloadProgress(String folderName) {
		changeProgressIntent = new Intent(
				"com.android.broadcast.CHANGE_PROGRESS");
		changeProgressIntent.putExtra("percent", percent);
		changeProgressIntent.putExtra("downloadedSize", mDownloadedSize);
		changeProgressIntent.putExtra("msg", percentMsg);
		changeProgressIntent.putExtra("url", folderName);
		changeProgressIntent.putExtra("speed", mDownloadSpeed);	
		mContext.sendBroadcast(changeProgressIntent);
	}

	/**
	 * 开始下载时发送开始任务广播
	 * 
	 * @param folderName
	 */
	private void beginDownloadingTask(String folderName) {
		// Sent once by the playlist path, just before its segment loop starts.
		Intent beginIntent = new Intent(
				"com.android.broadcast.BEGIN_TASK");
		beginIntent.putExtra("url", folderName);
		mContext.sendBroadcast(beginIntent);
		Log.d(Constants.TAG, "beginDownloadingTask-->" + folderName);
	}

	public void showSuccessNotification(String folderName) {
		Intent downloadFinishIntent = new Intent(
				"com.android.broadcast.DOWNLOAD_FINISH");
		downloadFinishIntent.putExtra("url", folderName);
		mContext.sendBroadcast(downloadFinishIntent);
		Log.d(Constants.TAG, "showSuccessNotification");
	}

	/**
	 * Each of these senders differs only in its action string, which tells receivers whether the
	 * stop was a pause, a not-found response, an I/O error or a bad URL.
	 */
	private void sendPauseBroadcast(String url) {
		Log.d(Constants.TAG, "sendPauseBroadcast");
		Intent PauseCurrnetThreadIntent = new Intent(
				"com.android.broadcast.PAUSE_CURRENT_TASK");
		PauseCurrnetThreadIntent.putExtra("url", url);
		mContext.sendBroadcast(PauseCurrnetThreadIntent);
	}
	private void sendUrlTimeOutBroadcast(String url) {
		Log.d(Constants.TAG, "sendUrlTimeOutBroadcast");
		Intent PauseCurrnetThreadIntent = new Intent(
				"com.android.broadcast.URL_TIME_OUT");
		PauseCurrnetThreadIntent.putExtra("url", url);
		mContext.sendBroadcast(PauseCurrnetThreadIntent);
	}
	private void sendFileIOBroadcast(String url) {
		Log.d(Constants.TAG, "sendFileIOBroadcast");
		Intent PauseCurrnetThreadIntent = new Intent(
				"com.android.broadcast.IO_EXCEPTION");
		PauseCurrnetThreadIntent.putExtra("url", url);
		mContext.sendBroadcast(PauseCurrnetThreadIntent);
	}
	private void sendMalformedURLExceptionBroadcast(String url) {
		Log.d(Constants.TAG, "sendMalformedURLExceptionBroadcast");
		Intent PauseCurrnetThreadIntent = new Intent(
				"com.android.broadcast.MalformedURLException");
		PauseCurrnetThreadIntent.putExtra("url", url);
		mContext.sendBroadcast(PauseCurrnetThreadIntent);
	}
	
	/**
	 * Sets downloadStatus to 2 on the shared record and saves a paused status flag through the
	 * DAO, keyed by the download URL.
	 */
	private void downloadError() {
		info.setDownloadStatus(2);
		downloadDao.updateDownloadStatusFlag(info.getDownloadUrl(),
				Constants.PAUSE);
	}
}
