/*
 * Collects a server name, a domain and a port from three text fields, requires each to be
 * non-empty, and resolves the domain before saving anything. The lookup runs on a short-lived
 * thread, and its boolean result goes back to the UI thread. On success the UI thread inserts one
 * row into the user2 table of the zjl_db database and closes the screen; on failure it posts
 * HINT_ERROR to handler so a toast reports the domain. trimSpaces and isIp are static helpers for
 * dotted IP text.
 */
package com.gardanex.vehicle.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gardanex.vehicle.tools.DatabaseHelper;

import java.net.InetAddress;

public class AddServerActivity extends Activity {
    EditText serName,serIpv4,serHost;
    TextView title;
    Button back,complete;
    /**
     * Message code posted to handler when a domain does not resolve; it is the only code handler
     * reacts to.
     */
    private static final int HINT_ERROR = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addserver);

        serName=(EditText)findViewById(R.id.serName);
        serIpv4=(EditText)findViewById(R.id.serIpv4);
        serHost=(EditText)findViewById(R.id.serHost);
        title=(TextView)findViewById(R.id.title_text);
        back=(Button)findViewById(R.id.title_left);
        complete=(Button)findViewById(R.id.title_right);

        title.setText("添加服务器");
        back.setVisibility(View.VISIBLE);
        complete.setVisibility(View.VISIBLE);

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }

        });

        complete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Fields are checked in the order name, domain, port, and only the first empty one
                // is reported.
                if(serName.getText().toString()==""||serName.getText().toString().equals("")){
                    Toast.makeText(AddServerActivity.this, "服务器名字不能为空！", Toast.LENGTH_SHORT).show();
                }else if(serIpv4.getText().toString()==""||serIpv4.getText().toString().equals("")){
                    Toast.makeText(AddServerActivity.this, "域名不能为空！", Toast.LENGTH_SHORT).show();
                }else{

                    final String domain=serIpv4.getText().toString();
                    if(serHost.getText().toString()==""||serHost.getText().toString().equals("")){
                        Toast.makeText(AddServerActivity.this, "端口号不能为空！", Toast.LENGTH_SHORT).show();
                    }else{
                        // 域名解析不能在界面线程里做，解析完再回到界面线程保存
                        new Thread(){
                            @Override
                            public void run() {
                                final boolean iflegal=isDomain(domain);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(iflegal){
                                            // This runs on the UI thread, so the EditTexts can be
                                            // read here. The row stores the raw text of all three
                                            // fields under the columns name, ipv4 and host.
                                            DatabaseHelper dbHelper=new DatabaseHelper(AddServerActivity.this, "zjl_db");
                                            SQLiteDatabase sqliteDatabase=dbHelper.getWritableDatabase();

                                            ContentValues value1=new ContentValues();
                                            value1.put("name", serName.getText().toString());
                                            value1.put("ipv4", serIpv4.getText().toString());
                                            value1.put("host", serHost.getText().toString());
                                            sqliteDatabase.insert("user2", null, value1);
                                            dbHelper.close();

                                            // The screen closes only after the row is written and
                                            // the helper is closed; after a failed lookup it stays
                                            // open so the domain can be corrected.
                                            finish();
                                        }else{
                                            handler.sendEmptyMessage(HINT_ERROR);
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                }
            }

        });
    }
    /**
     * Created while the activity is constructed, so it is bound to the main looper and its toast
     * runs on the UI thread whichever thread posts the message.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case HINT_ERROR:
                    Toast.makeText(AddServerActivity.this, "域名输入错误！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Runs the same domain check on the current serIpv4 text and posts HINT_ERROR on failure;
     * isDomain may block while it waits on a network lookup.
     */
    Runnable runnable=new Runnable() {

        @Override
        public void run() {
            if(!AddServerActivity.isDomain(serIpv4.getText().toString())){
                handler.sendEmptyMessage(HINT_ERROR);
            }
        }
    };
    /**
     * 过滤IP段两边多余的空格，只两边的
     */
    public static String trimSpaces(String IP){
        while(IP.startsWith(" ")){
            IP=IP.substring(1,IP.length()).trim();
        }

        while(IP.endsWith(" ")){
            IP=IP.substring(0,IP.length()-1).trim();
        }
        return IP;
    }

    /**
     * 判断输入的是否是IP地址 正则表达式获取，正则精确度较低
     */
    public static boolean isIp(String IP){
        boolean b=false;
        IP=trimSpaces(IP);
        if(IP.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){
            String s[]=IP.split("\\.");
            if(Integer.parseInt(s[0])<255)
                if(Integer.parseInt(s[1])<255)
                    if(Integer.parseInt(s[2])<255)
                        if(Integer.parseInt(s[3])<255)
                            b=true;
        }
        return b;
    }

    /**
     * 根据输入的域名判断是不是合法域名
     */
    public static boolean isDomain(String domain){
        // Any exception from getByName, such as an unknown host, yields false. An IP literal is
        // only checked for format, while a host name needs a DNS lookup.
        boolean flag = false;
        try {
            InetAddress.getByName(domain);
            flag=true;
        } catch (Exception e) {
            flag = false;
        }

        return flag;
    }
}
