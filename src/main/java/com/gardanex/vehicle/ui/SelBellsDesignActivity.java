/*
 * Lists the directories and sound files directly under the folder passed as the "path" extra, and
 * plays a tapped file as a preview. A tapped directory opens another instance of this screen. On
 * save, the chosen file is copied to informBell plus its extension under
 * /sdcard/GARDANEX_Vehicle/, and its name is stored in the "setBell" preferences. getAllFiles
 * fills bellsFileList on a worker thread, then posts HANDLER_INITLISTVIEW; the main-thread Handler
 * builds the adapter and click listener once. selectedIndex is shared by the list click, the row
 * highlight and the save button. Every path that drops the preview player releases it and sets it
 * to null.
 */
package com.gardanex.vehicle.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class SelBellsDesignActivity extends SuperActivity {

	/**
	 * Message codes handled by the Handler built in onCreate: HANDLER_INITLISTVIEW is posted after
	 * a listing, and HANDLER_NOSELECT is posted when save has no usable selection.
	 */
	private final static int HANDLER_INITLISTVIEW = 0;
	private final static int HANDLER_CHANGEPROGRESS = 1;
	private final static int HANDLER_SHOWPROGRESS = 2;
	private final static int HANDLER_DISSMISSPROGRESS = 3;
	private final static int HANDLER_NOSELECT = 4;

	ListView bellsListView;
	List<File> bellsFileList;
	List<String> soundExtraList;
	MediaPlayer player;
	Handler handler;
	BellsListAdapter adapter;
	String[] titleNames = { "常用", "设置", "工具" };
	String[] itemNames = { "主页", "车辆管理", "消息中心", "呼叫客服", "路线规划", "查找周边", "产品推荐", "退出" };
	int[] itemIcons = { R.drawable.ihome, R.drawable.icar, R.drawable.imsg,
			R.drawable.icall, R.drawable.lxgh0, R.drawable.main_map_aroun,
			R.drawable.cp0, R.drawable.iexit };
	/**
	 * isSoundFile compares these with equals, so the match is case-sensitive: "ring.MP3" is not
	 * listed.
	 */
	String[] soundExtra = { "mp3", "wav", "ogg" };
	/**
	 * -1 means nothing is chosen. A list tap sets it, and both the save button and the adapter's
	 * highlight read it.
	 */
	int selectedIndex = -1;
	TextView tv_title;
	public ProgressDialog searchProgress;
	MainApplication app;
	/**
	 * Replaced by the "path" extra in onCreate, and by "/sdcard/" when the isOpenSdcard extra is
	 * true.
	 */
	String rootPath = "";

	@Override
	public void AddMainView(ViewGroup mainView) {
		RelativeLayout reL = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.settingselbells, null);
		mainView.addView(reL);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MainApplication.getInstance().addActivity(this);
		rootPath = getIntent().getStringExtra("path");
		soundExtraList = Arrays.asList(soundExtra);
		searchProgress = new ProgressDialog(this);
		searchProgress.setCanceledOnTouchOutside(false);
		app = MainApplication.getInstance();
		bellsListView = (ListView) findViewById(R.id.selBellsListview);
		tv_title = (TextView) findViewById(R.id.selBells_title);
		TextView tv_text = (TextView) findViewById(R.id.title_text);
		tv_text.setText("铃声设置");
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});

		Button save = (Button) findViewById(R.id.title_right);
		save.setVisibility(View.VISIBLE);
		save.setText(getString(R.string.save));
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The preview is stopped and released before copying, so nothing keeps playing
				// once save is pressed.
				if (player != null) {
					player.stop();
					player.release();
					player = null;
				}

				// A directory or an index outside the list both end in the "no ringtone selected"
				// toast, and nothing is copied.
				if (selectedIndex >= 0
						&& selectedIndex < bellsFileList.size()) {
					if (bellsFileList.get(selectedIndex).isDirectory()) {
						handler.sendEmptyMessage(HANDLER_NOSELECT);
					} else {
						showProgress();

						new Thread() {
							@Override
							public void run() {
								File file = bellsFileList.get(selectedIndex);

								try {
									// The chosen file is opened first: it may be the informBell
									// file itself, which stays readable once removed below.
									FileInputStream is = new FileInputStream(
											file);
									File fileOld = new File(
											"/sdcard/GARDANEX_Vehicle/");
									// Deletes every file whose name contains "informBell", so an
									// older copy with another extension does not remain beside the
									// new one; for example, informBell.wav is removed when
									// informBell.mp3 is written.
									if (fileOld.exists()) {
										File[] files = fileOld.listFiles();
										for (File f : files) {
											if (f.getName()
													.contains("informBell"))
												f.delete();
										}
									}

									String fileName = file.getName();

									// The extension keeps its dot: "song.ogg" gives ".ogg", and
									// the target becomes informBell.ogg. A listed file named just
									// "mp3" has no dot, so substring(-1) throws and the catch
									// below reports failure.
									String extensionName = fileName
											.substring(fileName.lastIndexOf('.'));
									File dir = new File(
											"/sdcard/GARDANEX_Vehicle/");
									if (!dir.exists())
										dir.mkdirs();

									File deFile = new File(
											"/sdcard/GARDANEX_Vehicle/informBell"
													+ extensionName);
									if (!deFile.exists())
										deFile.createNewFile();
									FileOutputStream fs = new FileOutputStream(
											deFile);
									byte[] buffer = new byte[1444];
									int byteread;
									// Copies in 1444-byte chunks until read returns -1 at end of
									// file.
									while (true) {
										byteread = is.read(buffer);
										if (byteread == -1)
											break;
										fs.write(buffer, 0, byteread);
									}

									is.close();
									fs.close();

									dimissProgress();
									showToast("设置成功");
									// "setBell" with MODE_PRIVATE is the same preference file that
									// SettingActivity reads for selName and isShake.
									SharedPreferences preferences = getSharedPreferences(
											"setBell", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									// Only the file name and the browsed folder are saved, not the
									// path of the copy.
									editor.putString("selName", fileName);
									editor.putString("selSDCardPath", rootPath);
									editor.commit();
								} catch (Exception e) {
									dimissProgress();
									showToast("设置失败");
									e.printStackTrace();
								}
							}

						}.start();
					}
				} else {
					handler.sendEmptyMessage(HANDLER_NOSELECT);
				}
			}
		});

		// main menu
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		// Item positions follow the order of itemNames, which the grid click switch below relies
		// on.
		final TabMenu tMenu = new TabMenu(this, titleNames, itemNames,
				itemIcons);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if (popup.isShowing()) {
						popup.dismiss();
					} else {
						// The popup is anchored at the bottom and raised by the bottom bar's
						// height plus one pixel, so it sits just above that bar.
						popup.showAtLocation(findViewById(R.id.selbells_layout),
								Gravity.BOTTOM, 0,
								findViewById(R.id.bottom_layout).getHeight() + 1);
						tMenu.startFlipping();
					}
				}
			}
		});

		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 3 dials the service number directly with ACTION_CALL, and 7 logs out
				// and exits the whole app.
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
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:4000000000"));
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
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});

		// This Handler is created on the main thread, so its messages run there. It is assigned
		// before the listing thread below starts, so getAllFiles always finds it set when it
		// posts.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case HANDLER_INITLISTVIEW:
					// The adapter and its click listener are created only on the first message;
					// later messages just refresh the rows.
					if (adapter == null) {
						adapter = new BellsListAdapter();
						bellsListView.setAdapter(adapter);
						bellsListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										selectedIndex = position;
										adapter.notifyDataSetChanged();
										if (bellsFileList.get(position)
												.isDirectory()) {
											if (player != null) {
												player.stop();
												player.release();
												player = null;
											}
											// A directory opens a new instance of this screen for
											// that folder. Back from that instance returns to this
											// listing.
											Intent intent = new Intent(
													SelBellsDesignActivity.this,
													SelBellsDesignActivity.class);
											intent.putExtra("path",
													bellsFileList.get(position)
															.getPath());
											startActivity(intent);
										} else {
											// One player is reused for every preview. reset
											// returns it to its idle state so setDataSource
											// accepts the new file. Any failure is only printed,
											// and the tap plays nothing.
											if (player == null)
												player = new MediaPlayer();
											try {
												player.stop();
												player.reset();
												player.setDataSource(bellsFileList
														.get(position)
														.getAbsolutePath());
												player.prepare();
												player.start();
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (IllegalStateException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
								});
					}
					adapter.notifyDataSetChanged();
					break;
				case HANDLER_CHANGEPROGRESS:
					// Expects the new message text in the bundle under the key "content".
					String content = msg.getData().getString("content");
					searchProgress.setMessage(content);
					break;
				case HANDLER_SHOWPROGRESS:
					if (searchProgress != null && !searchProgress.isShowing()) {
						searchProgress.show();
					}
					break;
				case HANDLER_DISSMISSPROGRESS:
					if (searchProgress != null && searchProgress.isShowing()) {
						searchProgress.dismiss();
					}
					break;
				case HANDLER_NOSELECT:
					Toast.makeText(SelBellsDesignActivity.this, "未选择铃声",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};

		if (bellsFileList == null) {
			bellsFileList = new ArrayList<File>();
			new Thread() {

				@Override
				public void run() {
					// With isOpenSdcard set, this instance first starts a child screen for the
					// original rootPath, then lists /sdcard/ itself. The child's intent lacks the
					// flag, so the child lists its path normally, and back from the child reveals
					// the /sdcard/ listing.
					if (getIntent().getBooleanExtra("isOpenSdcard", false)) {
						Intent intent = new Intent(SelBellsDesignActivity.this,
								SelBellsDesignActivity.class);
						intent.putExtra("path", rootPath);
						startActivity(intent);
						rootPath = "/sdcard/";
						getAllFiles(new File(rootPath));
					} else {
						getAllFiles(new File(rootPath));
					}
				}
			}.start();
		} else {
			handler.sendEmptyMessage(HANDLER_INITLISTVIEW);
		}
	}

	/**
	 * Adds the directories and sound files directly inside root; it does not go into
	 * subdirectories. An unreadable or missing root (listFiles returns null) leaves the list
	 * empty, but the list is still shown. It is called from a worker thread, so tv_title is set
	 * on the main thread.
	 */
	public void getAllFiles(final File root) {
		runOnUiThread(new Runnable() {
			public void run() {
				tv_title.setText(root.getPath());
			}
		});
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() || isSoundFile(f.getName()))
					bellsFileList.add(f);
			}
		}
		handler.sendEmptyMessage(HANDLER_INITLISTVIEW);
	}

	public boolean isSoundFile(String fileName) {
		// Takes the text after the last dot: "a.b.mp3" gives "mp3". A name with no dot yields the
		// whole name.
		String extra = fileName.substring(fileName.lastIndexOf(".") + 1);
		return soundExtraList.contains(extra);
	}

	class BellsListAdapter extends BaseAdapter {
		public int getCount() {
			return bellsFileList.size();
		}

		public Object getItem(int position) {
			return bellsFileList.get(position);
		}

		public long getItemId(int id) {
			return id;
		}

		public View getView(int position, View converView, ViewGroup arg2) {
			// Rows are recycled, so the background is set in every branch; otherwise a reused row
			// could keep an old highlight. A selected directory stays transparent.
			if (converView == null)
				converView = LayoutInflater.from(SelBellsDesignActivity.this)
						.inflate(R.layout.selbells_listitem, null);
			TextView tv_Name = (TextView) converView
					.findViewById(R.id.bell_name);
			tv_Name.setText(bellsFileList.get(position).getName());
			if (selectedIndex == position) {
				if (bellsFileList.get(position).isDirectory())
					converView.setBackgroundColor(Color.TRANSPARENT);
				else
					converView.setBackgroundColor(SelBellsDesignActivity.this
							.getResources().getColor(R.color.lightsalmon));
			} else
				converView.setBackgroundColor(Color.TRANSPARENT);
			return converView;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player without stopping it; onBack has already released it when the screen
		// closes through back.
		if (player != null) {
			player.release();
			player = null;
		}
		MainApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key first stops the preview through onBack, then the default handling still
		// runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			onBack();
		return super.onKeyDown(keyCode, event);
	}

	public void onBack() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		finish();
	}
}
