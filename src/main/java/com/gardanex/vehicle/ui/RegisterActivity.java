/*
 * Shows a remote registration web page in a WebView, using a URL built from the host and port
 * passed in the launching Intent. All view changes go through one Handler keyed by the message
 * codes below, so WebView callbacks, timer tasks and the refresh button post codes instead of
 * touching views themselves. Each page start arms a Timer that stops loading and shows a toast if
 * progress is still under 100 after timeout ms, and a finished page cancels that timer. Network
 * changes arrive through netChanged while the activity is between onResume and onPause, and they
 * trigger a reload when the page is hidden. Page script can close the screen through the
 * "android_register" bridge.
 */
package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.intface.INetListenerCallBack;

import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements INetListenerCallBack so that DataProvide can call netChanged while this activity is
 * registered.
 */
public class RegisterActivity extends Activity implements INetListenerCallBack{

	/**
	 * These are the msg.what codes the handler's switch dispatches on, so each value must stay
	 * distinct.
	 */
	private static final int SHOW_WEB = 0;      // 显示WEB界面 
	private static final int DISSMISS_WEB = 1;  // 隐藏WEB界面
	private static final int SHOW_WAIT = 2;     // 显示等待
	private static final int DISSMISS_WAIT = 3; // 隐藏等待
	private static final int RELOAD = 4;        // 重新加载WEB界面
	private static final int URLSTATE = 5;
	private static final int TIMEOUT = 6;       // 访问URL超时
	private String HostAddress = "";
	private int Port = 0;
    private Timer timer;
	
	Handler handler;
	
	ProgressDialog loadDialog;  // 等待对话框
	
	String registerURL = "";
	
	TextView tv_title;
	Button btn_back;
	Button btn_reflash;
	WebView webView;   // 注册界面WebView
	ImageView iv_noNet;
	
	/**
	 * Set by onReceivedError; while true, onProgressChanged will not show the WebView again.
	 * RELOAD and onResume clear it.
	 */
	boolean isError = false;
	
	DataProvide provide;
	
	/**
	 * Milliseconds a page may take to reach 100% progress before the timer stops it.
	 */
	private long timeout = 5000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		Intent intentGet = getIntent();
        
		if (intentGet != null) {
			// The host is resolved to a numeric address before the URL is built. The port comes
			// from the "post" extra and is 0 if that extra is absent.
			HostAddress = GetInetAddress(intentGet.getStringExtra("ipv4"));
			Port = intentGet.getIntExtra("post", 0);
		}
		registerURL = "http://" +HostAddress + ":" + Port + "/loginOfMobile.do" ;
		System.out.println("注册地址："+registerURL);
		provide = DataProvide.getDataProvide();
		
		// 获取界面控件
		tv_title  = (TextView) findViewById(R.id.title_text);
		btn_back  = (Button) findViewById(R.id.title_left);
		btn_reflash  = (Button) findViewById(R.id.title_right);
		webView = (WebView) findViewById(R.id.register_webview);
		iv_noNet = (ImageView) findViewById(R.id.register_noNet);
		
		// The Handler is created on the main thread, so handleMessage runs there and can safely
		// change views and the dialog.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SHOW_WEB:
						webView.setVisibility(View.VISIBLE);
						iv_noNet.setVisibility(View.GONE);
						break;
					case DISSMISS_WEB:
						webView.setVisibility(View.GONE);
						iv_noNet.setVisibility(View.VISIBLE);
						break;
					case SHOW_WAIT:               // 显示等待
						if (loadDialog!=null&&!loadDialog.isShowing()) {
							loadDialog.show();
						}
						break;
					case DISSMISS_WAIT:           // 隐藏等待
						if (loadDialog != null && loadDialog.isShowing()) {
							loadDialog.dismiss();
						}
						break;
					// isError is cleared before reloading so that a successful load can bring the
					// WebView back through onProgressChanged.
					case RELOAD:                  // 重新加载WEB界面	
						if(webView != null) {	
							isError = false;
							handler.sendEmptyMessage(SHOW_WAIT);
							webView.reload();
						}
						break;
					case TIMEOUT:
						Toast.makeText(RegisterActivity.this, 
								getString(R.string.urlerror), Toast.LENGTH_SHORT).show();
						break;	
					default:
						break;
				}
					
			}
		};
		
		// The dialog is created before the first SHOW_WAIT is sent, but the handler's null checks
		// still guard the show and dismiss calls.
		loadDialog =  new ProgressDialog(this);
		loadDialog.setMessage(getString(R.string.load));
		tv_title.setText("用户注册");
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_reflash.setVisibility(View.VISIBLE);
		btn_reflash.setText(getString(R.string.reflash));
		btn_reflash.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(RELOAD);
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			// Hides the page, shows the no-network image and drops the dialog; isError stops a
			// later progress of 100 from showing the failed page.
			public void onReceivedError(WebView view, int errorCode,    
					String description, String failingUrl) {
				isError = true;
				System.out.println("errorCode:"+errorCode);
				handler.sendEmptyMessage(DISSMISS_WEB);
				handler.sendEmptyMessage(DISSMISS_WAIT);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (timer != null) {  // 重定向时再次开始，先停掉上一个计时
					timer.cancel();
				}
				timer = new Timer();
				TimerTask task = new TimerTask() {  
		            public void run() {  
		            	runOnUiThread(new Runnable() {  // WebView只能在界面线程里调用
		            		public void run() {
				                // A page that reached 100% by the time the timer fires is left
				                // alone; otherwise loading is stopped and the user gets the URL
				                // error toast.
				                if(webView.getProgress() < 100) {  // 页面加载没有完成
								    webView.stopLoading();
				    				handler.sendEmptyMessage(DISSMISS_WAIT);
				    				handler.sendEmptyMessage(TIMEOUT);
									timer.cancel();
			                		timer.purge();
				                }
		            		}
		            	});
		            }  
		        };  
		        timer.schedule(task, timeout); 
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// A completed load cancels the pending timeout so that it never fires for this
				// page.
				timer.cancel();
        		timer.purge();
				super.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {				
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100% the page is shown only if no error occurred, it is currently hidden and
				// the app reports net status "ON". The dialog is dismissed in every case.
				if(newProgress == 100) {
					if(!isError && webView.getVisibility() == View.GONE 
							&& MainApplication.getInstance().netStatus.equals("ON")) {
						handler.sendEmptyMessage(SHOW_WEB);
					}	
					handler.sendEmptyMessage(DISSMISS_WAIT);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Page script calls window.android_register.clickOnAndroid() to close this screen.
		webView.addJavascriptInterface(new ColseJavaScriptInterface(),"android_register");
		handler.sendEmptyMessage(SHOW_WAIT);
		webView.loadUrl(registerURL);
	}

	// 供页面脚本调用，关闭注册界面
	class ColseJavaScriptInterface {   
	    @JavascriptInterface
	    public void clickOnAndroid() {   
	        // Bridge methods are invoked off the UI thread, so finish is posted to the handler.
	        handler.post(new Runnable() {   
	            public void run() { 
	            	finish();
	            }
	        });       
	    }
    
    }
	@Override
	public void netChanged(boolean netState) {
		// Reloads only when the page is hidden (after an error) and the network has come back; a
		// visible page is left as is.
		if(webView.getVisibility() == View.GONE && netState) {
			handler.sendEmptyMessage(RELOAD);
		}
	}
	@Override
	protected void onPause() {
		// Unregisters here so that net callbacks reach only a resumed activity; onResume registers
		// again.
		provide.removeNetListenerCallBack(this);
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Clears any earlier error so that a reload triggered after resuming can show the page.
		isError = false;
		provide.addNetListenerCallBack(this);
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if (timer != null) {  // 关闭时页面还在加载，停掉计时
			timer.cancel();
		}
		super.onDestroy();
	}
	public String GetInetAddress(String domain)
	{
		System.out.println("域名："+domain);
		String ipv4 = domain;  // 解析不到时用域名本身，由WebView去解析
		try {
		    ipv4 = InetAddress.getByName(domain).getHostAddress();
		} catch (Exception e) {
			// If the lookup throws, two fixed host names map to fixed numeric addresses, and any
			// other name is passed through unchanged.
			if(domain.equals("host-a.example")) {
				ipv4 = "203.0.113.10";
			} else if(domain.equals("host-b.example")) {
				ipv4 = "203.0.113.20";
			}
			System.out.println("通过域名获取IP错误");
		}
		System.out.println("IP地址："+ipv4);
		return ipv4;
	}
}
