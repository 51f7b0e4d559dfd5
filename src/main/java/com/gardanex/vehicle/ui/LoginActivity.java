/*
 * Runs the login screen: it keeps a small local server table, lets the user pick a server and sign
 * in, and switches to the main screen on success. On first run, or when the installed version
 * differs from the stored one, onCreate rebuilds the "user2" table with three fixed servers. Each
 * onResume reads the selected row (by the stored "index") into domain and host, restores the saved
 * credentials and registers this activity as the login callback. A login click checks connectivity
 * and posts to the handler, which calls login(); that saves or clears credentials and calls
 * dataProvide.login. The result comes back through callback(), which turns the result code into a
 * handler message that opens MainActivity or shows a toast.
 */
package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.intface.ILoginCallBack;
import com.gardanex.vehicle.intface.IUIControls;
import com.gardanex.vehicle.tools.DatabaseHelper;

public class LoginActivity extends Activity implements ILoginCallBack,IUIControls{
	private Button register;
	private Button login;
	private EditText etname;
	private EditText etpsd;
	private TextView serName;
	private RelativeLayout server;
	private CheckBox cb_savepwd;
	private ProgressDialog progress;
	private TextView tv_banben;
	private DataProvide dataProvide = DataProvide.getDataProvide();
	private Context context;
	private String name;
	private String id;
	static final int MSG_LOGINBTN_CLK = 1;
	static final int MSG_LOGIN_OK = 2;
	static final int MSG_LOGIN_ERROR = 3;
	static final int MSG_CONNECT_ERROR = 4;
	private SharedPreferences shared;
	/**
	 * index is the id of the chosen server row. domain and host are copied from its "ipv4" and
	 * "host" columns and stay null if no row matched.
	 */
	private String index;
	private String domain;
	/**
	 * host holds the port as text and is parsed with Integer.parseInt at each use, so a null or
	 * non-numeric value throws NumberFormatException there.
	 */
	private String host;
	/**
	 * Login work and its results pass through this handler, so the toasts and the activity switch
	 * run on the thread that created it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOGINBTN_CLK:
				login();
				break;
			case MSG_LOGIN_OK:
				// Marks the app online before MainActivity starts; finishing here removes the
				// login screen from the back stack.
				MainApplication.getInstance().netStatus="ON";
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		        startActivity(intent);
		        finish();
				break;
			case MSG_LOGIN_ERROR:
				Toast.makeText(getApplicationContext(), "无此用户或密码错误！", Toast.LENGTH_LONG).show();
				break;
			case MSG_CONNECT_ERROR:
				Toast.makeText(context, "服务器连接断开！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		System.out.println("LoginActivity onCreate");
	    MainApplication.getInstance().addActivity(this);
		register = (Button) findViewById(R.id.login_btn_register);
		login = (Button) findViewById(R.id.login_btn_login);
		etname = (EditText) findViewById(R.id.login_edit_name);
		etpsd = (EditText) findViewById(R.id.login_edit_pwd);
		serName = (TextView) findViewById(R.id.tv_sname);
		server = (RelativeLayout) findViewById(R.id.reLayout);
		tv_banben = (TextView) findViewById(R.id.banben);
		cb_savepwd = (CheckBox)findViewById(R.id.login_cb_savepwd);
		String version=MainApplication.getAppVersionName(this);
		if(version!=null&&!version.equals("")){
			tv_banben.setText("当前版本："+version);
		}
		context = this;
		dataProvide = DataProvide.getDataProvide();
		// Net state stays false until a login click finds an active network.
		dataProvide.setNetState(false);
		// Created once here but not shown; it is shown on each login click and cancelled by
		// callback() or when a field is empty.
		progress = showProgress(LoginActivity.this, "请稍候");
		shared = getSharedPreferences("NameDataFile", MODE_PRIVATE); 
		SharedPreferences.Editor editor = shared.edit();
		String appVersion=shared.getString("appVersion", "");
		// "isOne" defaults to true, so a fresh install enters this branch; later launches enter it
		// only when the stored appVersion no longer equals getVersionName().
		if (shared.getBoolean("isOne", true)||!appVersion.equals(getVersionName())) {
			/**首次启动或版本变化时重建服务器列表**/
			System.out.println("程序第一次执行！");
			// 创建DatabaseHelper对象
			DatabaseHelper dbHelper = new DatabaseHelper(this, "zjl_db");
			// 获得SQLiteDatabase对象
			SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
			// Clearing the table first means a rebuild after a version change leaves three rows,
			// not six.
			sqliteDatabase.execSQL("delete from user2");
			ContentValues value1 = new ContentValues();		
			value1.put("name", "演示单位甲");
			value1.put("ipv4", "server1.example");
			value1.put("host", "88");
			sqliteDatabase.insert("user2", null, value1);			
			ContentValues value2 = new ContentValues();		
			value2.put("name", "演示单位乙");
			value2.put("ipv4", "server2.example");
			value2.put("host", "88");
			sqliteDatabase.insert("user2", null, value2);			
			ContentValues value4 = new ContentValues();		
			value4.put("name", "内网");
			value4.put("ipv4", "server3.example");
			value4.put("host", "80");
			sqliteDatabase.insert("user2", null, value4);			
			// The flags are written only after the inserts, so they record a completed rebuild.
			editor.putBoolean("isOne", false);
			editor.putString("appVersion", getVersionName());
			editor.commit();
			sqliteDatabase.close();
		}
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress.show();
				// With no active network, the dialog is cancelled at once and login() never runs.
				if (isNetworkConnected(context)) {
					dataProvide.setNetState(true);
					handler.sendMessage(handler.obtainMessage(MSG_LOGINBTN_CLK));
				}else {
					progress.cancel();
					Toast.makeText(context, "请检查网络连接是否可用!", Toast.LENGTH_LONG).show();
				}
			}
		});
		server.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, ServerListActivity.class));
			}
		});
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				intent.putExtra("ipv4", domain);
				// The port goes out under the extra key "post".
				intent.putExtra("post", Integer.parseInt(host));
				startActivity(intent);
			}
		});
		etname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any change to the name, including setText in onResume, clears the password
				// field.
				etpsd.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The checkbox defaults to checked when no choice has been stored yet.
		cb_savepwd.setChecked(shared.getBoolean("isremenber", true));
	}
	public String getVersionName()
	{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("获取版本号失败！");
		}
		return packInfo.versionName;
	}
	@Override
	public void callback(SData_LoginRlt loginRlt) {
		Message msg = new Message();
		// 登录失败
		if (loginRlt.getRlt() == 0) {
			msg.what = MSG_LOGIN_ERROR;
			dataProvide.setNetState(false);
			handler.sendMessage(msg);
		}
		else if (loginRlt.getRlt() == 1) {//登陆成功
			msg.what = MSG_LOGIN_OK;
			// The domain and port stored for later use are the ones that just succeeded.
			MainApplication.getInstance().saveLoginAddressPost(domain,Integer.parseInt(host));
			handler.sendMessage(msg);
		}
		// 网络连接错误
		else if(loginRlt.getRlt() == -1) {
			msg.what = MSG_CONNECT_ERROR;
			dataProvide.setNetState(false);
			handler.sendMessage(msg);
		}
		if (progress.isShowing()) {
			progress.cancel();
		}
	}
	
	private void login() {
		String name = etname.getText().toString();
		String psd = etpsd.getText().toString();
		// Both fields must be non-empty. Otherwise no request is made and the dialog is closed
		// here, because no callback will arrive.
		if (!name.equals("") && !psd.equals("")) {
			// Checked: the name and password are saved. Unchecked with the same name as the saved
			// one: only the password is removed, so the name still prefills next time.
			if (cb_savepwd.isChecked()) {
				shared.edit().putString("name", name).putString("psd", psd).commit();
			}else if(name.equals(shared.getString("name", ""))){
				shared.edit().remove("psd").commit();
			}
			// Stores the checkbox state that onCreate restores.
			shared.edit().putBoolean("isremenber", cb_savepwd.isChecked()).commit();
			// The request uses the domain and host loaded by the last onResume.
			dataProvide.login(domain, Integer.parseInt(host), name, psd);
		}else {
			Toast.makeText(context, "帐号或者密码为空！", Toast.LENGTH_LONG).show();
			if (progress.isShowing()) {
				progress.cancel();
			}
		}
	}
	public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // No active network yields null, which counts as not connected.
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
	}
	@Override
	protected void onResume() {
		System.out.println("LoginActivity onResume");
		// The name is set before the password because the name watcher clears the password; in the
		// other order the restored password would be wiped.
		etname.setText(shared.getString("name", ""));
		etpsd.setText(shared.getString("psd", ""));
		// Paired with removeLoginCallBack in onPause, so the activity is registered only between
		// resume and pause.
		dataProvide.addLoginCallBack(this);
		// 创建DatabaseHelper对象
		DatabaseHelper dbHelper = new DatabaseHelper(this, "zjl_db");
		// 待用的SQLiteDatabase
		SQLiteDatabase sqLiteDatbase = dbHelper.getReadableDatabase();
		// Without a stored choice, the row with id "2" is selected.
		index=shared.getString("index", "2");
		// 查询结果
		Cursor cursor = sqLiteDatbase.query("user2", new String[] { "id", "name", "ipv4", "host" }, "id=?",
				new String[] {index}, null, null, null);
		// If several rows matched, the last one wins. If none matched, the fields keep the values
		// from the previous resume.
		while (cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("id"));
			name = cursor.getString(cursor.getColumnIndex("name"));
			domain = cursor.getString(cursor.getColumnIndex("ipv4"));
			host = cursor.getString(cursor.getColumnIndex("host"));
		}
		serName.setText(name);
		dbHelper.close();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		System.out.println("LoginActivity onDestroy");
		super.onDestroy();
	}
	@Override
	protected void onStart() {
		System.out.println("LoginActivity onStart");
		super.onStart();
	}
	@Override
	protected void onRestart() {
		System.out.println("LoginActivity onRestart");
		super.onRestart();
	}
	@Override
	protected void onPause() {
		System.out.println("LoginActivity onPause");
		dataProvide.removeLoginCallBack(this);
		super.onPause();
	}
	@Override
	protected void onStop() {
		System.out.println("LoginActivity onStop");
		super.onStop();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean fun = false;
		System.out.println("在LoginActivity界面返回键被点击");
		// Back closes this screen and calls the application's exit(). Returning true stops the
		// default back handling.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			finish();
			MainApplication.getInstance().exit();
			fun = true;
		}else{
			fun = super.onKeyDown(keyCode, event);
		}
		return fun;
	}
	@Override
	public void showDialog(Context context) {
		
	}
	@Override
	public void showToast(Context context, CharSequence text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
	@Override
	public ProgressDialog showProgress(Context context, String msg) {
		// Builds the dialog without showing it, so the caller decides when to show it; touches
		// outside the dialog do not dismiss it.
		ProgressDialog progress = new ProgressDialog(context);
		progress.setIcon(android.R.drawable.ic_dialog_alert);
		progress.setMessage(msg);
		progress.setCanceledOnTouchOutside(false);
		return progress;
	}
}
