/*
 * Keeps one TCP link to a server through NIO and also sends HTTP form queries to the same host.
 * connect resolves the host on a background thread through GetInetAddress, which also sets
 * socketPort and Port. It then opens a non-blocking channel registered for reads and starts a
 * DataThread that owns the select loop. Incoming bytes are split at newline bytes, and each line
 * goes to client.OnReceiveData. sendMessage queues outgoing bytes in bufferList and asks the loop
 * for a write event, and connection outcomes reach the client only through OnConnectState.
 */
package com.gardanex.vehicle.com;

import android.content.Context;
import android.content.SharedPreferences;

import com.gardanex.vehicle.ui.MainApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Connector
{
	private Client client; //服务器数据接收者
	/**
	 * @param client the client to set
	 */
	public void setClient(Client client)
	{
		this.client = client;
	}
	public boolean getConnectState()
	{
		if(socketChannel!=null && socketChannel.isConnected())
			return true;
		else
			return false;
	}


	private final int WAIT_PERIOD = 100;
	/**
	 * Counts select timeouts, not milliseconds: 3000 empty waits of WAIT_PERIOD 100 ms give about
	 * 300 seconds without a readable event before the data thread gives up.
	 */
	private final int KEEPALIVENUM = 3000;//心跳包超时时间
    private String HostAddress="";
    private int Port=0;
    /**
     * Set by GetInetAddress, not by connect's argument; it stays 0 until a host has been resolved
     * or matched.
     */
    private int socketPort=0;//数据通信端口
    SocketChannel socketChannel; //socket网络通讯信道
	private Selector  selector; //建立IO异步事件选择器
	SelectionKey selectorKey;
	/**
	 * Synchronized so that sendMessage callers and the data thread can share it; the head is the
	 * buffer currently being written.
	 */
	List<ByteBuffer>    bufferList;   //发送数据队列

	/**
	 * 构造函数
	 */
	public Connector(){
		bufferList = Collections.synchronizedList(new LinkedList<ByteBuffer>());
	}
	public Connector(Client client)
	{
		bufferList = Collections.synchronizedList(new LinkedList<ByteBuffer>());
		this.client=client;
	}
	/**
	 * 建立网络连接
	 */
	public boolean connect(int port,String hostAddress)
	{
		// Only this guard returns false; every later outcome is reported asynchronously through
		// OnConnectState.
		if (port<=0 || hostAddress.equals("")) {
			System.out.println("端口号不对或者服务器为空!hostAddress="+hostAddress+"  , port="+port);
			return false;
		}
		//判断连接状态
		if (hostAddress.equals(HostAddress) && port==Port && socketChannel!=null && socketChannel.isConnected()) {//已经建立连接
			System.out.println("与服务器已经建立连接!");
			if(client!=null)
				client.OnConnectState(true);
			return true;
		}
		HostAddress=hostAddress;
		Port=port;
		// Resolving and connecting block, so they run off the calling thread; the true returned
		// below only means the attempt started.
		new Thread()
		{
			@Override
			public void run() {
				// The old DataThread holds its own copy of the channel, so closing it here makes
				// that thread's loop stop.
				if (socketChannel!=null && socketChannel.isConnected()) {
					closeConnect();
				}
				// Must run before the open below, because GetInetAddress sets the socketPort used
				// there and overwrites Port.
				String hostip=GetInetAddress(HostAddress);
				try{
					socketChannel=SocketChannel.open(new InetSocketAddress(hostip,socketPort));
		            socketChannel.configureBlocking(false);
		            socketChannel.socket().setTcpNoDelay(true);//设置TCP参数
		            //获取多路复用器
					selector = Selector.open();
		            //信道注册多路复用器，接收读写事件
					selectorKey = socketChannel.register(selector, SelectionKey.OP_READ);
					// Started only after socketChannel and selector are assigned, because the
					// thread copies both fields when it is created.
					new DataThread().start();//开数据收发线程
					System.out.println("已经连接上服务器！"+hostip);
					if(client!=null)
						client.OnConnectState(true);
				}catch(Exception e){//域名解析不到时地址为空，抛出的不是IOException
					System.out.println("与端口号为："+socketPort+"    IP地址为："+hostip+"   的服务器连接失败!");
					try {
						if (selector.isOpen()) {
							selector.close();
						}
						if (socketChannel.isOpen()) {
							socketChannel.close();
						}
					} catch (Exception e1) {
						System.out.println("清理资源失败");
					}
					if(client!=null)
						client.OnConnectState(false);
				}
			}
		}.start();
		return true;
	}
	/**
	 * 重新连接
	 */
	public boolean reconnect()
	{
		// With a stored host this is just connect with the saved pair; otherwise it falls back to
		// a full login with credentials read from SharedPreferences "NameDataFile", returning
		// true.
		if (Port>0 && !HostAddress.equals("")) {
			return connect(Port, HostAddress);
		}else //需要重新登录
		{
			SharedPreferences sharePre = MainApplication.getInstance().getSharedPreferences("NameDataFile", Context.MODE_PRIVATE);
			DataProvide.getDataProvide().login(sharePre.getString("domain", ""), sharePre.getInt("post", 0),
					sharePre.getString("name", ""), sharePre.getString("psd", ""));
		}
		return true;
	}
	/**
	 * 通过域名获取IP地址
	 */
    public String GetInetAddress(String address)
	{
		// Returns null for "waiwang" and "neiwang" without resolving. When resolution succeeds, or
		// when it throws but the name is one of two known hosts, socketPort becomes 8831 and Port
		// becomes 88. Any other failing name yields null.
		System.out.println("域名："+address);
		String ip=null;
		try {
			if (!address.equals("waiwang") && !address.equals("neiwang")) {
				ip=InetAddress.getByName(address).getHostAddress();
                socketPort=8831;
                Port=88;
			}
		} catch (Exception e) {
			if (address.equals("server-a.example")) {
				ip="203.0.113.10";
                socketPort=8831;
                Port=88;
			}else if (address.equals("server-b.example")) {
				ip="203.0.113.20";
                socketPort=8831;
                Port=88;
			}
			System.out.println("通过域名获取IP错误");
		}
		System.out.println("IP地址："+ip);
		return ip;
	}
	/**
	 * 数据收发线程
	 */
	class DataThread extends Thread{
		//本线程的连接：改连别的服务器后，旧线程不用也不关新的连接，也不报断开
		private SocketChannel socketChannel=Connector.this.socketChannel;
		private Selector selector=Connector.this.selector;
		/**
		 * At exit this is compared with the live HostAddress to decide whether this thread still
		 * owns the shared connection fields.
		 */
		private String hostAddress=HostAddress;
		@Override
		public void run() {
			// Reset on every readable event and decremented on every select timeout; rounds with
			// only writable events leave it unchanged.
			int alive=KEEPALIVENUM;//心跳包超时时间
			try{
				//建立数据收发缓冲区
				ByteBuffer buffer=ByteBuffer.allocate(6144);
				// The loop also stops as soon as client.getUserHope() turns false, so client must
				// be set before connecting.
				while(socketChannel.isOpen() && client.getUserHope()){
					//等待socket事件的状态
					if(selector.select(WAIT_PERIOD)>0){
						Iterator<SelectionKey> keyIterator = selector.selectedKeys().iterator();
						while(keyIterator.hasNext()){
							SelectionKey selectedKey=keyIterator.next();

							// Selected keys must be removed by hand, or the same key would be
							// reported again by the next select.
							keyIterator.remove();
							//判断接收事件是否发生
							if(selectedKey.isReadable()){
								alive=KEEPALIVENUM;
								SocketChannel channel = (SocketChannel)selectedKey.channel();
								//读取操作是非阻塞的,channel不为null并且未位于阻塞模式
								int number = channel.read(buffer);
								if (number>0) {
									buffer.flip();//准备读取
 								    // Each line, including its newline byte, is delivered, and
 								    // position moves past it. Example: the buffer holds "ab\ncd"
 								    // with position 0 and limit 5. At i=2, "ab\n" goes to the
 								    // client and position becomes 3. compact then moves "cd" to
 								    // the start with position 2, so the next read appends to the
 								    // partial line.
 								    byte[] readbyte = buffer.array();
 								    int i = buffer.position();
 								    for (; i < buffer.limit(); i++) {
										if (readbyte[i]==10) {//一条完整的数据
											String msg=new String(readbyte, buffer.position(), i-buffer.position()+1, "UTF-8");
											if (client!=null) {
												System.out.println("Socket输出数据："+msg);
											}
											client.OnReceiveData(msg);
											buffer.position(i+1);//移动到下个数据的index
										}
									}
 								    buffer.compact();//准备下一次读取数据
								}else if (number == -1) {//通道已关闭
									System.out.println("服务器端断开链接");
									closeConnect();
									break;
								}
							}
							//判断发送事件
							if(selectedKey.isWritable()){
								SocketChannel channel = (SocketChannel)selectedKey.channel();
								// Buffers are written in order. After a short write the buffer
								// stays at the head with its position advanced, so the rest goes
								// out on the next writable event.
								while(!bufferList.isEmpty()){
									System.out.println("SocketChanel 发送数据:"+bufferList.get(0).toString());
									ByteBuffer buf = bufferList.get(0);
									//发送数据
									int dataSize = buf.remaining();
									int writeSize = channel.write(buf);
									if(dataSize != writeSize){
										break;
									}else{
										bufferList.remove(0);
									}
								}
								synchronized(bufferList){//与sendMessage互斥，不会清掉刚加的写标志
									// While bytes remain queued OP_WRITE stays set, so select
									// keeps signalling writes until they are all sent.
									if(bufferList.isEmpty()){
										selectedKey.interestOps(selectedKey.interestOps() & ~SelectionKey.OP_WRITE);
									}
								}
							}
						}
					}else{//等待超时
						alive--;
						if (alive<=0) {
							System.out.println("超时断开链接");
							break;
						}
					}
				}
			}catch(IOException ex){
				System.out.println("数据收发线程遭遇异常");
				ex.printStackTrace();
			}catch (Exception e) {
				System.out.println("nio.channels异常");
				e.printStackTrace();
			}

			// Only a thread whose host is still current closes the shared fields and reports the
			// disconnect; a thread left over after a switch to another host exits silently.
			if(hostAddress.equals(HostAddress)){
				closeConnect();
				if(client!=null)
					client.OnConnectState(false);
			}
		}
	}


	/**
	 * Queues msg for the data thread instead of writing it, so true means queued, not sent.
	 */
	public boolean sendMessage(String msg){
		if(msg==null || msg.equals("")){
			System.out.println("消息不能为空！");
			return false;
		}
		if(socketChannel==null ||!socketChannel.isConnected()){
			System.out.println("服务器是断开的，向服务器发送消息失败！");
			return false;
		}
		System.out.println("发送到服务器的数据msg="+msg);
		// The newline terminator gives outgoing messages the same framing the data thread uses to
		// split replies.
		msg = msg+System.getProperty("line.seperator","\n");
		synchronized(bufferList){
			bufferList.add(ByteBuffer.wrap(msg.getBytes()));
			//唤起写数据标志
		   	selectorKey.interestOps(selectorKey.interestOps()|SelectionKey.OP_WRITE);
		}
		// Makes the blocked select return now, so the new write interest is used without waiting
		// for WAIT_PERIOD.
		selector.wakeup();
		return true;
	}
	/**
	 * 请求服务器连接
	 * @param nparams
	 */
	public void sendHttpMessage(List<NameValuePair> nparams)
	{
		// The HttpQuery constructor starts its own thread; the reply arrives later through
		// client.OnReceiveData.
		new HttpQuery(nparams);
	}
	class HttpQuery implements Runnable
	{
		private Thread thread = new Thread(this);
		private List<NameValuePair> nParams;
		public HttpQuery(List<NameValuePair> nparams)
		{
			nParams=nparams;
			thread.start();
		}
		public void run() {
			if (!HostAddress.equals("")) {
				String url="http://"+HostAddress+":"+Port+"/QueryDataInterFace.do";
				HttpPost request = new HttpPost("http://"+HostAddress+":"+Port+"/QueryDataInterFace.do");
				//如果是内外网的测试服务器，走域名请求
				if (HostAddress.equals("waiwang")) {
					request = new HttpPost("http://"+GetInetAddress(HostAddress)+":"+Port+"/CotCenter/QueryDataInterFace.do");
					url="http://"+GetInetAddress(HostAddress)+":"+Port+"/CotCenter/QueryDataInterFace.do";
				}
				if (HostAddress.equals("neiwang")) {
					request = new HttpPost("http://192.168.0.99:"+Port+"/CotCenter/QueryDataInterFace.do");
					url="http://192.168.0.99:"+Port+"/CotCenter/QueryDataInterFace.do";
				}
				System.out.println("请求服务器连接："+url);
				//请求超时设置
				ConnManagerParams.setTimeout(request.getParams(),1000);
				//设置请求超时5秒
				HttpConnectionParams.setConnectionTimeout(request.getParams(), 5000);
				//设置等待数据超时10秒
				HttpConnectionParams.setSoTimeout(request.getParams(), 10000);
				try {
					if(nParams != null)
					{
						System.out.println( "http 发送参数:"+nParams.toString());
					}
					request.setEntity(new UrlEncodedFormEntity(nParams, HTTP.UTF_8));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(request);
					int statusCode = httpResponse.getStatusLine().getStatusCode();
					// Non-200 status, an empty body and every caught exception all hand the client
					// this same HttpError JSON; only a non-empty 200 body is passed through as is.
					String data="{\"type\": \"HttpError\" }";
					if(statusCode == HttpStatus.SC_OK)
					{
						data = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						if(data!=null&&!data.equals(""))
						{
						    System.out.println("ReceiveData:"+data);
							client.OnReceiveData(data);
						}else {
							System.out.println("服务器返回空数据");
							data="{\"type\": \"HttpError\" }";
							client.OnReceiveData(data);
						}
					}else
					{
						System.out.println("服务器返回异常，STATE:"+statusCode);
						data="{\"type\": \"HttpError\" }";
						client.OnReceiveData(data);
					}

				} catch (UnsupportedEncodingException e) {
					System.out.println("构建请求异常");
					e.printStackTrace();
					String data="{\"type\": \"HttpError\" }";
					client.OnReceiveData(data);
				} catch (ClientProtocolException e) {
					System.out.println("连接服务器异常");
					e.printStackTrace();
					String data="{\"type\": \"HttpError\" }";
					client.OnReceiveData(data);
				} catch (IOException e) {
					System.out.println("网络通讯异常");
					e.printStackTrace();
					String data="{\"type\": \"HttpError\" }";
					client.OnReceiveData(data);
				}catch (Exception e) {
					String data="{\"type\": \"HttpError\" }";
					client.OnReceiveData(data);
				}

			}
		}
	}
	/**
	 * 关闭网络连接
	 */
	private void closeConnect(){
		// socketChannel must be non-null; once the channel is closed this does nothing, so
		// repeated calls are harmless.
		if(socketChannel.isOpen()){
	    	SelectionKey key= socketChannel.keyFor(selector);
			if(key!=null){
				 key.cancel();
			}
	    	try {
				socketChannel.close();
				selector.close();
			} catch (IOException e) {
				System.out.println("关闭通讯端口异常");
				e.printStackTrace();
			}
		}
	}
	/**
	 * 发送数据
	 * @param message
	 * @throws IOException
	 */
	 public void sendMsg(String message)  throws IOException{
	    	// Writes on the calling thread and bypasses bufferList; one write call on a
	    	// non-blocking channel may accept only part of the bytes.
	    	if(socketChannel!=null&&socketChannel.isConnected()){
				System.out.println("Socket请求："+message);
				ByteBuffer writeBuffer = ByteBuffer.wrap(message.getBytes("UTF-8"));
				socketChannel.write(writeBuffer);
			}
	 }
	 /**
	  * 连接状态
	  */
	public boolean isConnected()
	{
		if(socketChannel!=null&&socketChannel.isConnected())
			return true;
		else
			return false;
	}
}
