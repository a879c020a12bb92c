/*
 * Handles the server reply for one crash-log upload and deletes that file through its owner only
 * when the reply JSON carries code 1. A failure, a cancelled request, an empty body or unparsable
 * JSON all leave the file for the next startup retry.
 */
package com.rennonix.sdk.crash;

import android.util.Log;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class CrashUploadCallback extends ApiRequest {
	final CrashLogManager owner;
	final String filePath;
	
	CrashUploadCallback(CrashLogManager owner, String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		super.onFailure(error, msg);
	}
	
	@Override
	public void onSuccess(ResponseInfo data) {
		super.onSuccess(data);
		// A cancelled request returns before any deletion.
		if (isCancelRequested()) {
			return;
		}
		
		Log.e("136", "日志上传成功" + filePath);
		try {
			String result = (String) data.result;
			if (result == null)
				return;
			JSONObject json = new JSONObject(result);
			// getInt throws JSONException when "code" is missing or not numeric; the catch below
			// then keeps the file.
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
