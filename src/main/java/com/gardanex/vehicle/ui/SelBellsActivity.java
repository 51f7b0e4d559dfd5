/*
 * Shows a list of sound files found under the system audio folder, with a "system default" row
 * above them and an "other" row below. Tapping a file row plays it as a preview, and the save
 * button copies the chosen file into the app's folder under the name informBell. A background scan
 * adds each match on the main thread and posts HANDLER_INITLISTVIEW. The handler builds the
 * adapter once and then refreshes it. The click listener, the save button and the adapter share
 * selectedIndex and the one MediaPlayer. Every exit path stops the player and releases it.
 */
package com.gardanex.vehicle.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.tools.TabMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Title: SelBellsActivity
 * @Description: 选择铃声
 */
public class SelBellsActivity extends SuperActivity {

	/**
	 * Files found by the scan, in the order they were visited; row n of the adapter shows element
	 * n, which is list position n+1 because of the header.
	 */
	List<File> bellsFileList;

	ListView bellsListView;

	BellsListAdapter adapter;
	// 菜单名
	String[] titleNames = { "常用", "设置", "工具" };
	// 菜单项名
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边", "产品推荐", "退出" };
	// 菜单项图标
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit
	};

	/**
	 * Main-thread handler that receives the scan results and the progress and no-selection
	 * messages; it is created in onCreate before the scan starts, so the scan thread never sees it
	 * null.
	 */
	Handler handler;
	public ProgressDialog searchProgress;

	/**
	 * Preview player, or null when nothing is playing.
	 */
	MediaPlayer player;

	private final static int HANDLER_INITLISTVIEW = 0;
	private final static int HANDLER_CHANGEPROGRESS = 1;
	private final static int HANDLER_SHOWPROGRESS = 2;
	private final static int HANDLER_DISSMISSPROGRESS = 3;
	private final static int HANDLER_NOSELECT = 4;

	/**
	 * Inflates this screen's layout into the container supplied by the base class.
	 */
	@Override
	public void AddMainView(ViewGroup mainView) {
		RelativeLayout reL = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.settingselbells, null);
		mainView.addView(reL);
	}

	MainApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		// Must be filled before the scan thread starts, because isSoundFile reads it.
		soundExtraList = Arrays.asList(soundExtra);
		searchProgress=new ProgressDialog(this);
		searchProgress.setCanceledOnTouchOutside(false);
		
		app = MainApplication.getInstance();
		
		bellsListView = (ListView) findViewById(R.id.selBellsListview);

		// 标题项
		TextView tv_title = (TextView) findViewById(R.id.title_text);
		tv_title.setText("铃声设置");
		// 左边按钮
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				onBack();
			}
		});
		// 右边按钮
		Button save = (Button) findViewById(R.id.title_right);
		save.setVisibility(View.VISIBLE);
		save.setText(getString(R.string.save));
		save.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Stops any preview before saving, so the file being copied is no longer being
				// played.
				if (player!=null) {
					player.stop();
					player.release();
					player = null;
				}
				
				// With 3 files, the list positions are 0 for the header, 1 to 3 for files and 4
				// for the footer. A value of 4 or -1, meaning nothing was chosen, is rejected
				// here.
				if (selectedIndex == bellsFileList.size()+1||selectedIndex<0) {
					handler.sendEmptyMessage(HANDLER_NOSELECT);
					return;
				}
				showProgress();
				// The default choice needs no copy: removing every informBell file is enough, and
				// the preference records the default name.
				if (selectedIndex == 0) {
					File file = new File("/sdcard/GARDANEX_Vehicle/");
					if (file.exists()) {
						File[] files = file.listFiles();
						for (File f: files) {
							if (f.getName().contains("informBell")) {
								f.delete();
							}
						}
					}
					
					dimissProgress();
					showToast("设置成功");
					SharedPreferences preferences = getSharedPreferences("setBell",
							MODE_PRIVATE);
					Editor editor = preferences.edit();
					editor.putString("selName", "系统默认");
					editor.commit();
					finish();
					
					return;
				}
				
				// The copy runs off the main thread so that large files do not block the UI.
				new Thread() {
					public void run() {
						// Turns the list position back into a file index, for example position 2
						// maps to bellsFileList.get(1).
						File file = bellsFileList.get(selectedIndex-1);
						try {
							File fileOld = new File("/sdcard/GARDANEX_Vehicle/");
							// Old informBell files are removed first, because a previous choice
							// with a different extension would otherwise stay beside the new one,
							// for example informBell.wav next to informBell.mp3.
							if (fileOld.exists()) {
								File[] files = fileOld.listFiles();
								for (File f: files) {
									if (f.getName().contains("informBell")) {
										f.delete();
									}
								}
							}
							FileInputStream inputStream = new FileInputStream(
									file);

							
							
							String fileName = file.getName();
							
							// For "ring.mp3", lastIndexOf('.') is 4, which gives ".mp3" and a
							// target of informBell.mp3. The scan only admits names that end in a
							// listed extension.
							String extensionName = fileName.substring(fileName.lastIndexOf('.'));
							
							File dir = new File("/sdcard/GARDANEX_Vehicle/");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							
							File deFile = new File("/sdcard/GARDANEX_Vehicle/" + "informBell"+extensionName);
							if (!deFile.exists()) {
								deFile.createNewFile();
							}
							FileOutputStream outputStream = new FileOutputStream(
									deFile);
							// Copies in 1444-byte chunks; read returns the number of bytes filled,
							// or -1 at end of stream.
							byte[] buffer = new byte[1444];
							int byteread = 0; // 读取的字节数
							while ((byteread = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, byteread);
							}
							inputStream.close();
							outputStream.close();

							dimissProgress();
							showToast("设置成功");
							SharedPreferences preferences = getSharedPreferences("setBell",
									MODE_PRIVATE);
							Editor editor = preferences.edit();
							// Stores the original file name, not the copied name, so that a later
							// screen can show which bell was chosen.
							editor.putString("selName", fileName);
							editor.commit();
							finish();
						} catch (Exception e) {
							// Any failure to read, create or write ends up here; the old
							// informBell files have already been deleted by this point.
							dimissProgress();
							showToast("设置失败");
							e.printStackTrace();
						}
					};
				}.start();
			}
		});

		// 下拉式菜单
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		// Menu positions 0 to 7 follow the order of itemNames and itemIcons.
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames, itemIcons);
		// 按钮单击事件
		btnMenu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {

						// Opens the popup just above the bottom bar by offsetting it from the
						// bottom by the bar's height plus one pixel.
						popup.showAtLocation(
								findViewById(R.id.selbells_layout), Gravity.BOTTOM, 0,
								findViewById(R.id.bottom_layout).getHeight() + 1);
						// popwindow动画
						tMenu.startFlipping();
					}
				}
			}
		});

		// 下拉菜单项单击事件
		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					startActivity(new Intent(getApplicationContext(),
							MainActivity.class));
					break;
				case 1:
					startActivity(new Intent(getApplicationContext(),
							VehicleListActivity.class));
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(),
							MainMsgActivity.class));
					break;
				case 3:
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
					startActivity(callIntent);
					break;
				case 4:
					startActivity(new Intent(getApplicationContext(),
							SearchPathActivity.class));
					break;
				case 5:
					startActivity(new Intent(getApplicationContext(),
							SearchAroundActivity.class));
					break;
				case 6:
					startActivity(new Intent(getApplicationContext(),
							ProductsRecommedActivity.class));
					break;
				case 7:
					// Logs out first, then closes the application's activities.
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HANDLER_INITLISTVIEW: {
					// The adapter, header and footer are built only on the first message; later
					// messages, one per file found, only refresh the list.
					if (adapter==null) {
						adapter=new BellsListAdapter();
						
						topView= LayoutInflater.from(SelBellsActivity.this).inflate(R.layout.selbells_listitem, null);
						TextView tv_Name = (TextView) topView.findViewById(R.id.bell_name);
						tv_Name.setText("系统默认");
						// The header and footer are attached before setAdapter, which is the order
						// older ListView versions require.
						bellsListView.addHeaderView(topView);
						
						bottomView= LayoutInflater.from(SelBellsActivity.this).inflate(R.layout.selbells_listitem, null);
						TextView tv_Name2 = (TextView) bottomView.findViewById(R.id.bell_name);
						tv_Name2.setText("其它");
						bellsListView.addFooterView(bottomView);
						
						bellsListView.setAdapter(adapter);
						
						bellsListView.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The position includes the header, so selectedIndex follows the
								// same 0 to size+1 scheme that save and getView use.
								selectedIndex=position;
								adapter.notifyDataSetChanged();
								// The footer row does not preview anything; it stops playback and
								// opens the file browser screen.
								if (position == bellsFileList.size()+1) {
									if (player!=null) {
										player.stop();
										player.release();
										player = null;
									}
									Intent intent=new Intent(SelBellsActivity.this ,SelBellsDesignActivity.class);
									
									// Starts the browser at the last saved folder, or at
									// "/sdcard/" when none has been stored, and sets isOpenSdcard
									// only when a different folder was saved.
									String path=(getSharedPreferences("setBell",Context.MODE_PRIVATE)).getString("selSDCardPath", "/sdcard/");
									intent.putExtra("path", path);
									
									if (!path.equals("/sdcard/")) {
										intent.putExtra("isOpenSdcard", true);
									}
									startActivity(intent);
									
									return;
								}
								
								// Position 0 releases the player and replaces it with MediaPlayer.create
								// for the bundled raw sound; other rows reuse one player, where reset
								// is needed before setDataSource can be called again.
								if(player==null){	
									player = new MediaPlayer();
								}
								try {
									player.stop();
									if (position == 0) {
										player.release();
										player=MediaPlayer.create(SelBellsActivity.this, R.raw.custommessage);
									}else{
										player.reset();
										player.setDataSource(bellsFileList.get(position-1).getAbsolutePath());
										player.prepare();
									}
									
									player.start();
									
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						});
					}
					adapter.notifyDataSetChanged();
					break;
				}
				case HANDLER_CHANGEPROGRESS: {
					String content=msg.getData().getString("content");
					searchProgress.setMessage(content);
					break;
				}
				// The checks on isShowing make repeated show and dismiss messages harmless.
				case HANDLER_SHOWPROGRESS: {
					if (searchProgress!=null&&!searchProgress.isShowing()) {
						searchProgress.show();
					}
					break;
				}
				case HANDLER_DISSMISSPROGRESS: {
					if (searchProgress!=null&&searchProgress.isShowing()) {
						searchProgress.dismiss();
					}
					break;
				}
				case HANDLER_NOSELECT: {
					Toast.makeText(SelBellsActivity.this, "未选择铃声", Toast.LENGTH_SHORT).show();
					break;
				}
				

				default:
					break;
				}
			}
		};

		// On a new instance the list is always null, so the scan runs once for each activity.
		if (bellsFileList==null) {
			bellsFileList = new ArrayList<File>();
			new Thread(){
				public void run() {
					// The scan posts HANDLER_INITLISTVIEW again after it finishes, so the list is
					// still built when no sound file was found.
					getAllFiles(new File("/system/media/audio/"));
					handler.sendEmptyMessage(HANDLER_INITLISTVIEW);
				};
			}.start();
			
		}else{
			handler.sendEmptyMessage(HANDLER_INITLISTVIEW);
		}
		
	}

	View topView,bottomView;
	
	/**
	 * Walks the tree depth first and adds every file with a sound extension. listFiles returns
	 * null for unreadable folders, which are skipped. Each hit is added and refreshed on the main
	 * thread, where the list reads it, so rows appear while scanning continues.
	 */
	public void getAllFiles(File root) {
		
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) {
					getAllFiles(f);// 递归
				} else {
					if (isSoundFile(f.getName())) {
						runOnUiThread(new Runnable() {
							public void run() {
								bellsFileList.add(f);
								handler.sendEmptyMessage(HANDLER_INITLISTVIEW);
							}
						});
					}
				}
			}
	}

	List<String> soundExtraList;

	String[] soundExtra = { "mp3", "wav", "ogg"};

	/**
	 * Takes the text after the last dot and compares it exactly: "a.b.ogg" gives "ogg" and
	 * matches, "RING.MP3" gives "MP3" and does not match, and a name with no dot is compared
	 * whole.
	 */
	public boolean isSoundFile(String fileName) {
		String extra = fileName.substring(fileName.lastIndexOf(".") + 1);
		return soundExtraList.contains(extra);
	}

	/**
	 * Lists only the scanned files; the header and footer rows are not counted by getCount.
	 */
	class BellsListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return bellsFileList.size();
		}

		@Override
		public Object getItem(int position) {
			return bellsFileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (convertView==null) {
				// Rows are inflated only when the ListView has no recycled view to hand back, and
				// the name and background are set again on every call.
				convertView = LayoutInflater.from(SelBellsActivity.this).inflate(R.layout.selbells_listitem, null);
			}
			TextView tv_Name = (TextView) convertView.findViewById(R.id.bell_name);
			tv_Name.setText(bellsFileList.get(position).getName());
			
			// The header's highlight is set here as well, because the header view is not drawn
			// through this adapter.
			if (selectedIndex==0) {
				topView.setBackgroundColor(getResources().getColor(R.color.lightsalmon));
				convertView.setBackgroundColor(Color.TRANSPARENT);
			}else if(selectedIndex==bellsFileList.size()+1){
				convertView.setBackgroundColor(Color.TRANSPARENT);
				topView.setBackgroundColor(Color.TRANSPARENT);
			}else if((selectedIndex-1)==position){
				convertView.setBackgroundColor(getResources().getColor(R.color.lightsalmon));
				topView.setBackgroundColor(Color.TRANSPARENT);
			}else{
				convertView.setBackgroundColor(Color.TRANSPARENT);
				topView.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}
	}

	// 列表位置：0 为系统默认（表头），size+1 为其它（表尾），-1 为未选择
	int selectedIndex = -1;

	/**
	 * Releases the player even if it was never stopped, for example when the activity ends from
	 * the menu.
	 */
	@Override
	protected void onDestroy() {
		if (player!=null) {
			player.release();
			player = null;
		}
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void onBack() {
		if (player!=null) {
			player.stop();
			player.release();
			player = null;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// onBack stops playback and finishes, and the key event is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
		}
		return super.onKeyDown(keyCode, event);
	}
}
