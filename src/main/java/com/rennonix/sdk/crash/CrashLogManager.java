/*
 * Saves crash reports as timestamped text files in a "crashCollection" folder under the app's
 * external cache directory and uploads them to the error-report endpoint. Building the manager
 * first re-sends every saved file. handleCrash writes the current crash to a new file and only
 * then passes the throwable on to the previous default handler, or ends the process if there is
 * none. A file is deleted only after CrashUploadCallback sees the server answer with code 1 and
 * calls deletePath, so failed uploads stay on disk and are retried on the next start.
 */
package com.rennonix.sdk.crash;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.utils.HttpRequest;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CrashLogManager {
	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String crashDirName = "crashCollection";
	private File crashFile;
	
	public CrashLogManager(Activity mActivity, Thread.UncaughtExceptionHandler defaultHandler){
		// Holds the application context, so the manager keeps no reference to the Activity itself.
		this.context = mActivity.getApplicationContext();
		this.defaultHandler = defaultHandler;
		// Uploads left over from earlier runs are started here, before any crash of this run can
		// occur.
		resendSavedCrashes();
	}
	
	/**
	 * 读取文件
	 */
	public static String readFile(String fileName) {
		if(fileName == null ||
				fileName.length() == 0) {
			return null;
		}
		String res = "";
		File file = new File(fileName);
		if(!file.isDirectory()) {
			try {
				InputStream in = new FileInputStream(file);
				if (in != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(in);
					BufferedReader bufReader = new BufferedReader(inputStreamReader);
					String line = "";
					while((line = bufReader.readLine()) != null) {
						// Each line gets a trailing newline, so a file holding lines "a" and "b"
						// yields "a\nb\n".
						res += line + "\n";
					}
					in.close();
				}
			} catch (FileNotFoundException e) {
				Log.e("TestFile", "The File doesn't not exist.");
			} catch (IOException e) {
				Log.e("TestFile", e.getMessage());
			}
		} else {
			Log.e("----", "The File doesn't not exist。");
		}
		// A missing, empty or unreadable file gives "", which uploadCrashLog rejects, so such
		// files are never sent or deleted.
		return res;
	}
	
	/**
	 * 按当前时间生成崩溃日志文件名
	 */
	private String createFileName(){
		long timestamp = System.currentTimeMillis();
		String time = "";
		// The name has one-second resolution, so two crashes in the same second map to the same
		// file name; initCrashFile then skips creating it.
		time += new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(timestamp);
		return "crash_"+time+".txt";
	}
	
	/**
	 * 删除文件或目录
	 */
	final boolean deletePath(String filePath) {
		if(filePath == null ||
				filePath.length() == 0) {
			return false;
		}
		File file = new File(filePath);
		if(!file.exists()) {
			Log.e("--Method--", "删除文件失败:" + filePath + "不存在！");
			return false;
		} else {
			if(file.isFile()) {
				return deleteSingleFile(filePath);
			}else {
				return deleteDirectory(filePath);
			}
		}
	}
	
	/**
	 * 删除单个文件
	 * @param filePath 要删除的文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	private boolean deleteSingleFile(String filePath){
		File file = new File(filePath);
		if(file.exists() && file.isFile()) {
			if(file.delete()) {
				Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件"+filePath+"成功！");
				return true;
			}else {
				Log.e("--Method--", "Copy_Delete.deleteSingleFile: 删除单个文件"+filePath+"失败！");
				return false;
			}
		}else {
			Log.e("--Method--", "删除单个文件失败"+filePath+"不存在！");
			return false;
		}
	}
	
	 /**
	 * 删除目录及目录下的文件
	 * @param filePath 目录路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	private boolean deleteDirectory(String filePath) {
		// 如果$filePath不以文件分隔符（/ or \）结尾，自动添加文件分隔符，与系统相关 
		if(!filePath.endsWith(File.separator)){
			filePath = filePath + File.separator;
		}
		File dirFile = new File(filePath);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if(!dirFile.exists() || !dirFile.isDirectory()){
			Log.e("--Method--", "删除目录失败" + filePath + "不存在！");
			return false;
		}
		boolean flag = true;
		// 删除文件夹下的所有文件(包括子目录)
		File[] files = dirFile.listFiles();
		// Children are removed depth-first, and the loop stops at the first failure; the directory
		// itself is deleted only when every child went.
		for(int i = 0; i < files.length; i++){
			// 删除子文件
			if(files[i].isFile()){
				flag = deleteSingleFile(files[i].getAbsolutePath());
				if(!flag) break;
			}
			// 删除子目录
			else if(files[i].isDirectory()){
				flag = deleteDirectory(files[i].getAbsolutePath());
				if(!flag) break;
			}
		}
		if(!flag){
			return false;
		}else{
			// 删除当前空目录
			if(dirFile.delete()){
				Log.e("--Method--", "Copy_Delete.deleteDirectory: 删除目录" + filePath + "成功！");
				return true;
			}else{
				Log.e("--Method--", "删除目录"+filePath+"失败！");
				return false; 
			}
		}
	}
	
	/**
	 * 列出所有文件名称
	 * @param url 目录路径
	 */
	public List listFileNames(String url) {
		if(url == null || url.length() == 0) {
			return null;
		}
		
		List nameList = null;
		File file = new File(url);
		File[] files = file.listFiles();
		// listFiles gives null when the path is missing or is not a directory; an existing empty
		// directory yields an empty list instead.
		if(files == null) {
			Log.e("error", "本地没有保存错误日志空目录");
			return null;
		} else {
			nameList = new ArrayList();
			for(int i = 0; i < files.length; i++) {
				nameList.add(files[i].getName());
			}
		}
		return nameList;
	}
	
	public void initCrashFile(){
		// Without mounted external storage nothing is created and crashFile keeps its earlier
		// value, which is null before the first crash.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File file = new File(context.getExternalCacheDir(), crashDirName);
			if(!file.exists()){
				Boolean isSuccess = file.mkdirs();
				Log.e("61", isSuccess ? "创建崩溃捕捉所在文件夹Success" : "创建崩溃捕捉所在文件夹failed");
			}
			// mkdirs may have failed, so existence is checked again before a file is placed in the
			// folder.
			if(!file.exists()){
				return;
			}
			crashFile = new File(file, createFileName());
			if(!crashFile.exists()){
				try {
					Boolean isSuccess = crashFile.createNewFile();
					Log.e(isSuccess ? "72" : "74", isSuccess ? "创建崩溃存储文件Success" : "创建崩溃存储文件failed");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 上传错误日志，成功后删除本地文件
	 */
	public void uploadCrashLog(String errInfo, final String filePath) {
		// Blank logs are skipped here, so an empty file is never sent or deleted.
		if(errInfo == null || errInfo.length() <= 0 || filePath == null)
		{
			return;
		}
		
		String urlStr = SdkConstants.errorReportPath;
		RequestParams rp = new RequestParams();
		DeviceInfo mDeviceInfo = DeviceInfo.getInstance(context);
		// Device fields go into the same request parameters as the crash text.
		mDeviceInfo.fillRequestParams(rp);
		
		// The whole log text travels in the query string of a GET request.
		rp.addQueryStringParameter("crashInfo", errInfo);
		final HttpRequest request = new HttpRequest();
		// The callback keeps the file path so the file can be deleted once the server confirms the
		// upload.
		request.send(context, urlStr, HttpMethod.GET, rp, new CrashUploadCallback(this, filePath));
	}
	
	/**
	 * 捕捉程序崩溃异常
	 */
	public void handleCrash(Thread thread, Throwable throwable) {
		// The report is built and saved before forwarding, because the next handler or killProcess
		// usually ends the process.
		CrashInfo crashInfo = CrashInfo.create(throwable, thread, context);
		initCrashFile();
		crashInfo.saveToFile(crashFile);
		forwardException(thread, throwable);
	}
	
	
	/**
	 * 重新上传保存在本地的错误日志
	 */
	public void resendSavedCrashes(){
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){
			File file = new File(context.getExternalCacheDir(), crashDirName);
			if(file.exists()){
				List pathList = listFileNames(file.getPath());
				if(pathList == null){
					return;
				}else{
					if(pathList.size() > 0){
						Log.e("305", "本地保存的错误日志个数:" + pathList.size());
						for(int i = 0; i < pathList.size(); i++){
							// Every directory entry is sent through readFile; a subdirectory reads
							// as "" and is then skipped by uploadCrashLog.
							String url = file.getPath() + "/" + (String)pathList.get(i);
							String errInfo = readFile(url);
							// Each upload gets its own callback, so every file is deleted or kept
							// on its own reply.
							uploadCrashLog(errInfo, url);
						}
					}
				}
			}
		}
	}
	
	/**
	 * 交给原有的异常处理器，没有则结束进程
	 */
	public void forwardException(Thread thread, Throwable throwable) {
		// If there was a previous handler, it decides what happens next; otherwise the thread
		// waits 3000 ms, ignoring interruption, then kills its own process id.
		if(defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				Thread.sleep(3000);
			} catch(InterruptedException e) {
				
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			// This line runs only if killProcess has not already stopped the process.
			System.exit(1);
		}
	}
}
