/*
 * Holds the signed-in user's data in one process-wide instance: the vehicle list, paged travel
 * records, date records, the route being replayed, the current location and notes. Requests go
 * from the UI through the query methods straight to Client. Replies come back through the set, add
 * and on methods, which store data where needed and then call every listener in the matching list.
 * Selection indexes link the buffers: choosing a car resets both record buffers with its Vid, and
 * choosing a record builds a new route buffer whose Vid and time range later route replies must
 * match. A nested task repeats one vehicle's location query on a Handler every ten seconds until a
 * reply arrives or three ticks pass.
 */
package com.gardanex.vehicle.com;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.CData_AUWarn;
import com.gardanex.vehicle.info.CData_DelWarn;
import com.gardanex.vehicle.info.CData_NoteReply;
import com.gardanex.vehicle.info.CData_QueryDateRecords;
import com.gardanex.vehicle.info.CData_QueryLocation;
import com.gardanex.vehicle.info.CData_QueryNotes;
import com.gardanex.vehicle.info.CData_QueryRecords;
import com.gardanex.vehicle.info.CData_QueryRoute;
import com.gardanex.vehicle.info.CData_QueryWarnMode;
import com.gardanex.vehicle.info.CData_QueryWarns;
import com.gardanex.vehicle.info.CData_UpdateWarnState;
import com.gardanex.vehicle.info.MessagesNumbers;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.info.SData_BackRlt;
import com.gardanex.vehicle.info.SData_LoginRlt;
import com.gardanex.vehicle.info.SData_Notation;
import com.gardanex.vehicle.info.SData_NoteList;
import com.gardanex.vehicle.info.SData_RouteLocations;
import com.gardanex.vehicle.info.SData_TravelRecords;
import com.gardanex.vehicle.info.SData_VehicleLocation;
import com.gardanex.vehicle.info.SItem_RouteLocation;
import com.gardanex.vehicle.info.SItem_TravelRecord;
import com.gardanex.vehicle.info.SItem_VehicleData;
import com.gardanex.vehicle.info.VirtualServiceItem;
import com.gardanex.vehicle.info.VirtualServiceMode;
import com.gardanex.vehicle.intface.IAUWarnCallBack;
import com.gardanex.vehicle.intface.IBackRltCallBack;
import com.gardanex.vehicle.intface.ICarStateCallBack;
import com.gardanex.vehicle.intface.IHttpErrorCallBack;
import com.gardanex.vehicle.intface.ILoginCallBack;
import com.gardanex.vehicle.intface.INetListenerCallBack;
import com.gardanex.vehicle.intface.INoteCallBack;
import com.gardanex.vehicle.intface.INoteListCallBack;
import com.gardanex.vehicle.intface.INoteSizeCallBack;
import com.gardanex.vehicle.intface.IRecordListCallBack;
import com.gardanex.vehicle.intface.IVehicleListCallBack;
import com.gardanex.vehicle.intface.IVehicleRouteCallBack;
import com.gardanex.vehicle.intface.IWarnListCallBack;
import com.gardanex.vehicle.intface.IWarnModeCallBack;
import com.gardanex.vehicle.intface.IWarnStateCallBack;
import com.gardanex.vehicle.intface.IWarnTypeCallBack;
import com.gardanex.vehicle.intface.IsSuccessCallBack;
import com.gardanex.vehicle.server.BufferData_NoteList;
import com.gardanex.vehicle.server.BufferData_Records;
import com.gardanex.vehicle.server.BufferData_Route;
import com.gardanex.vehicle.ui.MainApplication;
import com.gardanex.vehicle.ui.SaveWarnFileThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 暂存正在使用的终端数据
 *
 */
public class DataProvide {
	/**
	 * -1 means no car is chosen; getCurCar returns null for it and for any index past the end of
	 * vehiclelist.
	 */
	private int curCarIndex =-1 ;//表示当前选中车辆的索引值
	private int curDateRecordIndex = -1;//表示当前选中日期记录的索引值
	private int curTravelRecordIndex = -1;//表示当前选中行驶记录的索引值

	/**
	 * Created on the first call to getDataProvide and then shared. Creating it also creates the
	 * Handler field, which binds to the calling thread's Looper.
	 */
	private static DataProvide dataProvide;
	public static DataProvide getDataProvide(){
		if(dataProvide==null){
			dataProvide = new DataProvide();
		}
		return dataProvide;
	}
	private BufferData_NoteList noteList = new BufferData_NoteList();//消息
	private  List<SItem_VehicleData> vehiclelist = new ArrayList<SItem_VehicleData>();//车辆列表
	private  BufferData_Records travelRecords = new BufferData_Records();//行驶记录
	private  BufferData_Records dateRecords = new BufferData_Records();//日期记录
	private  BufferData_Route routeLocations = new BufferData_Route();//轨迹回放
	private SData_VehicleLocation vehicleLocation = new SData_VehicleLocation();//当前位置
    
	/**
	 * Each listener list below serves one reply type. Its add and remove methods change the list,
	 * and the matching setter or on method calls every entry in order of registration.
	 */
	private  List<INoteCallBack> mNoteCallBack = new ArrayList<INoteCallBack>();
	private  List<ICarStateCallBack> mCarStateCallBack=new ArrayList<ICarStateCallBack>();
	private  List<INoteListCallBack> mNoteListCallBack=new ArrayList<INoteListCallBack>();
	private  List<ILoginCallBack> mLoginCallBack=new ArrayList<ILoginCallBack>();
	private  List<IVehicleListCallBack> mVehicleListCallBack=new ArrayList<IVehicleListCallBack>();
	private  List<IRecordListCallBack> mRecordListCallBack=new ArrayList<IRecordListCallBack>();
	private  List<IRecordListCallBack> mDateRecordsCallBack=new ArrayList<IRecordListCallBack>();
	private  List<IVehicleRouteCallBack> mRouteCallBack=new ArrayList<IVehicleRouteCallBack>();
	private  List<IVehicleRouteCallBack> mLocationCallBack=new ArrayList<IVehicleRouteCallBack>();
	
	private List<IWarnTypeCallBack> mWarnTypeCallBacks = new ArrayList<IWarnTypeCallBack>();//当前虚拟服务列表
	private List<IWarnListCallBack> mWarnListCallBacks= new ArrayList<IWarnListCallBack>();//儿童坐人列表
	private List<IAUWarnCallBack> mAuWarnCallBacks = new ArrayList<IAUWarnCallBack>();//增加儿童坐人回调
	/**
	 * Both the add-service and delete-service registrations put listeners here, so setBackRlt
	 * reaches the listeners of both operations.
	 */
	private List<IBackRltCallBack> mBackRltCallBacks = new ArrayList<IBackRltCallBack>();//儿童坐人操作返回：增加、删除
	private List<IWarnStateCallBack> mWarnStateCallBacks = new ArrayList<IWarnStateCallBack>();//儿童坐人状态改变返回
	private List<IWarnModeCallBack> mWarnModeCallBacks = new ArrayList<IWarnModeCallBack>();//查询可增加的服务
	private List<IVehicleRouteCallBack> mQueryLocationCallBack = new ArrayList<IVehicleRouteCallBack>();//单车定位回调
	private List<INetListenerCallBack> mNetListenerCallBack = new ArrayList<INetListenerCallBack>();
	private List<INoteSizeCallBack> mNoteSizeCallBack = new ArrayList<INoteSizeCallBack>() ;
	private List<IHttpErrorCallBack> mHttpErrorCallBack = new ArrayList<IHttpErrorCallBack>();
	private List<IsSuccessCallBack> mHttpIsSuccessCallBack= new ArrayList<IsSuccessCallBack>();
	
	/**
	 * Called from login when a different user signs in. vehicleLocation, noteList, loginRlt and
	 * the warning data are not reset here.
	 */
	private void refreshUserData(){
		//重置车辆列表，行驶记录，日期记录，轨迹回放，当前选择项索引
		vehiclelist =new ArrayList<SItem_VehicleData>();
		travelRecords = new BufferData_Records();
		dateRecords = new BufferData_Records();
		routeLocations = new BufferData_Route() ;
		
		curCarIndex =-1 ;
		curDateRecordIndex = -1;
		curTravelRecordIndex = -1;
	}
	
	public List<SItem_VehicleData> getVehiclelist() {
		return vehiclelist;
	}

	public  BufferData_Records getTravelRecords() {
		return travelRecords;
	}

	public  BufferData_Records getDateRecords() {
		return dateRecords;
	}

	public  BufferData_Route getRouteLocations() {
		return  routeLocations;
	}

	public SData_VehicleLocation getVehicleLocation() {
		return vehicleLocation;
	}

	/**
	 * Every request in this class goes through this one Client, which is taken when the instance
	 * is built.
	 */
	private Client client = Client.instance();
    private SData_LoginRlt loginRlt;
	private MobileClientWarning2 mClientWarning2;

	public int getCurCarIndex() {
		return curCarIndex;
	}

	public void setCurCarIndex(int curCarIndex) {
		if(this.curCarIndex != curCarIndex){
			// The records are reset only when the index actually changes, and both buffers are
			// given the new Vid. curCarIndex must be a valid index into vehiclelist, or get
			// throws.
			String Vid = vehiclelist.get(curCarIndex).getVid();
			//重置记录
			this.travelRecords = new BufferData_Records();
			this.travelRecords.Vid =Vid;
			this.dateRecords = new BufferData_Records() ;
			this.dateRecords.Vid = Vid;
			curTravelRecordIndex = curDateRecordIndex = -1;
		}
		this.curCarIndex = curCarIndex;
	}
	
	/**
	 * Checks the bounds instead of throwing. For example, after setVehiclelist installs a shorter
	 * list, an old index of 5 with 3 cars gives null.
	 */
	public SItem_VehicleData getCurCar(){
		if(vehiclelist == null || vehiclelist.size()<=curCarIndex||curCarIndex<0){
			return null ;
		}
		return vehiclelist.get(curCarIndex);
	}
	
	/**
	 * The route buffer takes its Vid from dateRecords and its time range from the chosen record,
	 * and setRouteLocations later compares against these. The index must be valid for
	 * dateRecords.records. Choosing the same index again keeps the route buffer and any points
	 * already loaded.
	 */
	public void setCurDateRecordIndex(int curDateRecordIndex) {
		if(this.curDateRecordIndex != curDateRecordIndex){
			this.curDateRecordIndex = curDateRecordIndex;
			//重置轨迹回放
			this.routeLocations = new BufferData_Route();
			this.routeLocations.Vid = dateRecords.Vid;
			this.routeLocations.startTime =dateRecords.records.get(curDateRecordIndex).getStartTime();
			this.routeLocations.endTime = dateRecords.records.get(curDateRecordIndex).getEndTime();
		}
		// Always cleared, so at most one of the two record indexes is selected after this call.
		curTravelRecordIndex = -1;
	}

	public int getCurDateRecordIndex() {
		return curDateRecordIndex;
	}

	/**
	 * Mirrors setCurDateRecordIndex, but builds the route buffer from travelRecords and the chosen
	 * travel record.
	 */
	public void setCurTravelRecordIndex(int curTravelRecordIndex) {
		if(this.curTravelRecordIndex != curTravelRecordIndex){
			this.curTravelRecordIndex = curTravelRecordIndex;
			//重置轨迹回放
			this.routeLocations = new BufferData_Route();
			this.routeLocations.Vid = travelRecords.Vid;
			this.routeLocations.startTime =travelRecords.records.get(curTravelRecordIndex).getStartTime();
			this.routeLocations.endTime = travelRecords.records.get(curTravelRecordIndex).getEndTime();
		}
		// Always cleared, so a travel selection ends any date selection.
		curDateRecordIndex = -1;
	}

	public int getCurTravelRecordIndex() {
		return curTravelRecordIndex;
	}

	public SData_LoginRlt getLoginRlt() {
		return loginRlt;
	}

	public MobileClientWarning2 getmClientWarning2() {
		return mClientWarning2;
	}

	public void setmClientWarning2(MobileClientWarning2 mClientWarning2) {
		this.mClientWarning2 = mClientWarning2;
	}

	public void addLoginCallBack(ILoginCallBack callBack){
		mLoginCallBack.add(callBack);
	}
	public void removeLoginCallBack(ILoginCallBack callBack){
		mLoginCallBack.remove(callBack);
	}
	/**
	 * Cached data is cleared only when the user name differs from the one the client holds.
	 * Signing in again as the same user keeps the vehicle list and selections. userName must not
	 * be null.
	 */
	public void login(String Address,int port,String userName,String password){
		if(!userName.equals(client.getUserName())){
			refreshUserData();
		}
		client.Login(Address,port, userName, password);
	}
	/**
	 * Signs in again with whatever the client keeps and clears no cached data.
	 */
	public void login(){
		client.reLogin();
	}
	public void logOut(){
		client.LoginOut();
	}
	public void addCarListCallBack(IVehicleListCallBack callBack){
		this.mVehicleListCallBack.add(callBack);
	}
	public void removeCarListCallBack(IVehicleListCallBack callBack){
		this.mVehicleListCallBack.remove(callBack);
	}
	/**
	 * The reply is delivered through setVehiclelist.
	 */
	public void queryVehiclelist(){
		client.QueryAllVehicle();
	}
	
	
	public void addRecordListCallBack(IRecordListCallBack callBack){
		mRecordListCallBack.add(callBack);
	}
	
	public void removeRecordListCallBack(IRecordListCallBack callBack){
		mRecordListCallBack.remove(callBack);
	}
	//查询最近行驶轨迹
	public void queryLatestRecrods(CData_QueryRecords querylatestRecords){
		// The reply is delivered through setTravelRecords, which pages it into travelRecords.
		client.QueryLatestList(querylatestRecords);
	}
	
	public void addDateListCallBack(IRecordListCallBack callBack){
		mDateRecordsCallBack.add(callBack);
	}
	
	public void removeDateListCallBack(IRecordListCallBack callBack){
		mDateRecordsCallBack.remove(callBack);
	}
	//查询日期记录列表
	public void queryDateRecords(CData_QueryDateRecords queryDateRecords){
		// The reply is delivered through setDateRecords, which replaces the date list.
		client.QueryDateRecords(queryDateRecords);
	}
	
	public void addRouteCallBack(IVehicleRouteCallBack callback){
		mRouteCallBack.add(callback);
	}
	
	public void removeRouteCallBack(IVehicleRouteCallBack callback){
		mRouteCallBack.remove(callback);
	}
	//查询轨迹回放
	public void queryRouteLocations(CData_QueryRoute queryRoute){
		// The reply is accepted by setRouteLocations only if it matches the route buffer built by
		// the last record selection.
		client.QueryRouteLocations(queryRoute);
	}
	
	public void addLocationCallBack(IVehicleRouteCallBack callback){
		mLocationCallBack.add(callback);
	}
	
	public void removeLocationCallBack(IVehicleRouteCallBack callback){
		mLocationCallBack.remove(callback);
	}
	//查询当前位置
	public void QueryCurrentLocation(CData_QueryLocation queryLocation){
		// Sends one request straight to the client, without the repeating timer that
		// queryVehicleLocation uses.
		client.QueryCurrentLocation(queryLocation);
	}
	
	public void addQueryLocationCallBack(IVehicleRouteCallBack callback){
		mQueryLocationCallBack.add(callback);
	}
	
	public void removeQueryLocationCallBack(IVehicleRouteCallBack callback){
		mQueryLocationCallBack.remove(callback);
	}
	//定位单车
	public void queryVehicleLocation(CData_QueryLocation queryLocation){
		// Type 1 starts periodic polling for the car, and any other type stops it.
		queryTask.queryVehicleLocation(queryLocation);
	}
	
	public void addNoteCallBack(INoteCallBack callback){
		mNoteCallBack.add(callback);
	}
	
	public void removeNoteCallBack(INoteCallBack callback){
		mNoteCallBack.remove(callback);
	}
	
	public void addNoteListCallBack(INoteListCallBack callback){
		mNoteListCallBack.add(callback);
	}
	
	public void removeNoteListCallBack(INoteListCallBack callback){
		mNoteListCallBack.remove(callback);
	}
	
	public void QueryNoteList(CData_QueryNotes queryNotes){
		client.QueryAllNotes(queryNotes);
	}
	
	public void UpdateNote(CData_NoteReply noteReply){
		client.ReplyNotes(noteReply);
	}
	
	/**
	 * Passes an update result to the listeners registered through addUpdateNoteCallBack.
	 */
	public void updateNoteBack(boolean isSuccess){
		for(IsSuccessCallBack callBack:mHttpIsSuccessCallBack){
			callBack.isSuccessCallBack(isSuccess);
		}
	}
	
	public void addUpdateNoteCallBack(IsSuccessCallBack callback){
		mHttpIsSuccessCallBack.add(callback);
	}
	public void removeUpdateNoteCallBack(IsSuccessCallBack callback){
		mHttpIsSuccessCallBack.remove(callback);
	}
	
	/**
	 * Does nothing until a login result is stored by onLoginRlt or setLoginRlt, because the
	 * request is built from it.
	 */
	public void QueryUnreadNoteSize() {
		if(loginRlt!= null){
			client.QueryNoteSize(loginRlt);
		}
	}

	
	public void addNoteSizeCallBack(INoteSizeCallBack callback){
		mNoteSizeCallBack.add(callback);
	}
	public void removeNoteSizeCallBack(INoteSizeCallBack callback){
		mNoteSizeCallBack.remove(callback);
	}

	public void addCarStateCallBack(ICarStateCallBack callback){
		mCarStateCallBack.add(callback);
	}
	public void removeCarStateCallBack(ICarStateCallBack callback){
		mCarStateCallBack.remove(callback);
	}
	//查询儿童坐人虚拟服務
	public void QueryWarnType(CData_QueryWarns queryWarns) {
		client.QueryWarnType(queryWarns);
	}

	public void addWarnTypeCallBack(IWarnTypeCallBack callback) {
		mWarnTypeCallBacks.add(callback);
	}
	public void removeWarnTypeCallBack(IWarnTypeCallBack callback) {
		mWarnTypeCallBacks.remove(callback);
	}
	
	//查询儿童坐人列表
	public void QueryWarnList(CData_QueryWarns queryWarns) {
		client.QueryWarnList(queryWarns);
	}
	
	public void addWarnListCallBack(IWarnListCallBack callback) {
		mWarnListCallBacks.add(callback);
	}
	public void removeWarnListCallBack(IWarnListCallBack callback) {
		mWarnListCallBacks.remove(callback);
	}
	
	//增加儿童坐人服务
	public void AUWarn(CData_AUWarn auWarn){
	    client.AUWarn(auWarn);		
	}
	
	public void addAUWarnCallBack(IBackRltCallBack callback) {
		mBackRltCallBacks.add(callback);
	}
	public void removeAUWarnCallBack(IBackRltCallBack callback) {
		mBackRltCallBacks.remove(callback);
	}
	//删除儿童坐人服务
	public void DeleteWarn(CData_DelWarn delWarn){
	    client.DeleteWarn(delWarn);		
	}
	
	public void AddDeleteWarnCallBack(IBackRltCallBack callback) {
		mBackRltCallBacks.add(callback);
	}
	public void removeDeleteWarnCallBack(IBackRltCallBack callback) {
		mBackRltCallBacks.remove(callback);
	}
	
	//儿童坐人状态变化
	public void UpdateWarnState(CData_UpdateWarnState warnState){
	    client.UpdateWarnState(warnState);		
	}
	
	public void AddUpdateWarnStateCallBack(IWarnStateCallBack callback) {
		mWarnStateCallBacks.add(callback);
	}
	public void removeUpdateWarnStateCallBack(IWarnStateCallBack callback) {
		mWarnStateCallBacks.remove(callback);
	}
	//查询可添加的服务
	public void QueryWarnMode(CData_QueryWarnMode qMode){
	    client.QueryWarnMode(qMode);		
	}
	
	
	public void addWarnModeCallBack(IWarnModeCallBack callback) {
		mWarnModeCallBacks.add(callback);
	}
	public void removeWarnModeCallBack(IWarnModeCallBack callback) {
		mWarnModeCallBacks.remove(callback);
	}

	public void addNetListenerCallBack(INetListenerCallBack callback) {
		mNetListenerCallBack.add(callback);
	}
	public void removeNetListenerCallBack(INetListenerCallBack callback) {
		mNetListenerCallBack.remove(callback);
	}

	/**
	 * Logs the result, then stores it before notifying, so a listener that calls
	 * QueryUnreadNoteSize already sees the new login result.
	 */
	public void onLoginRlt(SData_LoginRlt loginRlt) {
		System.out.println("\u5728\u7ebf\u79bb\u7ebf\u72b6\u6001\uff1a" + loginRlt.getRlt());
		this.loginRlt = loginRlt;
		if(mLoginCallBack!=null){
			for(ILoginCallBack callback:mLoginCallBack){
				callback.callback(loginRlt);
			}
		}
	}

	/**
	 * Private, so getDataProvide is the only way to get an instance. It only logs.
	 */
	private DataProvide(){
		 Log.d("\u6570\u636e\u6e90", "\u6784\u9020");
	} 

	/**
	 * Replaces the list reference but keeps curCarIndex, so the selection can point at a different
	 * car or past the end of the new list.
	 */
	public void setVehiclelist(List<SItem_VehicleData> vehiclelist) {
		this.vehiclelist = vehiclelist;
		for(IVehicleListCallBack callBack:mVehicleListCallBack){
			callBack.callBack(vehiclelist);
		}
	}

	//换车或从0开始时重置缓存，只有起始位置与已有数据数量一致时才追加
	public void setTravelRecords(SData_TravelRecords travelRecords) {
		// A reply for a different Vid, the first reply after a reset, or a reply from start 0 (刷新
		// asks again from 0) starts a new buffer, takes its total from this reply and ends the old
		// selection. Later pages for the same Vid keep the first total.
		if(this.travelRecords.Vid == null || !this.travelRecords.Vid.equals(travelRecords.getVid()) || travelRecords.getStart() == 0){
			  this.travelRecords = new BufferData_Records() ;
			  this.travelRecords.Vid = travelRecords.getVid();
			  this.travelRecords.total = travelRecords.getTotal() ;
			  curTravelRecordIndex = -1;
		}
		// Appends only when the reply starts exactly where the buffer ends. For example, with 20
		// records buffered, a reply with start 20 and 10 items makes 30. A reply with start 10 is
		// logged and dropped.
		if(this.travelRecords.records.size() == travelRecords.getStart()){
			this.travelRecords.records.addAll(checkTime(travelRecords.getRecords()));
		}else{
			System.out.println("\u6700\u8fd1\u884c\u9a76\u8bb0\u5f55\u8bf7\u6c42\u8fd4\u56de\u6570\u636e\u4e0e\u73b0\u6709\u6570\u636e\u51b2\u7a81");
		}
		// Listeners are called even when a reply was dropped, and they receive the unchanged
		// buffer.
		for(IRecordListCallBack callBack:mRecordListCallBack){
			callBack.callback(this.travelRecords);
		}
	}

	public void setDateRecords(SData_TravelRecords travelRecords) {
		// Unlike setTravelRecords, this has no null check: dateRecords.Vid must already be set,
		// for example through setCurCarIndex, or equals throws NullPointerException. Each reply
		// replaces the whole list instead of appending to it, and ends the old selection, so a
		// tapped row of the new list builds its route request again.
		if(!this.dateRecords.Vid.equals(travelRecords.getVid())){
			  this.dateRecords = new BufferData_Records() ;
			  this.dateRecords.Vid = travelRecords.getVid();
		}
		// The time check swaps times in place, and the list object itself becomes the buffer.
		this.dateRecords.records =checkTime(travelRecords.getRecords());
		curDateRecordIndex = -1;
		
		for(IRecordListCallBack callBack:mDateRecordsCallBack){
			callBack.callback(this.dateRecords);
		}
	}
	
	//检查记录时间，开始时间晚于结束时间时交换两者
	public List<SItem_TravelRecord> checkTime(List<SItem_TravelRecord> records){
		System.out.println("-----\u6570\u636e\u65f6\u95f4\u68c0\u67e5-----");
		// A reply whose list is null has no records.
		if(records == null){
			return new ArrayList<SItem_TravelRecord>();
		}
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for(SItem_TravelRecord record :records){
			try {
				Date start = sf.parse(record.getStartTime());
				Date end  = sf.parse(record.getEndTime());
				if(start.getTime()>end.getTime()){
					record.setStartTime(sf.format(end));
					record.setEndTime(sf.format(start));
				}
			} catch (ParseException e) {
				System.out.println("\u8f6c\u6362\u51fa\u9519\uff0c\u672a\u8c03\u6574\u65f6\u95f4\u987a\u5e8f");
				e.printStackTrace();
				// Stops at the first record that cannot be parsed. Records before it are already
				// fixed, and the ones after it are left unchecked.
				return records ;
			}
		}
		return records ;
	}

	/**
	 * Replies for an older selection differ in Vid or time range and are logged and dropped.
	 * Listeners receive the reply object, while the buffer keeps only its points.
	 */
	public void setRouteLocations(SData_RouteLocations routeLocations) {
		//只接受与当前选中记录的Vid、startTime、endTime一致的轨迹数据
		if((this.routeLocations.Vid.equals(routeLocations.getVid()))
				&&(this.routeLocations.startTime.equals(routeLocations.getStartTime()))
				&&(this.routeLocations.endTime.equals(routeLocations.getEndTime()))){
			this.routeLocations.locations = routeLocations.getRouteLocations();
			for(IVehicleRouteCallBack callBack:mRouteCallBack){
				callBack.CallBackRoute(routeLocations);
			}
		}else{
			System.out.println("\u6536\u5230\u65e0\u6548\u6570\u636e");
		}
	}

	/**
	 * Replaces the points of the current route buffer without comparing Vid or times and without
	 * notifying anyone.
	 */
	public void setRouteLocations(List<SItem_RouteLocation> routeLocations) {
		this.routeLocations.locations = routeLocations;
	}
	
	/**
	 * Any location reply delivered here ends the polling loop and clears its tick count before
	 * listeners hear of it.
	 */
	public void setVehicleLocation(SData_VehicleLocation vehicleLocation) {
		
		this.vehicleLocation = vehicleLocation;
		queryTask.denyOneQuery();
		for(IVehicleRouteCallBack callBack:mLocationCallBack){
			callBack.CallBackLocation(vehicleLocation);
		}
	}
	
	/**
	 * Adds one incoming note to the buffer, then passes that single note to the listeners.
	 */
	public void addNotation(SData_Notation note) {
		this.noteList.add(note);
		for(INoteCallBack callBack:mNoteCallBack){
			callBack.callback1(note);
		}
	}

	/**
	 * Merges the page into the note buffer. Listeners receive only the notes of this page, not the
	 * whole buffer.
	 */
	public void addNoteList(SData_NoteList noteList) {
		this.noteList.addNotes(noteList);
		for(INoteListCallBack callBack:mNoteListCallBack){
			callBack.callback(noteList.getNotes());
		}
	}

	/**
	 * Passes the online state of one vehicle to the listeners without storing it.
	 */
	public void setCarState(String vid,boolean state) {
		for(ICarStateCallBack callBack:mCarStateCallBack){
			callBack.callBack(vid,state);
		}
	}

	public void setWarnTypeList(List<VirtualServiceItem> warnTypeList) {
		for(IWarnTypeCallBack callBack:mWarnTypeCallBacks){
			callBack.warnCallBack(warnTypeList);
		}
	}

	/**
	 * A null result is ignored. Otherwise it is stored, saved as JSON on a separate thread, and
	 * put into the in-memory cache under the key getWarnCarVid returns. Listeners may run before
	 * the file write finishes.
	 */
	public void setWarnList(MobileClientWarning2  mClientWarning2) {
		if(mClientWarning2!=null){
			this.mClientWarning2 = mClientWarning2;
			//写入缓存文件并放入内存缓存
			String carNum = SaveWarnFileThread.getWarnCarVid(mClientWarning2);
			String cachFilePath = SaveWarnFileThread.hasCachFile(carNum);
			SaveWarnFileThread saveThread=new SaveWarnFileThread(cachFilePath, JSON.toJSONString(mClientWarning2));
			saveThread.start();
			MainApplication.warnCachs.put(carNum,mClientWarning2);
			for(IWarnListCallBack callBack:mWarnListCallBacks){
				callBack.warnCallBack(mClientWarning2);
			}
		}
	
	}

	public void setBackRlt(SData_BackRlt backRlt) {
		for(IBackRltCallBack callBack:mBackRltCallBacks){
			callBack.callBack(backRlt);
		}
	
	}

	public void setWarnState(SData_BackRlt backRlt) {
		for(IWarnStateCallBack callBack:mWarnStateCallBacks){
			callBack.stateCallBack(backRlt);
		}
	}

	public void setWarnModes(List<VirtualServiceMode> wModeList) {
		for(IWarnModeCallBack callBack:mWarnModeCallBacks){
			callBack.callBack(wModeList);
		}
	}


	public void setNoteSize(MessagesNumbers noteSize) {
		for(INoteSizeCallBack callBack:mNoteSizeCallBack){
			callBack.callBack(noteSize);
		}
		
	}

	/**
	 * The task posts itself on this Handler, so its ticks run on the thread that created this
	 * instance.
	 */
	private QueryLocTask queryTask = new QueryLocTask();
	private Handler handler = new Handler();
	/**
	 * Updates the global status string before notifying listeners, so they read the new value.
	 */
	public void netStateChanged(boolean netState) {
		if(netState){
			MainApplication.getInstance().netStatus = "ON";
		}else{
			MainApplication.getInstance().netStatus = "OFF";
		}
		for(INetListenerCallBack callBack:mNetListenerCallBack){
			callBack.netChanged(netState);
		}
		
	}

	public void addhttpErrorLisener(IHttpErrorCallBack callBack) {
		mHttpErrorCallBack.add(callBack);
	}

	public void removehttpErrorLisener(IHttpErrorCallBack callBack) {
		mHttpErrorCallBack.remove(callBack);
	}

	/**
	 * Passes the error type and message to every listener. QueryLocTask reaches here through the
	 * client when polling times out.
	 */
	public void httpErrorBack(String errorType, String errorMessage) {
		for(IHttpErrorCallBack callBack :mHttpErrorCallBack){
			callBack.errorCallBack(errorType,errorMessage);
		}
	}

	/**
	 * Only forwards the state to the client. Listeners are notified through netStateChanged, not
	 * here.
	 */
	public void setNetState(boolean netState) {
		client.setNetState(netState);
		
	}
	
	/**
	 * Stores the result without notifying login listeners, unlike onLoginRlt.
	 */
	public void setLoginRlt(SData_LoginRlt loginRlt){
		this.loginRlt	= loginRlt ;
	}
	
	/**
	 * 定时查询单车位置，多次无回应时报告网络错误
	 *
	 */
	class QueryLocTask implements Runnable{

		//已执行的定时查询次数
		int quaryNum = 0;
		/**
		 * Request for the car being tracked. Type 1 starts tracking and type 0 stops it, and this
		 * request is sent again on each tick.
		 */
		CData_QueryLocation thisQuery;
		/**
		 * True between a start and the next stop or car change. It lets a car change know that a
		 * stop must be sent for the previous car.
		 */
		private boolean isRunning; 
		/**
		 * Delay between ticks, in milliseconds: 10 seconds.
		 */
		private int LONG_TERM = 10*1000;
		/**
		 * Set by a location reply or a timeout, and cleared by a new start. While it is true,
		 * ticks neither query nor repost.
		 */
		private boolean hasOneQueryDeny = false;
		
		/**
		 * Trace without replies: the start sends a query at 0 s. The tick at 10 s counts 1,
		 * reposts and queries, and the tick at 20 s counts 2 and does the same. The tick at 30 s
		 * counts 3, sends no query and reports the error.
		 */
		@Override
		public void run() {
			quaryNum ++;
			// The counter is cleared by denyOneQuery, which runs when a location reply arrives, and
			// by a new start. On the third tick without a reply, polling stops and a HttpError
			// message is fed into the client as if it came from the server.
			if(quaryNum>2){
				denyOneQuery();
				client.OnReceiveData("{\"type\": \"HttpError\" }");
			}else if(!hasOneQueryDeny){
				handler.postDelayed(this, LONG_TERM);
			}
			// Once hasOneQueryDeny is set, the task neither reposts nor queries again, so a single
			// location reply ends the periodic loop until queryVehicleLocation starts it again.
			if(!hasOneQueryDeny){
				client.QueryLocation(thisQuery);
			}
		}
		
		/**
		 * Leaves any pending tick posted. That tick still runs once, raises the count to 1, and
		 * then neither queries nor reposts.
		 */
		public void denyOneQuery(){
			hasOneQueryDeny = true;
			quaryNum = 0;
		}

		/**
		 * Type 1 starts or restarts polling for the given car. Any other type stops polling.
		 */
		public void queryVehicleLocation(
				CData_QueryLocation queryLocation){
			if(queryLocation.getType()==1){
				//换车时先停止上一辆车的定位
				if(isRunning&&!queryLocation.getVid().equals(thisQuery.getVid())){
					thisQuery.setType(0);
					client.QueryLocation(thisQuery);
					handler.removeCallbacks(this);
					isRunning=false;
				}
				thisQuery = queryLocation;
				// A start, also a repeated one for the same car, drops the pending tick and counts
				// the ticks without a reply from zero again.
				handler.removeCallbacks(this);
				quaryNum = 0;
				hasOneQueryDeny = false;
				client.QueryLocation(thisQuery);
				handler.postDelayed(this, LONG_TERM);
				isRunning=true;
			}else{
				//停止定位
				thisQuery.setType(0);
				client.QueryLocation(thisQuery);
				handler.removeCallbacks(this);
				isRunning=false;
			}
			
		}

	}
}
