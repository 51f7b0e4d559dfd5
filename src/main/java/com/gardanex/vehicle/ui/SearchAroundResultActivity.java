/*
 * Shows one page of a nearby-place search as a list with a paging footer, and can switch to a map
 * that marks the page's POIs and pops up the chosen one. The page and the search object come from
 * static fields of SearchAroundActivity when the activity is created. Every view change goes
 * through the static handler. Buttons, the back key and the static updateList post message codes,
 * and handleMessage swaps list and map visibility, rebuilds the adapter or starts a detail search.
 * Paging shows progress and calls mSearch.goToPoiPage, and an UPDATELIST message later re-reads
 * the static result.
 */
package com.gardanex.vehicle.ui;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.server.AroundPoiOverly;
import com.gardanex.vehicle.tools.BMapUtil;
import com.gardanex.vehicle.tools.SearchAroundReslutListAdapter;
import com.gardanex.vehicle.tools.TabMenu;

import java.util.ArrayList;
import java.util.List;

public class SearchAroundResultActivity extends SuperActivity {
	/**
	 * Message codes for handler. UPDATELIST is private, so outside code reaches it only through
	 * updateList.
	 */
	private static final int UPDATELIST=0;
	public static final int DIMISSPROGRESS=1;
	public static final int SHOWMAP=2;
	public static final int DISSMAP=3;
	public static final int SHOWDETAIL=4;
	private ListView list;
	private SearchAroundReslutListAdapter adapter;
	private List<MKPoiInfo> pois;
	private View footView;
	Button btn_map;
	Button btn_list;
	TextView tv_title;
	private Button btnnext;
	private Button btnpre;
	TextView tv_curPage;
	/**
	 * Current page of results, copied from SearchAroundActivity in onCreate and re-read by
	 * UPDATELIST, SHOWMAP, SHOWDETAIL and the page buttons.
	 */
	public static MKPoiResult result;
	private MainApplication app;
	/**
	 * Static so updateList can post to it without an instance; each onCreate replaces it, so
	 * messages reach the most recently created activity.
	 */
	public static Handler handler;
	private MKSearch mSearch=null;
	MapView around_mapView;
	String vid;
	String carName;
	/**
	 * itemNames and itemIcons are parallel, with eight entries each, and grid positions 0 to 7 in
	 * the menu click switch follow their order.
	 */
	String[] titleNames = {"\u5e38\u7528", "\u8bbe\u7f6e", "\u5de5\u5177"};
	String[] itemNames = {"\u4e3b\u9875", "\u8f66\u8f86\u7ba1\u7406", "\u6d88\u606f\u4e2d\u5fc3",
			"\u547c\u53eb\u5ba2\u670d", "\u8bbe\u7f6e", "\u8def\u7ebf\u89c4\u5212", "\u4ea7\u54c1\u63a8\u8350",
			"\u9000\u51fa"};
	int[] itemIcons = {R.drawable.ihome, R.drawable.icar, R.drawable.imsg, R.drawable.icall, R.drawable.setting,
			R.drawable.lxgh0, R.drawable.cp0, R.drawable.iexit};
	
	@Override
	public void AddMainView(ViewGroup mainView) {
		// Inflated without a parent, so the root's layout_ attributes are not applied and addView
		// gives it the container's default layout parameters.
		RelativeLayout layout=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.search_around_resultlist, null);
		mainView.addView(layout);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = MainApplication.getInstance();
		// The map manager is created and initialised once per application; regMapViewListener
		// below and start in onResume both use it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan
					.init(app.mStrKey, new MainApplication.MyGeneralListener());
		}
		TextView tv_title = (TextView) findViewById(R.id.title_text);
		String title=getIntent().getStringExtra("title");
		tv_title.setText(title);
		vid=getIntent().getStringExtra("vid");
		carName=getIntent().getStringExtra("carName");
		
		Button btn_back = (Button) findViewById(R.id.title_left);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		
		btn_map = (Button) findViewById(R.id.title_right);
		btn_map.setText(getString(R.string.result_map));
		btn_map.setVisibility(View.VISIBLE);
		btn_map.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// No data bundle is attached, so SHOWMAP reads position 0 as getInt's default and
				// centres on the first POI.
				handler.sendEmptyMessage(SHOWMAP);
			}
		});
		
		btn_list=(Button) findViewById(R.id.search_resultlist);
		btn_list.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(DISSMAP);
			}
		});
		
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATELIST:
					dimissProgress();
					if(result!=null){
						pois=result.getAllPoi();
						if (pois != null) {
							adapter = new SearchAroundReslutListAdapter(
									SearchAroundResultActivity.this, pois);
							list.setAdapter(adapter);
							// 更新当前页数
							tv_curPage.setText((result.getPageIndex()+1)
									+ "页");
							if(result.getPageIndex()==0){
								btnpre.setVisibility(View.GONE);
							}else{
								btnpre.setVisibility(View.VISIBLE);
							}
							
							// With index 2 of 3 pages, 2 equals 3 - 1 and next is hidden; a single
							// page hides both previous and next.
							if(result.getPageIndex()==result.getNumPages()-1){
								btnnext.setVisibility(View.GONE);
							}else{
								btnnext.setVisibility(View.VISIBLE);
							}
						}
					}
					
					break;

				case DIMISSPROGRESS:
					dimissProgress();
					break;
					
				case SHOWMAP:
					around_mapView.setVisibility(View.VISIBLE);
					btn_list.setVisibility(View.VISIBLE);
					btn_map.setVisibility(View.GONE);
					list.setVisibility(View.GONE);
					// Cleared first so that showing the map again does not stack a second POI
					// overlay on the first.
					around_mapView.getOverlays().clear();
					// A page without POIs (a list of cities) shows the map without them.
					if (result.getAllPoi() != null) {
						AroundPoiOverly poiOverlay = new AroundPoiOverly(
								SearchAroundResultActivity.this, around_mapView,vid,carName);
						final ArrayList<MKPoiInfo> pois = result.getAllPoi();
						poiOverlay.setData(pois);
						around_mapView.getOverlays().add(poiOverlay);
						// Kept in now_selected_poi so that onResume can recentre on the same POI.
						final int position=msg.getData().getInt("position");
						now_selected_poi=position;
						// If the chosen POI has no coordinate, the map centres on the first POI
						// that has one and shows no popup; if none has one, it stays where it is.
						if(pois.get(position).pt==null){
							for(MKPoiInfo poi:pois){
								if(poi.pt!=null){
									around_mapView.getController().animateTo(poi.pt);
									break;
								}
							}
							
						}else{
							around_mapView.getController().animateTo(pois.get(position).pt);
							final MKPoiInfo poi=pois.get(position);
							View viewCache = getLayoutInflater().inflate(R.layout.popupoverlay,
									null);
							viewCache.findViewById(R.id.popupGo);
							TextView popupText = (TextView) viewCache.findViewById(R.id.popupTitle);
							View popupInfo = viewCache.findViewById(R.id.popupinfo);
							popupText.setText(poi.name);
							// Tapping the popup opens SearchPathActivity with the car and this POI
							// as destination, with latitude and longitude as E6 integers
							// (microdegrees).
							PopupOverlay pop =new PopupOverlay(around_mapView,new PopupClickListener(){

								@Override
								public void onClickedPopup(int index) {
									 Bundle bundle = new Bundle();
									 bundle.putString("carVid", vid);
									 bundle.putString("carName", carName);
									 bundle.putString("destination", poi.name);
									 bundle.putInt("lat",poi.pt.getLatitudeE6());
									 bundle.putInt("long", poi.pt.getLongitudeE6());
									 Intent intent = new Intent(SearchAroundResultActivity.this, SearchPathActivity.class); 
									 intent.putExtras(bundle);
									 startActivity(intent); 
								}
								
							});
							// The popup is drawn from a bitmap made from the popupinfo view, not
							// from a live view.
							Bitmap[] bmps = new Bitmap[1];
							bmps[0] = BMapUtil.getBitmapFromView(popupInfo);
							pop.showPopup(bmps, poi.pt, 32);
						}
						
					}
					
					// Redraws the map so the overlay and centre changes show.
					around_mapView.refresh();
					break;
					
				case DISSMAP:
					list.setVisibility(View.VISIBLE);
					btn_list.setVisibility(View.GONE);
					btn_map.setVisibility(View.VISIBLE);
					around_mapView.setVisibility(View.GONE);
					break;
					
				case SHOWDETAIL:
					// Starts a detail search by the uid of the POI at this index in the current
					// page.
					int index=msg.getData().getInt("index");
					mSearch.poiDetailSearch(result.getAllPoi().get(index).uid);
					break;
					
				}
			}
		};

		// Both are shared static fields, so paging here acts on the same search object that
		// SearchAroundActivity uses.
		result = SearchAroundActivity.result;
		mSearch = SearchAroundActivity.mSearch;
		list = (ListView) findViewById(R.id.around_result_list);
		around_mapView=(MapView) findViewById(R.id.around_mapView);
	
		// Needs app.mBMapMan, which the block at the top of onCreate makes sure exists.
		around_mapView.regMapViewListener(app.mBMapMan, mMapListener);
		around_mapView.getController().enableClick(true);
		app.addActivity(this);
		
		
		
		// finish only schedules the close; the rest of onCreate, including the menu setup, still
		// runs.
		if (result == null) {
			finish();
		} else {
			// 根据mKPoiResult更新列表
			pois = result.getAllPoi();
			if (pois != null) {
				// 添加ListView的页脚
				footView = LayoutInflater.from(this).inflate(
						R.layout.around_footview, null);
				btnpre = (Button) footView.findViewById(R.id.aroundresult_pre);
				btnnext = (Button) footView
						.findViewById(R.id.aroundresult_next);
				tv_curPage = (TextView) footView
						.findViewById(R.id.around_currentpage);
				// Uses <= and >=, so a single page (index 0 of 1) starts with both buttons hidden.
				if (result.getPageIndex() <= 0) {
					btnpre.setVisibility(View.GONE);
				}
				if(result.getPageIndex()>=result.getNumPages()-1){
					btnnext.setVisibility(View.GONE);
				}
				
				btnpre.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bound is checked again at click time; at the first page the button
						// hides itself instead of paging.
						if (result.getPageIndex() > 0) {
							showProgress();
							mSearch.goToPoiPage(result.getPageIndex()-1);
						} else {
							v.setVisibility(View.GONE);
						}
					}
				});
				
				btnnext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (result.getPageIndex() < result.getNumPages()-1) {
							showProgress();
							mSearch.goToPoiPage(result.getPageIndex()+1);
						} else {
							v.setVisibility(View.GONE);
						}
					}
				});

				// 更新当前页数
				tv_curPage.setText((result.getPageIndex()+1) + "页");

				// The footer is added before setAdapter, which older ListView versions require.
				list.addFooterView(footView);
				adapter = new SearchAroundReslutListAdapter(this, pois);
				list.setAdapter(adapter);
				
				list.setClickable(true);
			}
		}

		final TabMenu tMenu=new TabMenu(SearchAroundResultActivity.this, titleNames, itemNames, itemIcons);
		// 点击事件
		Button  btnMenu = (Button) findViewById(R.id.bottom_right);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindow popup = tMenu.getPopup();
				if(popup != null){
					if(popup.isShowing()){
						popup.dismiss();
						
					}else{
						// The menu is placed from the bottom, raised by the bottom bar's height
						// plus one pixel so that it sits above the bar.
						popup.showAtLocation(findViewById(R.id.searchresult_layout), Gravity.BOTTOM, 0,
								findViewById(R.id.bottom_layout).getHeight()+1);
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
				// Positions follow the order of itemNames and itemIcons.
				switch (position) {
				case 0:
					startActivity(new Intent(getApplicationContext(),MainActivity.class));					
					break;
				case 1:			
					startActivity(new Intent(getApplicationContext(),VehicleListActivity.class));			
					break;
				case 2:
					startActivity(new Intent(getApplicationContext(),MainMsgActivity.class));			
					break;
				case 3:
					// ACTION_CALL dials at once rather than opening the dialer, which needs the
					// CALL_PHONE permission.
					Intent callIntent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:4001234567"));
					SearchAroundResultActivity.this.startActivity(callIntent); // 内部类
					break;
				case 4:
					startActivity(new Intent(getApplicationContext(),SettingActivity.class));					
					break;
				case 5:
					startActivity(new Intent(getApplicationContext(),SearchPathActivity.class));					
					break;
				case 6:
					startActivity(new Intent(getApplicationContext(),ProductsRecommedActivity.class));					
					break;
				case 7:
					// Logs out before exiting the whole application.
					DataProvide.getDataProvide().logOut();
					MainApplication.getInstance().exit();
					break;
				}
			}
		});
	}
	
	/**
	 * Only onClickMapPoi acts: it centres the map on a tapped base-map POI, and a null argument is
	 * ignored.
	 */
	MKMapViewListener mMapListener = new MKMapViewListener() {

		@Override
		public void onMapMoveFinish() {
		}

		@Override
		public void onClickMapPoi(MapPoi mapPoiInfo) {
			if (mapPoiInfo != null) {
				around_mapView.getController().animateTo(mapPoiInfo.geoPt);
			}
		}

		@Override
		public void onGetCurrentMap(Bitmap b) {
		}

		@Override
		public void onMapAnimationFinish() {
		}

		@Override
		public void onMapLoadFinish() {
		}
	};

	/**
	 * From the map, back returns to the list through DISSMAP; from the list, it closes the
	 * activity.
	 */
	public void goBack(){
		if(around_mapView.getVisibility()==View.VISIBLE){
			handler.sendEmptyMessage(DISSMAP);
		}else{
			finish();
		}
	}
	
	/**
	 * The back key is consumed here so that goBack decides; other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Static entry for whoever fetches a new page; an onCreate must already have assigned handler.
	 */
	public static void updateList(){
		handler.sendEmptyMessage(UPDATELIST);
	}
	
	@Override
	protected void onResume() {
		// The map manager is started before the map view resumes. Setting zoom 16 on every resume
		// resets any zoom the user made.
		app.mBMapMan.start();
		around_mapView.setBuiltInZoomControls(true);
		around_mapView.getController().setZoom(16);
		if(around_mapView.getVisibility()==View.VISIBLE){
			// A page without POIs, or a selected POI without a coordinate, leaves the map where it
			// is, as SHOWMAP does.
			if(pois==null || pois.get(now_selected_poi).pt==null){
				
			}else{
				around_mapView.getController().animateTo(pois.get(now_selected_poi).pt);
			}
		}
		around_mapView.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Stops the map manager, pairing with start in onResume.
		app.mBMapMan.stop();
		around_mapView.onPause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the map view's resources before the activity is torn down.
		around_mapView.destroy();
		super.onDestroy();
	}

	/**
	 * Index into pois of the POI last centred by SHOWMAP, read by onResume. It is static, starts
	 * at 0 and is shared by all instances.
	 */
	public static int now_selected_poi=0;
}
