/*
 * Downloads a URL into a file and resumes partial downloads over HTTP ranges. The length of the
 * existing file becomes the start offset, a ranged GET goes through the shared HttpClientHolder
 * client, and the body is written from that offset on. A percent-progress callback fires each time
 * the integer percentage changes. The static method returns one of the int codes below, and the
 * failure paths after a response arrives release the request through closeAllExpiredConnections.
 */
package com.elralix.android.e7appsdk.utils;

import android.content.Context;

import com.android.antiaddiction.utils.network.NetworkStatusHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class BreakpointResumeDownloader
{

	private static final String TAG = "break_point_download";

	/**
	 * Result codes: OK when the stream ends normally, ERROR_SD for directory, file or seek
	 * failures, ERROR_NET for bad URLs, no network or HTTP failures, ERROR_ALREADY_FINISHED when
	 * the server answers 416.
	 */
	public final static int OK = 0;
	public final static int ERROR_SD = 1;
	public final static int ERROR_NET = 2;
	public final static int ERROR_ALREADY_FINISHED = 3;

	public interface DownloadProgressUpdater
	{
		/**
		 * 
		 * @param curr
		 *            当前下载的百分比
		 */
		void downloadProgressUpdate(int curr);
	}

	/**
	 * 
	 * @param context
	 *            用于检查网络状态
	 * @param urlStr
	 *            下载地址
	 * @param dir
	 *            文件存放路径
	 * @param file
	 *            文件名
	 * @param updater
	 *            下载进度更新接口
	 * @return OK、ERROR_SD、ERROR_NET或ERROR_ALREADY_FINISHED
	 */
	public static int doBreakpointResumeDownload(Context context, String urlStr, String dir, String file,
			DownloadProgressUpdater updater)
	{
		LogUtils.v(TAG, "进行断点续传下载，地址：" + urlStr + "|文件：" + dir + file);
		// Only http and https URLs pass; && binds tighter than ||, so the prefix test means that
		// neither prefix matches.
		if (urlStr == null || urlStr.trim().equals("") || !urlStr.startsWith("http://") && !urlStr.startsWith("https://"))
		{
			LogUtils.v(TAG, "下载地址不合法");
			return ERROR_NET;
		}
		HttpResponse response;
		HttpGet httpGet;
		long curr = 0;
		HttpEntity httpEntity;
		long length;
		InputStream inputStream;

		// 文件保存
		File currentFile = new File(dir, file);

		// A missing file is created empty before the network check, so with no network the empty
		// file stays and the next call starts again from offset 0.
		if (!currentFile.exists())
		{
			File tempDir = new File(dir);

			// 第一下载之前创建存放文件的地方
			if (!tempDir.exists() && !tempDir.mkdirs())
			{
				LogUtils.v(TAG, "创建文件存放目录失败！");
				return ERROR_SD;
			}

			currentFile = new File(tempDir, file);

			if (!currentFile.exists())
			{
				try
				{
					currentFile.createNewFile();
				} catch (IOException e)
				{
					e.printStackTrace();
					LogUtils.v(TAG, "下载失败，新建文件失败：\n" + e.getMessage());
					return ERROR_SD;
				}
			}
			LogUtils.v(TAG, "没有可用断点续传文件，新建一个文件:" + currentFile.toString());
		}

		if (!NetworkStatusHandler.isNetWorkAvaliable(context))
		{
			LogUtils.v(TAG, "没有可用网络连接，下载失败！");
			return ERROR_NET;
		}
		httpGet = new HttpGet(urlStr);

		// 判断，是不是之前已经下载过部分
		if (currentFile.exists() && currentFile.isFile())
		{
			LogUtils.v(TAG, "该apk文件已经下载过一部分，从上次中断位置开始下载：" + currentFile.toString());
			// 已下载的长度作为断点位置
			curr = currentFile.length();
			LogUtils.v(TAG, "断点位置：" + curr + "b | " + (curr * 1.0f / 1024f) + "k | "
					+ (curr * 1.0f / 1024f / 1024f) + "m");
		}
		// Example: a 512-byte file sends bytes=512-, which asks the server for everything from
		// byte 512 to the end.
		httpGet.addHeader("RANGE", "bytes=" + curr + "-");
		try
		{
			response = HttpClientHolder.getInstance().execute(httpGet);
		} catch (ClientProtocolException e1)
		{
			e1.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		} catch (IOException e1)
		{
			e1.printStackTrace();
			return ERROR_NET;
		}

		// Only 206 counts as success, so a 200 carrying the full body is treated as ERROR_NET; 416
		// means the offset is at or past the end, so the file is taken as complete.
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_PARTIAL_CONTENT)
		{
			LogUtils.v(TAG, "下载失败，返回码不是206");
			LogUtils.v(TAG, "返回码是：" + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE)
			{
				closeAllExpiredConnections(httpGet);
				return ERROR_ALREADY_FINISHED;
			} else
			{
				closeAllExpiredConnections(httpGet);
				return ERROR_NET;
			}
		}

		httpEntity = response.getEntity();
		// The total size is the remaining bytes plus the offset; with 1536 bytes remaining after
		// offset 512 it is 2048.
		length = httpEntity.getContentLength() + curr;
		try
		{
			inputStream = httpEntity.getContent();
		} catch (IllegalStateException e)
		{
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		} catch (IOException e)
		{
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_NET;
		}

		// 读取流的缓冲区
		byte[] buffer = new byte[1024];
		// 用于写入文件
		RandomAccessFile fos = null;

		// 文件输出到本地
		try
		{
			fos = new RandomAccessFile(currentFile, "rw");
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			return ERROR_SD;
		}

		// 文件指向断点位置
		try
		{
			// Seeking to the offset makes new bytes follow the data already on disk instead of
			// overwriting it from the start.
			fos.seek(curr);
		} catch (IOException e)
		{
			e.printStackTrace();
			closeAllExpiredConnections(httpGet);
			try
			{
				fos.close();
			} catch (Exception e1)
			{
				e1.printStackTrace();
			}
			return ERROR_SD;
		}

		int len;
		int lastPer = 0;
		int per;
		try
		{
			// 从流中读取数据
			while ((len = inputStream.read(buffer)) != -1)
			{
				fos.write(buffer, 0, len);
				curr = curr + len;
				if (updater != null)
				{
					// The percentage of the total is computed in float and then truncated: at curr
					// 1024 of 2048 it is 50, and the updater is called only when that integer
					// differs from the last one sent.
					per = (int) (curr * 1.0f * 100 / length);
					if (lastPer != per)
					{
						updater.downloadProgressUpdate(per);
						lastPer = per;
					}

				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
			// Bytes already written stay in the file, so a later call resumes from its new length;
			// the finally block still closes both streams and the request.
			LogUtils.v(TAG, "下载失败，从流中读取字节时候异常,保存下载文件位置，等待下次下载");
			return ERROR_NET;
		} finally
		{
			try
			{
				inputStream.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			try
			{
				fos.close();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			closeAllExpiredConnections(httpGet);
		}
		return OK;
	}

	/**
	 * Aborts the given request so its connection is released, then has the shared client's
	 * connection manager close connections that have expired.
	 */
	private static void closeAllExpiredConnections(HttpGet httpGet)
	{
		if (httpGet != null)
			httpGet.abort();
		HttpClientHolder.getInstance().getConnectionManager().closeExpiredConnections();
	}
}
