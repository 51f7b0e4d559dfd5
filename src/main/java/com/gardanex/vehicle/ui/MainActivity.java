/*
 * Home screen. It builds a grid whose position picks one of six screens, a phone call, or the exit
 * prompt. While the screen is visible it listens to DataProvide for the unread count and writes it
 * into MainApplication before redrawing the badge. On creation it starts ForegroundService and
 * checks for an update on a background thread. That check posts to update.do at the saved login
 * address, parses the XML reply, and offers DownloadActivity when a newer app version is reported.
 */
package com.gardanex.vehicle.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.MessagesNumbers;
import com.gardanex.vehicle.info.UpAppInformation;
import com.gardanex.vehicle.info.UpType;
import com.gardanex.vehicle.intface.INoteSizeCallBack;
import com.gardanex.vehicle.tools.HttpClientUtil;
import com.gardanex.vehicle.tools.MainGirdAdapter;
import com.gardanex.vehicle.tools.UpdataXmlHandler;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Home screen: the grid of the app's screens, the unread count, and the update check.
 */
public class MainActivity extends SuperActivity implements INoteSizeCallBack {

	/**
	 * Grid order is set by the order of this array. itemIcons and the screens array in onItemClick
	 * must keep the same order, or taps open the wrong target.
	 */
	String[] itemNames = { "车辆管理", "路线规划", "查找周边", "消息中心", "设置", "产品推荐", "呼叫客服", "退出" };
	int[] itemIcons = { R.drawable.icar, R.drawable.lxgh0, R.drawable.main_map_aroun, R.drawable.imsg,
			R.drawable.setting, R.drawable.cp0, R.drawable.icall, R.drawable.iexit };

	@Override
	public void AddMainView(ViewGroup mainView) {
		mainView.addView(LayoutInflater.from(this).inflate(R.layout.main, null));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		((TextView) findViewById(R.id.title_text)).setText("主页");
		findViewById(R.id.bottom_right).setVisibility(View.GONE);
		GridView grid = (GridView) findViewById(R.id.main_grid);
		grid.setAdapter(new MainGirdAdapter(this, itemIcons, itemNames));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 5 index this array, so tapping position 3 opens MainMsgActivity.
				// Position 6 places a call, and 7 or any higher position asks to exit.
				Class<?>[] screens = { VehicleListActivity.class, SearchPathActivity.class,
						SearchAroundActivity.class, MainMsgActivity.class, SettingActivity.class,
						ProductsRecommedActivity.class };
				if (position < screens.length) {
					startActivity(new Intent(MainActivity.this, screens[position]));
				} else if (position == 6) {
					// ACTION_CALL dials at once without showing the dialer first. It needs the
					// CALL_PHONE permission.
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000")));
				} else {
					askExit();
				}
			}
		});
		startService(new Intent(this, ForegroundService.class));
		checkUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered before the query, so the answer has somewhere to go. onPause
		// removes it again, which means counts are only delivered while this screen is visible.
		DataProvide.getDataProvide().addNoteSizeCallBack(this);
		DataProvide.getDataProvide().QueryUnreadNoteSize();
	}

	@Override
	protected void onPause() {
		DataProvide.getDataProvide().removeNoteSizeCallBack(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** The unread count from the server goes to the application and the badge. */
	@Override
	public void callBack(MessagesNumbers numbers) {
		final MainApplication app = MainApplication.getInstance();
		// Unread is total minus haveRead: a total of 10 with 7 read gives 3, and isNewMsg becomes
		// true. When either number is null, the earlier count is kept but the badge is still
		// redrawn.
		if (numbers.total != null && numbers.haveRead != null) {
			app.curUnreadNum = numbers.total - numbers.haveRead;
			app.isNewMsg = app.curUnreadNum > 0;
		}
		// The badge is a view, so it is updated on the UI thread whatever thread delivers the
		// count.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showUnreadNum(app.curUnreadNum);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			askExit();
			// Returning true consumes the key, so Back shows the prompt instead of closing the
			// home screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void askExit() {
		new AlertDialog.Builder(this).setMessage("确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DataProvide logs out first, and then every screen that MainApplication
						// holds is finished.
						DataProvide.getDataProvide().logOut();
						MainApplication.getInstance().exit();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Asks the login server whether a newer version exists and offers it. */
	private void checkUpdate() {
		final Context context = this;
		// The HTTP request runs on its own thread so that it does not block the UI thread.
		new Thread() {
			@Override
			public void run() {
				final UpType upType = queryUpdate(context, "apps");
				// The check ends silently when the request failed, when isUp is anything but "1",
				// or when the section is not app information.
				if (upType == null || !"1".equals(upType.getIsUp()) || !(upType.getObject() instanceof UpAppInformation)) {
					return;
				}
				final UpAppInformation app = (UpAppInformation) upType.getObject();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The answer can arrive after the user has left the screen. Showing a
						// dialog on a finishing activity is skipped.
						if (isFinishing()) {
							return;
						}
						new AlertDialog.Builder(context).setTitle("软件更新")
								.setMessage("发现新版本：v" + app.getVname() + "，是否更新？")
								.setPositiveButton("更新", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(context, DownloadActivity.class);
										// DownloadActivity receives the package location under the
										// extra key "URL".
										intent.putExtra("URL", app.getPath());
										startActivity(intent);
									}
								}).setNegativeButton("以后再说", null).show();
					}
				});
			}
		}.start();
	}

	/**
	 * Reads one section ("apps" or "images") of the update feed from the login server, or null
	 * when it can't be had.
	 */
	static UpType queryUpdate(Context context, String type) {
		SharedPreferences shared = context.getSharedPreferences("NameDataFile", Context.MODE_PRIVATE);
		String url = "http://" + shared.getString("domain", "") + ":" + shared.getInt("post", 0) + "/update.do";
		try {
			HttpPost request = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("type", type));
			params.add(new BasicNameValuePair("version", MainApplication.getAppVersionName(context)));
			// The server receives the requested section and the installed version name as UTF-8
			// form fields.
			request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = HttpClientUtil.getHttpClient().execute(request);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			// UpdataXmlHandler collects the parsed reply, and its result is returned once parsing
			// finishes.
			UpdataXmlHandler handler = new UpdataXmlHandler();
			reader.setContentHandler(handler);
			reader.parse(new InputSource(response.getEntity().getContent()));
			return handler.getUpdataInfoList();
		} catch (Exception e) {
			System.out.println("检查更新失败：" + url);
			return null;
		}
	}
}
