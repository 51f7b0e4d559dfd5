/*
 * Shows a vehicle's direction, speed, time and address taken from the launching Intent and, when
 * the type extra is "1", the distance between the vehicle and the phone. onCreate always starts a
 * Baidu LocationClient with GPS on. Each position the listener receives is stored in
 * loc_myLocation and signalled with MSG_SHOW_MYLOCATION; the handler then computes the
 * great-circle distance to the car's coordinates and rewrites tvDistance. Releasing a key, lifting
 * a touch or pressing back closes the screen, and onDestroy detaches the listener.
 */
package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;

import java.text.DecimalFormat;

 public class AddressActivity extends Activity{
      String type;
      LocationData locData = null;
      public MyLocationListenner myListener = new MyLocationListenner();
      BDLocation loc_myLocation;
      MainApplication app=MainApplication.getInstance();
      String lati=null;
      String longti=null;
      double dis=-1.0;
      @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.address);
         // The extras are required. type is compared with equals here and in onPause and onResume,
         // and the two coordinate strings are parsed with Double.parseDouble on every position
         // update, so a missing or non-numeric value throws.
         Bundle bd=getIntent().getExtras();
         directStr=bd.getString("directStr");
         speed=bd.getString("speed");
         time=bd.getString("time");
         address=bd.getString("address");
         type=bd.getString("type");//type为1将运用地图SDK，为0不运用
         lati=bd.getString("carLocation_Lat");//获取经纬度
         longti=bd.getString("carLocation_Lngt");//获取经纬度
         handler=new Handler(){

            @Override
             public void handleMessage(Message msg) {
                 switch (msg.what) {
                      case MSG_SHOW_MYLOCATION:
                      	double latitude=Double.parseDouble(lati);
                      	double longitude=Double.parseDouble(longti);
                      	double destance=0;
                      	// Arguments follow GetLongDistance's order: car longitude and latitude
                      	// first, then phone longitude and latitude.
                      	destance=GetLongDistance(longitude, latitude,
                      			loc_myLocation.getLongitude(), loc_myLocation.getLatitude());//计算车辆与手机两点间距离
                      	DecimalFormat df = new DecimalFormat("###.00");
                        // Values above 1000 m are shown in kilometres. Example: 2345.6 m gives
                        // 2.3456, shown as '2.35千米'. Exactly 1000 m gives 1, which is not above 1,
                        // so it shows '1000.00米'. The '###.00' pattern keeps two decimals but no
                        // leading zero, so 0.5 m prints '.50米'.
                        if(destance/1000>1){
                        	destance=destance/1000;
                        	tvDistance.setText("车辆与手机距离："+df.format(destance)+"千米");
                        }else{
                        	tvDistance.setText("车辆与手机距离："+df.format(destance)+"米");
                        }
                          break;
                  	}
             	}
         };
         tvDirection=(TextView) findViewById(R.id.tv_direction);
         tvSpeed=(TextView) findViewById(R.id.tv_speed);
         tvTime=(TextView) findViewById(R.id.tv_time);
         tvAddress=(TextView) findViewById(R.id.tv_address);
         tvDistance=(TextView) findViewById(R.id.tv_distance);
         tvDirection.setText("方向："+directStr);
         tvSpeed.setText("速度："+speed+"Km/h");
         tvTime.setText("时间："+time);
         tvAddress.setText("地址："+address);
         // The location client below is started in either case; for other types the distance row
         // is only hidden, and the handler still writes to it.
         if(type.equals("1")){//运用BaiduMapSDK，显示自己与车辆的距离
           tvDistance.setVisibility(View.VISIBLE);
           tvDistance.setText("车辆与手机距离：计算中···");
         }else{
         	tvDistance.setVisibility(View.GONE);
         }
         
         
         mLocClient = new LocationClient( this );
         locData = new LocationData();
         mLocClient.registerLocationListener( myListener );
         LocationClientOption option = new LocationClientOption();
         option.setOpenGps(true);//打开gps
         option.setCoorType("bd09ll");     //设置坐标类型
         option.setScanSpan(1000);
         mLocClient.setLocOption(option);
         mLocClient.start();
     }
 	
 	private static final int MSG_SHOW_MYLOCATION = 0;
 	/**
      * 监听函数，有新位置的时候，记录位置并通知界面计算距离
      */
      public class MyLocationListenner implements BDLocationListener {
          @Override
          public void onReceiveLocation(BDLocation location) {
              if (location == null) {
                  tvDistance.setText("车辆与手机距离：手机位置获取失败");
                  return ;
              }
              
              String strLog = String.format("您当前的位置:\r\n经度:%f\r\n纬度:%f",
                      location.getLongitude(), location.getLatitude());
                  System.out.println(strLog);
              // Stored in a field because the handler reads the latest position from here; the
              // message carries only its code.
              loc_myLocation=location;

              handler.sendEmptyMessage(MSG_SHOW_MYLOCATION);
  		}

      @Override
      public void onReceivePoi(BDLocation poiLocation) {
              }
          }
      
      /**
  	 * 得到两个经纬度的近似直线距离
  	 * @param   lon1    第一点的经度
  	 * @param   lat1    第一点的纬度
  	 * @param   lon2    第二点的经度
  	 * @param   lat2    第二点的纬度
  	 * @return  距离（单位：米）
  	 */
  	  
  	static double DEF_PI = 3.14159265359; // PI
 	/**
 	 * DEF_PI180 converts degrees to radians, and DEF_R is given in metres, so both distance
 	 * methods return metres.
 	 */
 	static double DEF_2PI= 6.28318530712; // 2*PI
 	static double DEF_PI180= 0.01745329252; // PI/180.0
 	 static double DEF_R =6370693.5; // radius of earth
  	/**
  	 * Flat approximation. The east-west length is the longitude difference scaled by the cosine of
  	 * the first latitude, and the north-south length is the latitude difference. The result is
  	 * their hypotenuse, scaled by DEF_R. Longitude differences beyond ±π are wrapped: lon1=179 and
  	 * lon2=-179 give about 6.248 rad, reduced to 2π-6.248 ≈ 0.035 rad, i.e. 2°.
  	 */
  	public double GetShortDistance(double lon1, double lat1, double lon2, double lat2) 
  	{
    	double ew1, ns1, ew2, ns2;
    	double dx, dy, dew;
    	double distance;
    	// /角度转换为弧度
  	    ew1= lon1 * DEF_PI180;
  	    ns1 = lat1* DEF_PI180;
  	    ew2 =lon2 * DEF_PI180;
  	    ns2 =lat2* DEF_PI180;
  	    // /经度差
  	    dew = ew1 - ew2;
  	    // 若跨东经和西经180 度，进行调整
  	    if (dew > DEF_PI)
  	        dew = DEF_2PI - dew;
  	    else if (dew < -DEF_PI)
  	        dew = DEF_2PI + dew;
  	    dx= DEF_R*Math.cos(ns1)*dew; // / 东西方向长度(在纬度圈上的投影长度)
  	    dy= DEF_R*(ns1 -ns2); // /南北方向长度(在经度圈上的投影长度)
  	    // /勾股定理求斜边长
  	    distance = Math.sqrt(dx*dx +dy*dy);
  	    return distance;
  	}
  
  	/**
  	 * 得到两个经纬度的大致距离
  	 * @param lon1
  	 * @param lat1
  	 * @param lon2
  	 * @param lat2
  	 * @return double (单位 米)
  	 */
  	public double GetLongDistance(double lon1, double lat1, double lon2,
  	 double lat2) {
  	// Spherical law of cosines: the cosine of the central angle is sin·sin + cos·cos·cos(Δlon).
  	// Rounding can push that value just past ±1, where Math.acos returns NaN, hence the clamp
  	// below. Identical points give 1, so 0 m; antipodal points give -1, so π·DEF_R ≈ 20,014 km.
  	double ew1, ns1, ew2, ns2;
  	 double distance;
  	 // 角度转换为弧度
  	 ew1 = lon1 * DEF_PI180;
  	 ns1 = lat1 * DEF_PI180;
  	 ew2 = lon2 * DEF_PI180;
  	 ns2 = lat2 * DEF_PI180;
  	 // 求大圆劣弧与球心所夹的角(弧度)
  	 distance = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1)
  	  * Math.cos(ns2) * Math.cos(ew1 - ew2);
  	 // 调整到[-1..1]范围内，避免溢出
  	 if (distance > 1.0)
  	  distance = 1.0;
  	 else if (distance < -1.0)
  	  distance = -1.0;
  	 // 求大圆劣弧长度
  	 distance = DEF_R * Math.acos(distance);
  	 return distance;
  	}
  	/**
  	 * Same law-of-cosines formula using Math.PI and a 6371 km radius; the kilometre result is
  	 * multiplied by 1000 to return metres.
  	 */
  	public double getDistance(double lng1, double lant1, double lng2,
  	   double lant2) {
  	  final double deg = Math.PI / 180.0d;
  	  double lat1 = lant1 * deg;
  	  double lat2 = lant2 * deg;
  	  double lon1 = lng1 * deg;
  	  double lon2 = lng2 * deg;
  	  double alat = Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
  	    * Math.cos(lat2) * Math.cos(lon2 - lon1);
  	  double d = Math.acos(alat);
  	  double N1 = 6371.0d;//地球半径（千米）
  	  double S = d * N1;
  	  return S*1000;
  	}
 	
 	private String directStr;
 	private String speed;
 	private String time;
 	private String address;
 	private TextView tvDirection;
 	private TextView tvSpeed;
 	private TextView tvTime;
 	private TextView tvAddress;
 	private TextView tvDistance;
    LocationClient mLocClient;
    Handler handler;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	finish();
    	return super.onKeyUp(keyCode, event);	
    }
    
    @Override  
    public boolean onTouchEvent(MotionEvent event) {   
    	// Lifting a finger on any area not consumed by a child view closes the screen.
    	if(event.getAction()==MotionEvent.ACTION_UP){
    		finish();
	    }   
	    return super.onTouchEvent(event);   
    }

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       // Back is consumed by returning true, so the default back handling does not run; other keys
       // pass through.
       if (keyCode == KeyEvent.KEYCODE_BACK) {
           finish();  
            return true;
       }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
    	// Only a type "1" screen stops the app's shared map manager, matching the restart check in
    	// onResume.
    	if(type.equals("1")){
    		app.mBMapMan.stop();
    	 }
    	super.onPause();
    }
    @Override
    protected void onResume() {
    	if(type.equals("1")){
    		app.mBMapMan.start();
    	}
    	super.onResume();
    }
    @Override
    protected void onDestroy() {
    	mLocClient.unRegisterLocationListener(myListener);
    	mLocClient.stop();
    	super.onDestroy();
    }
 }
