/*
 * Routes traffic between the app and the server through a single Client instance. Incoming socket
 * text reaches OnReceiveData, is parsed into a Message and is dispatched by its type string to the
 * IProcessor registered in msgMap, most of which store results in DataProvide. Outgoing requests
 * go one of two ways: SendMessage serialises a Message for the socket connector, while the Query
 * and update methods build name/value lists that SendHttpMessage stamps with the session's Uid and
 * Sid. The LoginController holds the shared state: credentials, session ids, network state and the
 * flag for whether the user wants to be logged in. Login and reLogin consult that network state
 * before touching the connector.
 */
package com.gardanex.vehicle.com;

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
import com.gardanex.vehicle.info.Message;
import com.gardanex.vehicle.info.SData_LoginRlt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** 控制层，为登陆控制器和连接器提供消息分发处理*/
public class Client {

	/**
	 * Created when the class loads; the constructor passes this instance to the Connector and
	 * LoginController, so both call back into this one object.
	 */
	private static Client self = new Client();

	public static Client instance() {
		return self;
	}

	/** 用户登陆相关的控制器*/
	private LoginController loginController;
	/** Tcp 连接控制器*/
	private Connector con;

	/**
	 * The same strings serve as the type of socket messages, the "type" parameter of HTTP requests
	 * and the keys of msgMap for replies.
	 */
	private interface MsgType {
		public final static String SaveOrUpdate = "SaveOrUpdate";
		public final static String AllVehicle = "AllVehicle";
		public final static String LatestList = "LatestList";
		public final static String RouteList = "RouteList";
		public final static String Location = "Location";
		public final static String ChangeVehicle = "ChangeVehicle";
		public final static String Message = "Message";
		public final static String Note = "Note";
		public final static String NoteList = "NoteList";
		public final static String DateRouteList = "DateRouteList";
		public final static String CheckFail = "CheckFail";
		public final static String ServiceItem = "ServiceItem";
		public final static String WarnList = "WarnList";
		public final static String DeleteWarning = "DeleteWarning";
		public final static String UpdateState = "UpdateState";
		public final static String ServiceMode = "ServiceMode";
		public final static String NoteSize = "NoteSize";
		public final static String HttpError = "HttpError";
		public final static String UpdateNote="UpdateNote";
		public final static String Login = "Login";
	}

	/** 消息处理器集合 */
	private Map<String, IProcessor> msgMap;

	private Client() {
		con = new Connector(this);
		msgMap = new HashMap<String, IProcessor>();
		loginController = new LoginController(this);
		// The login controller doubles as the processor for Login replies, so login results reach
		// the object that keeps credentials and session ids.
		msgMap.put(MsgType.Login, loginController);
		msgMap.put(MsgType.AllVehicle, new AllVehicleProcessor());
		msgMap.put(MsgType.LatestList, new LatestListProcessor());
		msgMap.put(MsgType.RouteList, new RouteListProcessor());
		msgMap.put(MsgType.Location, new LocationProcessor());
		msgMap.put(MsgType.ChangeVehicle, new VehicleChangeProcessor());
		msgMap.put(MsgType.Message, new MessageProcessor());
		msgMap.put(MsgType.Note, new NoteProcessor());
		msgMap.put(MsgType.NoteList, new NoteListProcessor());
		msgMap.put(MsgType.DateRouteList, new DateRouteListProcessor());
		msgMap.put(MsgType.CheckFail, new HttpCheckFailProcessor());
		msgMap.put(MsgType.ServiceItem, new WarnTypeProcessor());
		msgMap.put(MsgType.WarnList, new WarnListProcessor());
		// Save/update and delete replies are both stored through setBackRlt, so whichever reply
		// arrives last is the one the data provider holds.
		msgMap.put(MsgType.SaveOrUpdate, new BackRltProcessor());
		msgMap.put(MsgType.DeleteWarning, new BackRltProcessor());
		msgMap.put(MsgType.UpdateState, new WarnStateProcessor());
		msgMap.put(MsgType.ServiceMode , new WarnModeProcessor());
		msgMap.put(MsgType.NoteSize , new NoteSizeProcessor());
		msgMap.put(MsgType.HttpError, new HttpErrorProcessor());
		msgMap.put(MsgType.UpdateNote , new UpdateNoteProcessor());
	}
	
	public void setNetState(boolean netState){
		this.loginController.setNetState(netState);
	}
	
	/**
	 * True after Login or reLogin and false after LoginOut, telling callers whether the user still
	 * wants a session.
	 */
	public boolean getUserHope(){
		return loginController.isUserSetState();
	}

	/**
	 * Data is parsed as a generic object and turned back into JSON text with toString, so each
	 * processor parses its own payload into its own type.
	 */
	void OnReceiveData(String data) {
		Message mMessage = JSON.parseObject(data, Message.class);
		// A message without a type, or with an unregistered one, is ignored.
		if (mMessage.getType() != null) {
			IProcessor processor = msgMap.get(mMessage.getType());
			if (processor != null) {
				if(mMessage.getData()!=null){
					processor.ProcessMessage(mMessage.getData().toString());
				}else{
					// Processors receive null when the message had no data; AllVehicleProcessor,
					// for one, then publishes an empty list.
					processor.ProcessMessage(null);
				}
			}
		}
	}

	/**
	 * Credentials and the user's intent are stored first, whatever the network state, so reLogin
	 * can later run without them.
	 */
	public void Login(String Address,int port,String userName, String password) {
		loginController.setUserName(userName);
		loginController.setPassword(password);
		loginController.setUserSetState(true);
		if(loginController.isNetState()){
			con.connect(port,Address);
		}else{
			// With no network no connection is tried; a network-error login result goes straight
			// to the data provider instead.
			SData_LoginRlt loginRlt=new SData_LoginRlt(SData_LoginRlt.RLT_NET_ERROR);
			DataProvide.getDataProvide().onLoginRlt(loginRlt);
		}
		
	}

	/**
	 * Takes no address or credentials, relying on what the connector and login controller kept
	 * from an earlier Login.
	 */
	public void reLogin() {
		System.out.println("重新登录");
		loginController.setUserSetState(true);
		if(loginController.isNetState()){
			con.reconnect();
		}else{
			SData_LoginRlt loginRlt=new SData_LoginRlt(SData_LoginRlt.RLT_NET_ERROR);
			DataProvide.getDataProvide().onLoginRlt(loginRlt);
		}
		
	}
	
	/**
	 * Only clears the intent flag; this method does not close the connection itself.
	 */
	public void LoginOut() {
		loginController.setUserSetState(false);
	}
	
	public boolean isConnected() {
		return con.isConnected();
	}

	/**
	 * Empty or null type and data are left unset on the Message; the result is whatever the
	 * connector reports for the send.
	 */
	boolean SendMessage(String mtype, Object mdata) {
		Message mMessage = new Message();
		if (mtype != null && !mtype.equals("")) {
			mMessage.setType(mtype);
		}
		// Only an empty string is treated as empty data here; other objects are always attached.
		if (mdata != null && !mdata.equals("")) {
			mMessage.setData(mdata);
		}
		String msg = JSON.toJSONString(mMessage);

		return con.sendMessage(msg);
	}

	/**
	 * When the network is down the request is dropped with no result reported to the caller.
	 */
	void SendHttpMessage(List<NameValuePair> nparams){
		if(this.loginController.isNetState()){
			if(loginController.isNetState()){
				// Appends to the caller's list, so every request carries the current session, e.g.
				// QueryAllVehicle sends type=AllVehicle, Uid and Sid.
				nparams.add(new BasicNameValuePair("Uid",Integer.toString(loginController.getUid())));
				nparams.add(new BasicNameValuePair("Sid",Integer.toString(loginController.getSid())));
				
				con.sendHttpMessage(nparams);
			}
		}
		
	}
	
	/**
	 * 登陆状态的回调函数
	 * */
	public void OnConnectState(boolean isLogin) {
		loginController.OnConnectState(isLogin);
	}

	public String getUserName() {
		return loginController.getUserName();
	}
	
	public int GetSid(){
		return loginController.getSid();
	}

	/** 启动定位服务 */
	public void QueryLocation(CData_QueryLocation thisQuery) {
		// Goes over the socket, unlike QueryCurrentLocation, which sends the same Location type as
		// an HTTP request.
		this.SendMessage(MsgType.Location, thisQuery);
	}

	/** 获取所有车辆 */
	public void QueryAllVehicle() {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		nparams.add(new BasicNameValuePair("type",MsgType.AllVehicle));
		this.SendHttpMessage(nparams);
	}

	/** 获取最近轨迹 */
	public void QueryLatestList(CData_QueryRecords querylatest) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.LatestList));
		nparams.add(new BasicNameValuePair("Vid",querylatest.getVid()));
		// Indexes go out as decimal text, e.g. a start of 0 and end of 9 become "0" and "9".
		nparams.add(new BasicNameValuePair("StartIndex",Integer.toString(querylatest.getStartIndex())));
		nparams.add(new BasicNameValuePair("EndIndex",Integer.toString(querylatest.getEndIndex())));

		this.SendHttpMessage(nparams);

	}

	/**
	 * 获取某个时间段的记录
	 * */
	public void QueryDateRecords(CData_QueryDateRecords dateQuery) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.DateRouteList));
		nparams.add(new BasicNameValuePair("Vid",dateQuery.getVid()));
		// Dates are passed through as the strings the query already holds; no formatting is done
		// here.
		nparams.add(new BasicNameValuePair("StartDate",dateQuery.getStartDate()));
		nparams.add(new BasicNameValuePair("EndDate",dateQuery.getEndDate()));
		
		this.SendHttpMessage(nparams);
	}

	/**
	 * 获取某个时间段的记录
	 * */
	public void QueryRouteLocations(CData_QueryRoute queryLocation) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.RouteList));
		nparams.add(new BasicNameValuePair("Vid",queryLocation.getVid()));
		nparams.add(new BasicNameValuePair("StartTime",queryLocation.getStartTime()));
		nparams.add(new BasicNameValuePair("EndTime",queryLocation.getEndTime()));

		this.SendHttpMessage(nparams);
	}

	/** 获取平台消息 */
	public void QueryAllNotes(CData_QueryNotes queryAllNotes) {
		
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.NoteList));
		nparams.add(new BasicNameValuePair("StartIndex",Integer.toString(queryAllNotes.getStartIndex())));
		nparams.add(new BasicNameValuePair("EndIndex",Integer.toString(queryAllNotes.getEndIndex())));

		this.SendHttpMessage(nparams);
	}

	/**
	 * 获取服务项目
	 * */
	public void QueryWarnType(CData_QueryWarns querywarn) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.ServiceItem));
		nparams.add(new BasicNameValuePair("Vid",querywarn.getVid()));
		
		this.SendHttpMessage(nparams);
	}

	/**
	 * 获取服务配置列表
	 * */
	public void QueryWarnList(CData_QueryWarns querywarn) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.WarnList));
		nparams.add(new BasicNameValuePair("Vid",querywarn.getVid()));
		
		this.SendHttpMessage(nparams);
	}

	/**
	 * 增加/修改 项目
	 * */
	public void AUWarn(CData_AUWarn auwarn) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		// Every field of the warn record is sent, whether it describes a new item or an update to
		// an existing one.
		nparams.add(new BasicNameValuePair("type",MsgType.SaveOrUpdate));
		nparams.add(new BasicNameValuePair("Vid",auwarn.getVid()));
		nparams.add(new BasicNameValuePair("Wid",auwarn.getWid()));
		nparams.add(new BasicNameValuePair("ewType",auwarn.getEwType()));
		nparams.add(new BasicNameValuePair("isFullTime",auwarn.getIsFullTime()));
		nparams.add(new BasicNameValuePair("Tel",auwarn.getTel()));
		nparams.add(new BasicNameValuePair("wiMode",auwarn.getWiMode()));
		nparams.add(new BasicNameValuePair("ReMark",auwarn.getReMark()));
		nparams.add(new BasicNameValuePair("State",auwarn.getState()));
		nparams.add(new BasicNameValuePair("Data",auwarn.getData()));
		nparams.add(new BasicNameValuePair("BoundData",auwarn.getBoundData()));
		
		this.SendHttpMessage(nparams);
		
	}

	/**
	 * 删除项目
	 * */
	public void DeleteWarn(CData_DelWarn data) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.DeleteWarning));
		// String.valueOf turns each id into text whatever type the getter returns.
		nparams.add(new BasicNameValuePair("Gid",String.valueOf(data.getGid())));
		nparams.add(new BasicNameValuePair("ewType",String.valueOf(data.getEwType())));
		nparams.add(new BasicNameValuePair("Zid",String.valueOf(data.getZid())));

		this.SendHttpMessage(nparams);
	}

	/** 修改服务状态 */
	public void UpdateWarnState(CData_UpdateWarnState wState) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.UpdateState));
		// Parameter names are sent exactly as spelled, including the casing of WId and ewtype,
		// which differs from the names AUWarn uses.
		nparams.add(new BasicNameValuePair("WId",wState.getWId()));
		nparams.add(new BasicNameValuePair("Gid",wState.getGid()));
		nparams.add(new BasicNameValuePair("ewtype",wState.getEwType()));
		nparams.add(new BasicNameValuePair("Zid",wState.getZid()));
		nparams.add(new BasicNameValuePair("State",wState.getState()));

		this.SendHttpMessage(nparams);
	}

	/** 获取服务信息 */
	public void QueryWarnMode(CData_QueryWarnMode data) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.ServiceMode));
		nparams.add(new BasicNameValuePair("Item",data.getItem()));
		nparams.add(new BasicNameValuePair("Vid",data.getVid()));

		this.SendHttpMessage(nparams);
		
	}

	/** 回复消息 */
	public void ReplyNotes(CData_NoteReply data) {
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		nparams.add(new BasicNameValuePair("type",MsgType.UpdateNote));
		nparams.add(new BasicNameValuePair("mid",data.getMid()));
		// The flags are sent as "true" or "false".
		nparams.add(new BasicNameValuePair("del",Boolean.toString(data.getDel())));
		nparams.add(new BasicNameValuePair("read",Boolean.toString(data.getRead())));

		this.SendHttpMessage(nparams);
	}

	/*网络连接状态的回调函数*/
	public void OnNetState(boolean netState, String netType,String netTypeName) {
		// Forwarded to the login controller, which owns the network state that Login, reLogin and
		// SendHttpMessage check.
		this.loginController.OnNetState(netState, netType,netTypeName);
	}
	
	public void QueryCurrentLocation(CData_QueryLocation queryLocation){
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.Location));
		nparams.add(new BasicNameValuePair("Vid",queryLocation.getVid()));
		
		this.SendHttpMessage(nparams);
	}
	
	public void QueryNoteSize(SData_LoginRlt rlt){
		List<NameValuePair> nparams=new ArrayList<NameValuePair>();
		
		nparams.add(new BasicNameValuePair("type",MsgType.NoteSize));
		// These ids come from the login result, and SendHttpMessage then appends the controller's
		// Uid and Sid as well, so the request carries each key twice.
		nparams.add(new BasicNameValuePair("Uid",String.valueOf(rlt.getUid())));
		nparams.add(new BasicNameValuePair("Sid",String.valueOf(rlt.getSid())));

		this.SendHttpMessage(nparams);
	}
	
}
