/*
 * Shows a paged message list for the logged-in user, backed by a local cache file and by note
 * queries sent through DataProvide. On start it either queries the first page right away (when
 * launched with ifGetNew) or reads the cache file into the sorted set notas, the shown list
 * notaList and the full loaded list msgCachList. Every query and view change goes through handler:
 * MSG_NOTE_QUERY_LIST calls QueryNoteList, and the list callback merges the page in showNotes on
 * the UI thread, then posts 1, 2 or MSG_NOTE_REFRESH. Tabs filter msgCachList by read state,
 * clicks and deletes send UpdateNote and lower the shared unread count, and leaving the screen
 * rewrites the cache file from msgCachList.
 */
package com.gardanex.vehicle.ui;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.CData_NoteReply;
import com.gardanex.vehicle.info.CData_QueryNotes;
import com.gardanex.vehicle.info.SData_Notation;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.ILoginCallBack;
import com.gardanex.vehicle.intface.INoteCallBack;
import com.gardanex.vehicle.intface.INoteListCallBack;
import com.gardanex.vehicle.intface.IUIControls;
import com.gardanex.vehicle.intface.IsSuccessCallBack;
import com.gardanex.vehicle.tools.TabMenu;
import com.gardanex.vehicle.xlistview.XListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class MainMsgActivity extends SuperActivity implements ILoginCallBack,INoteCallBack,INoteListCallBack,IUIControls,
						AdapterView.OnItemClickListener,IHttpErrorCallBack,AdapterView.OnItemLongClickListener,XListView.IXListViewListener,IsSuccessCallBack{
	
	/**
	 * Message codes for handler; it also handles the plain codes 1 (show the empty view), 2 (show
	 * the list and set a new adapter) and 200 (HTTP error toast).
	 */
	private static final int MSG_NOTE_DATA = 11;
	private static final int MSG_NOTE_QUERY_LIST = 12;
	private static final int MSG_NOTE_REFRESH = 13;
	private static final int MSG_NOTE_UPDATEFAILED = 14;
	private static final int INIT_DATA = 15;
	
	private TextView nodata;
	private XListView listView;
	RelativeLayout show_unreadnum;
	TextView tv_msg;
	private TextView msg_all,msg_unread,msg_readed;
	View selectedItem;
	private int selectedType;//0：全部；1：未读；2：已读......
	public int unMsgNum;
	
	 /***
	   * 设置推消息的文件存储路径
	   */
      public static String MSG_CACHPATH = "msgCach.txt";
      
	
	private DataProvide dataProvide;
	
	String[] titleNames={"常用","设置","工具"};
	String[] itemNames={"主页","车辆管理","呼叫客服","设置","路线规划","查找周边","产品推荐","退出"};
	int[] itemIcons={R.drawable.ihome,R.drawable.icar,R.drawable.icall, R.drawable.setting, R.drawable.lxgh0,R.drawable.main_map_aroun,R.drawable.cp0, R.drawable.iexit};
	
	public String getMsgPath = null;//用来保存消息缓存路径
	
	
	private int type = 1;//1--oncreate初始加载；2--下拉刷新；3--上拉加载更多
	/**
	 * Ordered by NotationCompatator, newest mid first; two notes with the same mid compare as 0,
	 * so the set keeps only the one added first.
	 */
	private Set<SData_Notation> notas = new TreeSet<SData_Notation>(new NotationCompatator());//消息队列
	private List<SData_Notation> notaList = new ArrayList<SData_Notation>();//消息队列排序后数据集
	/**
	 * The adapter set by MSG_NOTE_DATA holds this same notaList object, so notaList must be
	 * changed in place (clear, addAll, remove) and never reassigned, or notifyDataSetChanged would
	 * not show the change.
	 */
	private List<SData_Notation> msgCachList = new ArrayList<SData_Notation>();//记录已加载的消息队列，用来保存在sd上消息缓存
	
	
	@Override
	public void AddMainView(ViewGroup mainView ) {
		RelativeLayout reLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.msg, null);
		mainView.addView(reLayout);		
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("MainMsgActivity  onCreate");
		// Cancels the notification with id 0 when the message screen opens.
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		 nm.cancel(0);
		 
		  MainApplication.getInstance().stopNotificationPlay();
		MainApplication.getInstance().addActivity(this);
		
		dataProvide = DataProvide.getDataProvide();
		nodata = (TextView) findViewById(R.id.nodatamsg);
		listView = (XListView) findViewById(R.id.msglist);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		
		show_unreadnum=(RelativeLayout) this.findViewById(R.id.show_unreadnum);
		tv_msg=(TextView) this.findViewById(R.id.bottom_msg_num);
		
		msg_all = (TextView) findViewById(R.id.msg_all);
		msg_unread = (TextView) findViewById(R.id.msg_unread);
		msg_readed = (TextView) findViewById(R.id.msg_readed);
		
		
		msg_all.setTextColor(getResources().getColor(R.color.bg_header));
		selectedType = 0;
		msg_all.setOnClickListener(titleListener);
		msg_unread.setOnClickListener(titleListener);
		msg_readed.setOnClickListener(titleListener);
		((TextView) findViewById(R.id.title_text)).setText("消息中心");
		Button back = (Button) findViewById(R.id.title_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackListen();
			}
		});
		
		// The refresh button runs the same path as a pull-down refresh, with a progress dialog
		// shown first.
		Button reflsh = (Button) findViewById(R.id.title_right);
		reflsh.setVisibility(View.VISIBLE);
		reflsh.setText("刷新");
		reflsh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgress();
				onRefresh();
			}
		});
		
		// Tapping the empty view requests the next page from nowStartIndex; when nothing has
		// loaded yet that is index 0.
		nodata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showProgress();
                onLoadMore();
			}
		});
		
		TabMenu tMenu = new TabMenu(this, titleNames, itemNames, itemIcons);
		
		Button btnMenu = (Button) findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if (popup != null) {
					if(popup.isShowing()){
						popup.dismiss();
					}else{
						// The y offset is the bottom bar's height plus one pixel, so the popup
						// sits just above the bar instead of covering it.
						popup.showAtLocation(findViewById(R.id.msglist), Gravity.BOTTOM, 0, findViewById(R.id.bottom_layout).getHeight()+1);
						tMenu.startFlipping();
						
					}
					
				}
			}
		});
		
		GridView mGridView = tMenu.getGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of itemNames: 0 home, 1 vehicle list, 2
				// customer-service call, 3 settings, 4 route planning, 5 nearby search, 6 product
				// recommendations, 7 exit.
				switch(position){
					case 0:
						startActivity(new Intent(getApplicationContext(),MainActivity.class));
					    break;
					case 1:
						startActivity(new Intent(getApplicationContext(),VehicleListActivity.class));
					    break;
					case 2:
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri  
			                    .parse("tel:5550100123"));  
			            startActivity(callIntent); 
					    break;
					case 3:
						startActivity(new Intent(getApplicationContext(),SettingActivity.class));
					    break;
					case 4:
						startActivity(new Intent(getApplicationContext(),SearchPathActivity.class));
					    break;
					case 5:
						startActivity(new Intent(getApplicationContext(),SearchAroundActivity.class));
					    break;
					case 6:
						startActivity(new Intent(getApplicationContext(),ProductsRecommedActivity.class));
					    break;
					    
					case 7:
						
						// Logs out before the application closes its activities.
						DataProvide.getDataProvide().logOut();
						MainApplication.getInstance().exit();
						break;
				}
			}
			
		});
		
		Intent startIntent = getIntent();
		// When started with ifGetNew the cache file is skipped and the first page, indices 0 to 5,
		// is queried straight away with type 1.
		if(startIntent!=null&&startIntent.getBooleanExtra("ifGetNew", false)){
		    	//从推送过来
					type = 1;
					Message msgInter = new Message();
					Bundle bundleInter = new Bundle();
					bundleInter.putInt("startIndex", 0);
					bundleInter.putInt("endIndex", onceMsgNum);
					msgInter.setData(bundleInter);
					msgInter.what = MSG_NOTE_QUERY_LIST;
					handler.sendMessage(msgInter);
		    }else{
		        initListData();
		    }
	}



	/***
	 * 加载列表数据，消息中心。
	 */
	public void initListData()
	{
		
		// The INIT_DATA message is handled on a later turn of the main looper, so the progress
		// dialog below is shown before the cache is read.
		handler.sendEmptyMessage(INIT_DATA);
		showProgress();
	}
	
	/**
	 * 按钮点击时候
	 */
	public void changeTextColor()
	{
		// Highlights the tab for selectedType with bg_header and greys the other two; a value
		// outside 0 to 2 leaves all colours unchanged.
		switch (selectedType) {
		case 0:
			msg_all.setTextColor(getResources().getColor(R.color.bg_header));
			msg_unread.setTextColor(getResources().getColor(R.color.slategrey));
			msg_readed.setTextColor(getResources().getColor(R.color.slategrey));
			break;
		case 1:
			msg_all.setTextColor(getResources().getColor(R.color.slategrey));
			msg_unread.setTextColor(getResources().getColor(R.color.bg_header));
			msg_readed.setTextColor(getResources().getColor(R.color.slategrey));
			break;
		case 2:
			msg_all.setTextColor(getResources().getColor(R.color.slategrey));
			msg_unread.setTextColor(getResources().getColor(R.color.slategrey));
			msg_readed.setTextColor(getResources().getColor(R.color.bg_header));
			break;
		}
	}
	
	/**
	 * Count of messages already loaded, used as startIndex of the next page; it grows by each
	 * page's size and drops by one on each delete.
	 */
	private int nowStartIndex = 0;
	/**
	 * Page size: each query asks for startIndex to startIndex + 5.
	 */
	private int onceMsgNum = 5;
	  /**
     * 按钮点击监听
     */
	View.OnClickListener titleListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Tapping the active tab does nothing. The other tabs rebuild notaList from
			// msgCachList, the messages loaded so far, and only notify the existing adapter.
			if((v==msg_all&&selectedType==0)
				||(v==msg_unread&&selectedType==1)
				||(v==msg_readed&&selectedType==2)
				){
					return;
			}else if(v==msg_all&&selectedType!=0)
			{
				selectedType = 0;
				changeTextColor();
				
				notaList.clear();
				// designSort reorders msgCachList itself, unread first, before the copy goes into
				// notaList.
				notaList.addAll(designSort(msgCachList));
				handler.sendEmptyMessage(MSG_NOTE_REFRESH);
			}else if(v==msg_unread&&selectedType!=1)
			{
				List<SData_Notation> temp = new ArrayList<SData_Notation>();
				for (SData_Notation nota : msgCachList) {
					if (!nota.isRead()) {
						temp.add(nota);
					}
				}
				notaList.clear();
				notaList.addAll(temp);
				handler.sendEmptyMessage(MSG_NOTE_REFRESH);
				
				selectedType = 1;
				changeTextColor();
				
				
			}else if(v==msg_readed&&selectedType!=2)
			{
				List<SData_Notation> temp = new ArrayList<SData_Notation>();
				for (SData_Notation nota : msgCachList) {
					if (nota.isRead()) {
						temp.add(nota);
					}
				}
				notaList.clear();
				notaList.addAll(temp);
				handler.sendEmptyMessage(MSG_NOTE_REFRESH);
				
				selectedType = 2;
				changeTextColor();
			}
			
		}
	};
	  
	  
	
	/**
	 * Runs on the main thread, so every view change and every QueryNoteList call in this screen is
	 * made from there.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				nodata.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				Toast.makeText(MainMsgActivity.this, "未查询到消息数据", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				nodata.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(MSG_NOTE_DATA);
				break;
			case MSG_NOTE_DATA:
				listView.setAdapter(new ListAdapter(MainMsgActivity.this, notaList));
				break;
				
			case MSG_NOTE_QUERY_LIST:
				// The page bounds come from the Bundle built by onCreate, INIT_DATA, onRefresh or
				// onLoadMore.
				Bundle bundle = msg.getData();
				int sIndex = bundle.getInt("startIndex");
				int eIndex = bundle.getInt("endIndex");
				CData_QueryNotes queryNote = new CData_QueryNotes();
				queryNote.setStartIndex(sIndex);
				queryNote.setEndIndex(eIndex);
				Log.d("获取消息", "before query");
				Log.d("获取消息", "dataProvide:"+dataProvide);
				dataProvide.QueryNoteList(queryNote);
				break;
				
			// The XListView wraps the adapter in a HeaderViewListAdapter, so the ListAdapter has
			// to be unwrapped before it can be notified. While the empty view shows no adapter is
			// set yet, and a tab has nothing to notify: the next load sets one.
			case MSG_NOTE_REFRESH:
				 HeaderViewListAdapter headerViewListAdapter =
		  			(HeaderViewListAdapter)listView.getAdapter();  
				  if (headerViewListAdapter == null) break;
				  ListAdapter listAdapter = (ListAdapter)headerViewListAdapter.getWrappedAdapter();  
		  			listAdapter.notifyDataSetChanged();   
		  		
					break;
			case MSG_NOTE_UPDATEFAILED:
				Toast.makeText(MainMsgActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				break;

			case INIT_DATA:
			    // hasMessageCach sets getMsgPath, which getMsgPath-based reading needs, so these
			    // two calls must stay in this order.
			    hasMessageCach();
			    getMsgFromFile();
			    
			    // A non-empty cache is shown without any network query; only an empty or absent
			    // cache falls back to querying indices 0 to 5 with type 1.
			    if(notas!=null&&notas.size()!=0){
			    	// 加载完已缓存消息
			    	handler.sendEmptyMessage(2);
			    	dimissProgress();
			    }else{
        				type = 1;
        				Message msgInter = new Message();
        				Bundle bundleInter = new Bundle();
        				bundleInter.putInt("startIndex", 0);
        				bundleInter.putInt("endIndex", onceMsgNum);
        				msgInter.setData(bundleInter);
        				msgInter.what = MSG_NOTE_QUERY_LIST;
        				handler.sendMessage(msgInter);
			    }
			    
			    
			    break;
			    
			case 200://HTTP请求出错
				Toast.makeText(MainMsgActivity.this, getString(R.string.httperror), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * 刷新完成
	 */
	private void onLoad() {	
		// Ends both the pull-down and the pull-up indicators, whichever was running.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	/**
     * refresh
     */
	@Override
	public void onRefresh() {
		// Resets paging so the query starts again at index 0; type 2 makes showNotes clear
		// notaList and msgCachList before adding the page.
		nowStartIndex = 0;
		type = 2;
		
		// The query is posted 2000 ms later, and onLoad then stops the pull indicator right after
		// the request is sent, not when the result arrives.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("startIndex", nowStartIndex);
				bundle.putInt("endIndex", nowStartIndex+onceMsgNum);
				msg.setData(bundle);
				msg.what = MSG_NOTE_QUERY_LIST;
				handler.sendMessage(msg);
				onLoad();
			}
		}, 2000);

	}
	
	 /**
     * load more
     */
	@Override
	public void onLoadMore() {
		// Keeps nowStartIndex, so with 10 messages loaded the request is indices 10 to 15.
		type = 3;
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("startIndex", nowStartIndex);
				bundle.putInt("endIndex", nowStartIndex+onceMsgNum);
				msg.setData(bundle);
				msg.what = MSG_NOTE_QUERY_LIST;
				handler.sendMessage(msg);
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Collapses the previously expanded row: single line with ellipsis, grey text, normal
		// background and the mask shown again.
		if(selectedItem!=null)
		{
			RelativeLayout relayout = (RelativeLayout) selectedItem.findViewById(R.id.msg_layout);
			TextView tvNote = (TextView) selectedItem.findViewById(R.id.msg_note);
			TextView tvLicence = (TextView) selectedItem.findViewById(R.id.msg_license);
			TextView tvTime = (TextView) selectedItem.findViewById(R.id.msg_time);
			/*
			 * 1、设置单行，以“...”结束
			 * 2、设置字体颜色为灰色
			 * 3、设置行间距
			 * 4、设置背景图
			 * 5、显示遮盖
			 */
			tvNote.setSingleLine(true);
			tvNote.setEllipsize(TextUtils.TruncateAt.END);
			tvNote.setTextColor(Color.GRAY);
			tvNote.setLineSpacing(0, 1);
			tvLicence.setTextColor(Color.GRAY);
			tvTime.setTextColor(Color.GRAY);
			
			relayout.setBackgroundResource(R.drawable.message_item);	
			selectedItem.findViewById(R.id.mask).setVisibility(View.VISIBLE);
		}
		// Position 0 is the list header, so a tap on the first message gives position 1 and
		// notaList index 0.
		SData_Notation notation = notaList.get(position-1);
		if(!notation.isRead()){
		    // Lowers the application-wide unread count and this screen's copy together, then
		    // redraws the badge from the new value.
		    unMsgNum = --MainApplication.getInstance().curUnreadNum;
		    System.out.println("减少未读数");
		    reflashMsgNum(unMsgNum);
			CData_NoteReply noteReply = new CData_NoteReply();
			noteReply.setMid(notation.getMid());
			noteReply.setRead(true);
			noteReply.setDel(false);
			// The local note is marked read right away, without waiting for the UpdateNote result.
			notation.setRead(true);
			dataProvide.UpdateNote(noteReply);
		}
		
		//点中有效的item时，出现如下点位逻辑
		RelativeLayout relayout = (RelativeLayout) view.findViewById(R.id.msg_layout);
		// Expands the tapped row: multi-line, no ellipsis, white text, line spacing 1.5 and the
		// mask hidden; the row is kept in selectedItem so the next tap can collapse it.
		relayout.setBackgroundResource(R.drawable.message_item_selected);
			TextView tvNote = (TextView) view.findViewById(R.id.msg_note);
			TextView tvLicence = (TextView) view.findViewById(R.id.msg_license);
			TextView tvTime = (TextView) view.findViewById(R.id.msg_time);
			tvNote.setSingleLine(false);
			tvNote.setEllipsize(null);
			tvNote.setTextColor(Color.WHITE);
			tvNote.setLineSpacing(0, 1.5f);
			tvLicence.setTextColor(Color.WHITE);
			tvTime.setTextColor(Color.WHITE);
		View itemView = view.findViewById(R.id.mask);

		itemView.setVisibility(View.INVISIBLE);
		selectedItem = view;
	}

	/**
	 * Set by the long click and read later by the dialog's confirm listener, since that listener
	 * runs after onItemLongClick has returned.
	 */
	int index = 0;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Position minus one for the header row, as in onItemClick.
		index = position-1;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要删除吗？");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				SData_Notation notation = notaList.get(index);
				if (!notation.isRead()) {
				    // An unread message still counts toward the unread total, so deleting it
				    // lowers the count just as reading it would.
				    unMsgNum = --MainApplication.getInstance().curUnreadNum;
                    reflashMsgNum(unMsgNum);
                }
				notation.setRead(true);
				CData_NoteReply noteReply = new CData_NoteReply();
				noteReply.setMid(notation.getMid());
				noteReply.setRead(true);
				// Delete is sent as an update with both read and delete set.
				noteReply.setDel(true);
				dataProvide.UpdateNote(noteReply);
				
				notaList.remove(index);
				msgCachList.remove(notation);
				// One fewer message is now loaded, so the next load-more starts one index earlier
				// and skips nothing.
				nowStartIndex--;
				
				// A new adapter is built on notaList instead of notifying the old one.
				handler.sendEmptyMessage(MSG_NOTE_DATA);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		return true;
	}
	
	@Override
	public void callback(final List<SData_Notation> notes) {
		// Runs on the connection's thread: the shown list changes on the main thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNotes(notes);
			}
		});
	}

	/**
	 * Merges one page of query results into notas, msgCachList and notaList according to
	 * selectedType and type, then picks the view update to post.
	 */
	private void showNotes(List<SData_Notation> notes) {
		if(selectedType==0)
		{
			notas.addAll(notes);
		}else if(selectedType==1)
		{
			//只展示未读消息
			int num = notas.size();
			
			for (Iterator<SData_Notation> iterator = notas.iterator(); iterator.hasNext();) {
				SData_Notation notation = iterator.next();
				if(notation!= null){
					if (notation.isRead()) {
						iterator.remove();
					}
				}
				
			}
			num = notes.size();
			for (int i = 0; i < num; i++) {
				if (!notes.get(i).isRead()) {
					notas.add(notes.get(i));
				}
			}
		}else if(selectedType==2)
		{
			//只展示已读消息
			int num = notes.size();
			for (int i = 0; i < num; i++) {
				if (notes.get(i).isRead()) {
					notas.add(notes.get(i));
				}
			}
		}
		
		// Checked before nowStartIndex grows below, so it is true for the first page and for every
		// refresh, and notaList then holds only this page.
		if(nowStartIndex==0|| type == 2){
			notaList.clear();
		}
		if(notes!=null){
			//重新设置起始位下标
            nowStartIndex += notes.size();
            // 下拉刷新的消息队列应该是重新加载一边的
            if(type == 2||type == 1)msgCachList.clear();
            msgCachList.addAll(notes);
		}
		
		// On the "all" tab this page is appended, unread first and then read. The other tabs
		// append this page's own notes, unread on 1 and read on 2.
		if(selectedType==0)
		{
			List<SData_Notation> unreadedList = new ArrayList<SData_Notation>();
			List<SData_Notation> readedList = new ArrayList<SData_Notation>();
			for (Iterator<SData_Notation> iterator = notes.iterator(); iterator.hasNext();) {
				SData_Notation notation = iterator.next();
				if(notation!= null){
					if (notation.isRead()) {
						readedList.add(notation);
					}else{
						unreadedList.add(notation);
					}
				}
				
			}
			notaList.addAll(unreadedList);
			notaList.addAll(readedList);
		}else{
			for (SData_Notation notation : notes) {
				if (notation.isRead() == (selectedType == 2)) {
					notaList.add(notation);
				}
			}
		}
		
		
		// The initial load, or any load while no list is set yet (a reload from the empty view),
		// chooses between the empty view (1) and the list (2). Refresh and load-more otherwise only
		// notify the existing adapter.
		if (type==1||listView.getAdapter()==null) {
			if (notaList != null && notaList.size()> 0) {
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(1);
			}
		}else if (type==2 ) {//下拉刷新
			// designSort reorders notaList in place, unread first, before the adapter is notified.
			designSort(notaList);
			handler.sendEmptyMessage(MSG_NOTE_REFRESH);	
		}else if(type==3){//上滑加载更多
			handler.sendEmptyMessage(MSG_NOTE_REFRESH);
		}
		
		// Dismissed on every path, including the empty result.
		dimissProgress();
	}
	
	public void reflashMsgNum(int num){
        // Zero or a negative count hides the badge; any positive count is shown as its number.
        if(num>0){
            show_unreadnum.setVisibility(View.VISIBLE);
            tv_msg.setText(String.valueOf(num));
        }
        else{
            show_unreadnum.setVisibility(View.GONE);
        }
    }

	
	 @Override
	protected void onResume() {
			System.out.println("MainMsgActivity  onResume");
			// Each callback added here is removed in onPause, so this screen receives query
			// results, HTTP errors and update results only while it is resumed.
			dataProvide.addNoteListCallBack(this);
			dataProvide.addhttpErrorLisener(this);
			dataProvide.addUpdateNoteCallBack(this);
		 MainApplication.getInstance().isNewMsg=false;
		    // The unread count is re-read from the application each time the screen resumes.
		    // Clicks and deletes then decrement the application's count and this copy.
		    unMsgNum = MainApplication.getInstance().curUnreadNum;
		    	super.onResume();
		}
		
	 @Override
	protected void onPause() {
			System.out.println("MainMsgActivity  onPause");
			dataProvide.removeNoteListCallBack(this);
			dataProvide.removehttpErrorLisener(this);
			dataProvide.removeUpdateNoteCallBack(this);
			super.onPause();
		}
		
		@Override
		protected void onStart() {
			System.out.println("MainMsgActivity  onStart");
			super.onStart();
		}
		
		@Override
		protected void onRestart() {
			System.out.println("MainMsgActivity  onRestart");
			super.onRestart();
		}
		
		@Override
		protected void onStop() {
			System.out.println("MainMsgActivity  onStop");
			super.onStop();
		}
		
		@Override
		protected void onDestroy() {
			MainApplication.getInstance().removeActivity(this);
			System.out.println("MainMsgActivity  onDestroy");
			super.onDestroy();
		}
		
		@Override
		public void showDialog(Context context) {
			
		}

		@Override
		public void showToast(Context context, CharSequence text, int duration) {
			
		}
		

		

		@Override
		public ProgressDialog showProgress(Context context, String msg) {
			return null;
		}

		

		@Override
		public void errorCallBack(String errorType, String errorMessage) {
			// An error arriving while no progress dialog is showing produces no toast.
			if(this.isProgressShow()){
				this.dimissProgress();
				handler.sendEmptyMessage(200);
			}
		}

		@Override
		public void isSuccessCallBack(boolean isSuccess) {
			
		}
		
		/*********************************************************************************************/
		/**
		 * 检查消息缓存文件是否存在，并记录其路径
		 */
		public boolean hasMessageCach(){
		    // getMsgPath is set whenever both checkPath calls return true, even when the cache
		    // file does not exist yet; the return value only reports onlyCheckPaht on the file.
		    String septer = "/";
		    if(MainApplication.checkPath("/sdcard/GARDANEX_Vehicle/")){
                //判断该用户的文件是否存在
                String userPath = "/sdcard/GARDANEX_Vehicle/"+DataProvide.getDataProvide().getLoginRlt().getUid();
                System.out.println("用户文件夹："+userPath);
                if(MainApplication.checkPath(userPath)){

                    //判断推送消息记录文件是否存在
                    String msgPath = userPath +septer+ MSG_CACHPATH;
                    getMsgPath = msgPath;
                    if(MainApplication.onlyCheckPaht(msgPath))return true;
                }
            }
		    return false;
		}
		
		/***
		 * <p> 从本地SD中获取历史缓存信息 </p>
		 */
		public void getMsgFromFile(){
		    // The file is a series of blocks, each a line of six # characters followed by a JSON
		    // array of notes. Blank lines are skipped and the other lines of a block are joined
		    // before parsing; for example blank, separator, then one array line parses that array
		    // after the loop ends.
		    if(getMsgPath!=null){
		        File msgFile = new File(getMsgPath);
		        FileReader inStream;
                try {
                    // If getMsgPath is set but the file is absent, FileNotFoundException is caught
                    // and printed and all three lists stay as they were.
                    inStream = new FileReader(msgFile);
                    BufferedReader bis = new BufferedReader(inStream);
                
                    String str;
                    
                    StringBuffer oneTenMsgs = new StringBuffer();
                    
                    while((str = bis.readLine()) != null)
                    {
                        if(str.equals("######")){
                            
                            // 第一个块做完
                            if(oneTenMsgs.length()>0){
                            // An invalid JSON block is not caught here and fails the whole read.
                            List<SData_Notation> noteList =JSON.parseArray(oneTenMsgs.toString(), SData_Notation.class);
                            notas.addAll(noteList);
                            }
                            oneTenMsgs.delete(0, oneTenMsgs.length());
                            
                        }else{
                            if(!str.trim().equals("")){
                                oneTenMsgs.append(str);
                            }
                            
                        }
                        
                    }
                    /***
                     *加载历史数据 
                     */
                   
                    if(oneTenMsgs.length()>0){
                        
                        List<SData_Notation> noteList =JSON.parseArray(oneTenMsgs.toString(), SData_Notation.class);
                        notas.addAll(noteList);
                    }
                    // The notes are loaded into notas first, so duplicates by mid are dropped and
                    // the order is newest mid first before designSort moves unread ahead of read.
                    notaList.addAll(designSort(new ArrayList<SData_Notation>(notas)));
                    msgCachList.addAll(notas);
                    // Paging continues after the cached messages, so the first load-more asks for
                    // the next page past them.
                    nowStartIndex = notaList.size();
                    
                    
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		        
		        
		    }
		}
		

		/***
		 * <p>将消息列表追加保存到SD上的消息缓存文件</p>
		 */
		public void saveMsgCach(List<SData_Notation> notes){
		    // Writes one block in the format getMsgFromFile reads: a line break, the separator
		    // line, another line break, then the notes as a single JSON array. The stream opens in
		    // append mode, so earlier blocks stay in the file.
		    if(getMsgPath!=null){
		        FileOutputStream outStream;
		        try {
		            StringBuffer msgStr = new StringBuffer();
		            String back = "\r\n";
		            msgStr.append(back);
		            msgStr.append("######");
		            msgStr.append(back);
		            msgStr.append(JSONArray.toJSONString(notes));
		            File msgCach = new File(getMsgPath);
                    outStream = new FileOutputStream(msgCach,true);
                    // getBytes uses the platform's default charset, and FileReader reads back with
                    // the same default.
                    outStream.write(msgStr.toString().getBytes());
                    outStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
		        
		    }
		}
		
		/***
		 * <p>清空消息缓存</p>
		 */
		public void clearMsgCach(){
		    // Does nothing when hasMessageCach has not set a path.
		    if(getMsgPath!=null){
		        File msgCach = new File(getMsgPath);
		        msgCach.delete();
		    }
		}

		/*********************************************************************************************/
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		    // The back key runs the same cache save as the back button; the key event still goes
		    // on to super afterwards.
		    if(keyCode==KeyEvent.KEYCODE_BACK){
		        onBackListen();
		    }
		    return super.onKeyDown(keyCode, event);
		}
		
		/***
		 * <p>监听返回事件并做相应的处理</p>
		 */
		public void onBackListen(){
		    // The cache path is found again, the old file deleted, then the full msgCachList
		    // appended, so the file ends up holding exactly one block.
		    this.finish();
		    hasMessageCach();
		    clearMsgCach();
		    saveMsgCach(msgCachList);
		}
		
		/***
		 * <p>方法描述：将消息列表按照未读、已读排序</p>
		 */
		public List<SData_Notation> designSort(List<SData_Notation> original){
		    List<SData_Notation> unreadedList = new ArrayList<SData_Notation>();
            List<SData_Notation> readedList = new ArrayList<SData_Notation>();
            for (Iterator<SData_Notation> iterator = original.iterator(); iterator.hasNext();) {
                SData_Notation notation = iterator.next();
                if(notation!= null){
                    if (notation.isRead()) {
                        readedList.add(notation);
                    }else{
                        unreadedList.add(notation);
                    }
                }
                
            }
            
            original.clear();
            original.addAll(unreadedList);
            original.addAll(readedList);
            return original;
		}
		
	
	/**
	 * Row adapter over the list it is given; rows are read from that list directly by position, so
	 * getItem and getItemId carry no data.
	 */
	public class ListAdapter extends BaseAdapter {

		Context context;
		List<SData_Notation> noteList;
		
		public ListAdapter(Context context,List<SData_Notation> noteList) {
			this.context = context;
			this.noteList = noteList;
		}
		@Override
		public int getCount() {
			return noteList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is not reused.
			RelativeLayout relayout =(RelativeLayout)LayoutInflater.from(context).inflate(R.layout.msgitem,null);
			SData_Notation notation = noteList.get(position);
			
			RelativeLayout layout = (RelativeLayout) relayout.findViewById(R.id.msg_layout);
			TextView tvLicense = (TextView) relayout.findViewById(R.id.msg_license);
			tvLicense.setText(notation.getSender());
			TextView tvNote = (TextView) relayout.findViewById(R.id.msg_note);
			tvNote.setText(notation.getNote());
			tvNote.setSingleLine(true);
			tvNote.setEllipsize(TextUtils.TruncateAt.END);
			TextView time = (TextView) relayout.findViewById(R.id.msg_time);
			time.setText(notation.getDateTime());

			//改变已读消息的显示状态
			if (notation.isRead()) {
				relayout.findViewById(R.id.mask).setVisibility(View.VISIBLE);
				tvLicense.setTextColor(Color.GRAY);
				tvNote.setTextColor(Color.GRAY);
				time.setTextColor(Color.GRAY);
			
				
			}
			
			layout.setBackgroundResource(R.drawable.message_item);
			return relayout;
		}
		
	}
	
	/**
	 * Orders notes by mid as an integer, descending; a mid that is not a number makes parseInt
	 * throw NumberFormatException.
	 */
	class NotationCompatator implements Comparator<SData_Notation>{

		@Override
		public int compare(SData_Notation lhs, SData_Notation rhs) {
			// For mids 7 and 9, compare(7, 9) returns 9 minus 7, which is 2, so 9 sorts first;
			// equal mids return 0.
			return Integer.parseInt(rhs.getMid())- Integer.parseInt(lhs.getMid());
		}
		
	}


	
}
