/*
 * Writes a warning cache string to a file on a background thread, and provides static helpers for
 * a per-user folder under /sdcard/GARDANEX_Vehicle/<uid>/warn. One helper builds a vehicle's cache
 * file path, one reads every cached file back into MobileClientWarning2 objects keyed by device
 * number, and one empties and deletes the folder. Each helper reads the user id from DataProvide's
 * login result at call time. Cache content is written with the platform default charset and read
 * back with FileReader, which uses the same default.
 */
package com.gardanex.vehicle.ui;

import com.alibaba.fastjson.JSON;
import com.gardanex.vehicle.com.DataProvide;
import com.gardanex.vehicle.info.AreaWarningInfo;
import com.gardanex.vehicle.info.MobileClientWarning2;
import com.gardanex.vehicle.info.SpeedWarningInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each run replaces the whole target file with fileContent.
 */
public class SaveWarnFileThread extends Thread {
	
	String filePath;
	String fileContent;
	
	public SaveWarnFileThread(String filePath, String fileContent) {
		this.filePath = filePath;
		this.fileContent = fileContent;
	}
	
	@Override
	public void run() {
		
		// If either the path or the content is null, nothing is written.
		if(filePath != null && fileContent != null) {
			try {
				StringBuffer msgStr = new StringBuffer();
				msgStr.append(fileContent);
				File msgCach = new File(filePath);
				// Opening without append mode truncates an existing file, so each save replaces
				// that vehicle's previous cache.
				FileOutputStream outStream = new FileOutputStream(msgCach);
				try {
					outStream.write(msgStr.toString().getBytes());
					outStream.flush();
				} finally {
					// The stream is closed in finally, so it is released even when write or flush
					// throws.
					outStream.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			super.run();
		}
	}
	
	/**
	 * 判断是否存在个人缓存
	 * @return 缓存文件的路径
	 */
	public static String hasCachFile(String carVid) {	
		// Returns a path only if the root, the user folder and the warn folder all pass checkPath;
		// for example, uid 7 and carVid "V1" give "/sdcard/GARDANEX_Vehicle/7/warn/V1.txt".
		// Otherwise it returns null.
		String septer = "/";// 路径分隔符
		if (MainApplication.checkPath("/sdcard/GARDANEX_Vehicle/")) {
			
			// 用户个人文件夹
			String userPath = "/sdcard/GARDANEX_Vehicle/" + DataProvide.getDataProvide().getLoginRlt().getUid();
			System.out.println("用户文件夹："+userPath);
			if (MainApplication.checkPath(userPath)) {
				String warnPath = userPath + septer
						+ "warn";

				// 个人报警文件夹
				if (MainApplication.checkPath(warnPath)) {
					
					// 个人报警文件
					String warnCashPath = warnPath + septer
							+ carVid + ".txt";
					
					return warnCashPath;
				}
			} 
		} 
		return null;
	}
	
	/**
	 * 读取所有本地缓存车辆报警
	 */
	public static Map<String,MobileClientWarning2> getWarnCash() {
		
		// Keyed by device number, so a later file with the same key overwrites an earlier entry.
		Map<String,MobileClientWarning2> warnCachMap = new HashMap<String,MobileClientWarning2>();
		
		String septer = "/";// 路径分隔符
		
		// 用户个人文件夹
		String userPath = "/sdcard/GARDANEX_Vehicle/" + DataProvide.getDataProvide().getLoginRlt().getUid();
			
			// 个人报警文件夹
			String warnPath = userPath + septer
					+ "warn" + septer;
			
			// 个人报警文件列表
			File[] warnCachs = new File(warnPath).listFiles();
			// listFiles returns null for a missing folder or a non-directory, and in that case an
			// empty map is returned.
			if(warnCachs != null && warnCachs.length > 0) {
				
				// 读取所有的车辆报警缓存
				for (File warnFile : warnCachs) {
					FileReader inStream = null;
					try {
						inStream = new FileReader(warnFile);
						BufferedReader bis = new BufferedReader(inStream);
						String line;
						StringBuffer oneTenMsgs = new StringBuffer();
						while((line = bis.readLine()) != null) {
							// Blank lines are skipped and the remaining lines are joined with no
							// separator.
							if(!line.trim().equals("")) {
								oneTenMsgs.append(line);
							}
						}
						if(oneTenMsgs.length() > 0) {
							String messageStr = oneTenMsgs.toString();
							// Strips one wrapping quote at each end, so "\"{...}\"" becomes
							// "{...}" before it is parsed as JSON.
							if(messageStr.startsWith("\"")) {
								messageStr = messageStr.substring(1);
							}
							if(messageStr.endsWith("\"")) {
								messageStr = messageStr.substring(0, messageStr.length() - 1);
							}
							MobileClientWarning2 mobileClientWarning2 = JSON.parseObject(
									messageStr,MobileClientWarning2.class);
							if(mobileClientWarning2 != null) {
								String carVidKey = getWarnCarVid(mobileClientWarning2);
								if(carVidKey != null) {
									warnCachMap.put(carVidKey, mobileClientWarning2);
								}
							}
						}						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}finally {
						if (inStream != null) {
							try {
								inStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
		} 
		return warnCachMap;
	}
	/**
	 * 获取报警对应的车辆ID
	 */
	public static String getWarnCarVid(MobileClientWarning2 mobileClientWarning2) {
		// Tries the area, launch and speed warning infos in that order, and the first non-null
		// device number wins; if none has one, the result is null.
		String carVid = null;
		AreaWarningInfo areaInfo = mobileClientWarning2.boundWarnInfo();
		if(areaInfo != null) {
			carVid = areaInfo.getDeviceNum();
		}
		if(carVid == null) {
			SpeedWarningInfo launchInfo = mobileClientWarning2.launchWarnInfo();
			if(launchInfo != null) {
				carVid = launchInfo.getDeviceNum();
			}
		}
		if(carVid == null) {
			SpeedWarningInfo speedInfo = mobileClientWarning2.speedWarnInfo();
			if(speedInfo != null) {
				carVid = speedInfo.getDeviceNum();
			}
		}
		return carVid;
	}
	
	/** 
	 * 删除个人报警文件夹
	 */
	public static boolean deleteWarnCash() {
		try {
			String septer = "/";// 路径分隔符
			
			// 个人报警文件夹
			String warnPath = "/sdcard/GARDANEX_Vehicle/" + DataProvide.getDataProvide().getLoginRlt().getUid()
					+ septer + "warn" + septer;
			File warnFolder = new File(warnPath);
			// 先删除文件夹内的文件，非空文件夹无法删除
			File[] warnFiles = warnFolder.listFiles();
			if (warnFiles != null) {
				for (File warnFile : warnFiles) {
					// The delete results are not checked; the method returns true whenever no
					// exception is thrown.
					warnFile.delete();
				}
			}
			// 删除此文件夹
			warnFolder.delete();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
		
	}
}
