/*
 * Drives login from three flags: userSetState (the user wants to be online), netState and
 * loginState. A connected callback with userSetState sends a Login message built from the cached
 * name and password. A disconnect clears loginState and reports a connect or network error through
 * DataProvide. If the network is up and the user wants to be online, it also schedules
 * client.reLogin after 10 seconds. A rejected login clears userSetState, so no automatic retry
 * follows.
 */
package com.gardanex.vehicle.com;

import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.info.CData_QueryLogin;
import com.gardanex.vehicle.info.SData_LoginRlt;

class LoginController implements IProcessor
{
	private Client client;
	private ReloginTask reloginTask=new ReloginTask();//重新登录任务
	/**
	 * Handler() binds to the Looper of the constructing thread, so the controller must be created
	 * on a thread that has one.
	 */
	private Handler handler=new Handler();

	public boolean isUserSetState() {
		return userSetState;
	}
	/**
	 * 设置用户意愿
	 * @param userSetState the userSetState to set
	 */
	public void setUserSetState(boolean userSetState) {
		this.userSetState = userSetState;
	}
	private boolean userSetState=false;//用户意愿
	/**
	 * @return the netState
	 */
	public boolean isNetState() {
		return netState;
	}
	/**
	 * @param netState the netState to set
	 */
	public void setNetState(boolean netState) {
		this.netState = netState;
		showState();
	}
	private boolean netState=false;//网络连接状态
	private boolean loginState=false;//登录状态
	private String type;
	private String subType;

	private String userName;//缓存的用户名和密码
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	private String password;
	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	/**
	 * sid
	 */
	private int sid=0;
	/**
	 * uid
	 */
	private int uid=0;


	/**
	 * @return the sid
	 */
	public int getSid() {
		return sid;
	}
	/**
	 * @return the uid
	 */
	public int getUid() {
		return uid;
	}

	public LoginController(Client client)
	{
		this.client=client;
	}
	@Override
	public void ProcessMessage(String message) {
		if (message!=null) {
			SData_LoginRlt rlt=JSON.parseObject(message,SData_LoginRlt.class);
			DataProvide.getDataProvide().onLoginRlt(rlt);
			// Only RLT_LOGIN_OK counts as logged in; after a failure sid and uid keep their
			// previous values.
			loginState=(rlt.getRlt()==SData_LoginRlt.RLT_LOGIN_OK);
			if (loginState) {
				Log.d("登录", "登录成功，记录用户名和密码");
				//记录sid和uid
				sid=rlt.getSid();
				uid=rlt.getUid();
			}else {
				Log.d("登录", "用户名或密码错误，不重新登录");
				userSetState=false;
			}
		}
		showState();
	}
	/**
	 * 连接状态监控
	 */
	void OnNetState(boolean state,String type,String subType)
	{
		synchronized(this)
		{
			//判断是否可以尝试自动恢复登录，网络类型变化时需要重新登录
			boolean needRelogin=(netState && loginState)&&(this.type!=null&&this.subType!=null&&type.equals(this.type)&&subType.equals(this.subType));
			Log.d("mark", "网络状态："+state);
			needRelogin=!needRelogin;
			this.netState=state;
			this.type=type;
			this.subType=subType;
			if (state) {//连接恢复
				//判断是否需要重新登录
				if (needRelogin) {//如果遇到网络切换
					Log.d("true", "用户意愿："+userSetState);
					Log.d("true", "登录状态："+loginState);
					if (userSetState) {//用户登录过
						client.reLogin();
					}
				}
			}else {//断开链接
				Log.d("false", "用户意愿："+userSetState);
				Log.d("false", "登录状态："+loginState);
				if (userSetState&&loginState) {//登录后断开
					loginState=false;
					SData_LoginRlt rlt=new SData_LoginRlt(SData_LoginRlt.RLT_NET_ERROR);
					DataProvide.getDataProvide().onLoginRlt(rlt);
				}
			}
			showState();
		}
	}
	/**
	 * 连接状态监控
	 */
	void OnConnectState(boolean state)
	{
		System.out.println("关闭10秒后尝试再次连接");
		// Any pending retry is cancelled first, so at most one ReloginTask is ever queued.
		handler.removeCallbacks(reloginTask);
		if (userSetState && state) {//连接上
			//发送登录请求
			CData_QueryLogin queryLogin=new CData_QueryLogin();
			queryLogin.setName(userName);
			queryLogin.setPassword(password);
			client.SendMessage("Login", queryLogin);
		}else if (!state)
		{
			loginState=false;
			SData_LoginRlt rlt=new SData_LoginRlt();
			if(netState)//网络连接正常
			{
				rlt.setRlt(SData_LoginRlt.RLT_CONNECT_ERROR);
				//启动重连定时器
				if (userSetState) {
					System.out.println("10秒后尝试再次连接");
					handler.postDelayed(reloginTask, 10000);
				}
			}else
			{
				rlt.setRlt(SData_LoginRlt.RLT_NET_ERROR);
			}
			DataProvide.getDataProvide().onLoginRlt(rlt);
			if (!userSetState) {
				Log.d("网络状态", "主动离线");
			}
		}
		showState();
	}

	/**
	 * 显示状态状态
	 */
	private void  showState()
	{
		Log.d("网络状态", "用户意愿："+userSetState);
		Log.d("网络状态", "登录状态："+loginState);
		Log.d("网络状态", "网络状态："+netState);
	}
	/**
	 * 重新登录任务
	 */
	class ReloginTask implements Runnable
	{
		public void run() {
			client.reLogin();
		}
	}
}
