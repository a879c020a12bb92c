package com.rennonix.sdk.crash;

import android.util.Log;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.xutils.b.b;
import com.rennonix.xutils.c.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes the uploaded log only when the response has code 1. Other outcomes leave it for the next
 * resend.
 */
class CrashUploadCallback extends ApiRequest {
	final CrashLogManager owner;
	final String filePath;
	
	CrashUploadCallback(CrashLogManager owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}
	
	@Override
	public void a(b error, String msg) {
		super.a(error, msg);
	}
	
	@Override
	public void a(f data) {
		super.a(data);
		if (isCancelRequested()) {
			return;
		}
		
		Log.e("136", "日志上传成功" + filePath);
		try {
			String result = (String) data.a;
			// A null body counts as unconfirmed, so the file is kept.
			if (result == null)
				return;
			JSONObject json = new JSONObject(result);
			int code = json.getInt("code");
			if(code == 1) {
				Log.e("140", "日志上传成功" + filePath);
				owner.deletePath(filePath);
			} else {
				Log.e("143", "日志上传失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
