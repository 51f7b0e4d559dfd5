/*
 * Downloads an APK from the URL extra into the app's files directory on a worker thread, then
 * hands it to the system installer. The worker posts each percentage to mHandler as a message
 * code, then DOWNLOAD_SUCCESS. It posts DOWNLOAD_FAILED instead on a non-200 status, an unknown
 * length or any exception. mHandler, on the UI thread, updates the progress text and starts the
 * installer. The cancel button closes the screen and posts DOWNLOAD_STOP, which marks the download
 * cancelled and aborts the request.
 */
package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gardanex.vehicle.tools.HttpClientUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

public class DownloadActivity extends Activity {
	// /文件保存路径
	private String path;
	// /是否取消更新
	private boolean isCancel ;
	private ProgressBar progressBar;
	private static final int DOWNLOAD_SUCCESS = 102;// 不与进度0~100相同
	private static final int DOWNLOAD_FAILED = 101;
	private String downloadUrl;// 下载链接地址
	private int progress;// /当前进度
	private Thread downloadThread;// /下载线程
	private String installUrl;
	// /已经下载的字节
	private int downloadedSize;
	private Button cencel;
	private TextView progress_text;
	private boolean isSteup = false;
	private ImageView appicon;
	private int iconId;
	private static final int DOWNLOAD_STOP= 103;
	Context context;
	
	/**
	 * Kept in a field so the UI-thread stop case can abort the request the worker is executing;
	 * the worker sets it to null when it catches an exception.
	 */
	HttpPost httpRequest;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.updateprogress);
		context = this;
		path = getFilesDir().getAbsolutePath();// 安装包放在本应用的目录里，别的应用换不了
		
		isCancel = false;
		initView();
		download();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		cencel = (Button) findViewById(R.id.btn_cancel);
		progress_text = (TextView) findViewById(R.id.progress_text);
		appicon = (ImageView) findViewById(R.id.appicon);
		downloadUrl = getIntent().getStringExtra("URL");
		appicon.setImageResource(iconId);
		progress_text.setText("下载中...");
		cencel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DownloadActivity.this.finish();
				mHandler.sendEmptyMessage(DOWNLOAD_STOP);
			}
		});

	}

	/**
	 * /下载apk
	 * */
	private void download() {
		downloadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
						httpRequest=new HttpPost(downloadUrl.trim());
						HttpClient httpclient = HttpClientUtil.getHttpClient();
						HttpResponse httpResponse = httpclient
								.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							InputStream fileInputStream = new BufferedInputStream(httpResponse.getEntity().getContent());
			
							// /获取下载文件的大小
							long sizeoffile = httpResponse.getEntity().getContentLength();
							// getContentLength returns a negative value when the server sends no
							// length, and that case is reported as a failure because the
							// percentage needs a total.
							if (sizeoffile >= 0) {
								installUrl = path + "/" + iconId + ".apk";
								// /创建apk文件
						        OutputStream fileOutputStream = new FileOutputStream(installUrl);
						        byte[]buff = new byte[1024];
						        // /读文件写入流中
						        int read = fileInputStream.read(buff);

								// Each pass writes the chunk just read, reads the next one and
								// recomputes progress from the bytes written so far. Doubles are
								// used because downloadedSize*100 as an int would overflow past
								// 21,474,836 bytes. Example: 512,000 of 2,048,000 bytes gives 25.
								while (read != -1) {
									// /读取到的文件长度求和
									downloadedSize += read;
									// /将读取到的文件写入到文件缓存中
									fileOutputStream.write(buff, 0, read);
									
		
									// /更新读取到的文件长度
									read = fileInputStream.read(buff);
		
									// /计算当前进度长度
									progress = (int) ((downloadedSize * 100.0d) / sizeoffile);
									
									// /更新进度
									progressBar.setProgress(progress);
									mHandler.sendEmptyMessage(progress);
		
								}
								fileOutputStream.flush();
								fileOutputStream.close();
								fileInputStream.close();
								// Passing false as ownerOnly makes the file readable by every user
								// id, which matters because it sits in the private files
								// directory.
								new File(installUrl).setReadable(true, false);// 安装程序能读
								mHandler.sendEmptyMessage(DOWNLOAD_SUCCESS);
							}else{
								mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
							}
						}else{
							mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
						}
				}catch(Exception e){
					httpRequest=null;
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
				}
			}
		});
		downloadThread.start();
	}

	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// isCancel keeps a cancelled download from launching the installer, and isSteup keeps
			// it from launching twice. The screen is finished before the install intent starts.
			case DOWNLOAD_SUCCESS:
				// apk下载成功
				if (!isSteup && !isCancel) {
					isSteup = true;
					finish();
					// 运行安装
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(installUrl)),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
				break;
			case DOWNLOAD_FAILED:
				progress_text.setText("下载失败，请稍后再试！");
				break;
			// Aborting makes the worker's blocked execute or read throw, so the worker ends in its
			// catch block and posts DOWNLOAD_FAILED. Exceptions here are ignored, and this case
			// falls through into default.
			case DOWNLOAD_STOP:
				isCancel = true;
				try {
					if(httpRequest!=null){
         				httpRequest.abort();
         		   }
					downloadThread.stop();
				}catch(Exception e){
					
				}
			default:
				
				break;
			}
			// Every code except DOWNLOAD_FAILED, including the success and stop codes, rewrites
			// the text with the last percentage.
			if(msg.what!=DOWNLOAD_FAILED){
				
				progress_text.setText("下载中..." + progress + "%");
			}
			super.handleMessage(msg);
		}

	};
}
