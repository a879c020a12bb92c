/*
 * Handles the reply to a level report. Failures and HTML-like replies become toasts. A parsed
 * reply with code 100 records the reported level in the static LoginManager.levelThreshold. A
 * cancelled request stops after the base handling and leaves the threshold as it was.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class LevelReportCallback extends ApiRequest {

   final LoginManager manager;
   /**
    * Level sent with the request. It becomes levelThreshold only when the server answers with code
    * 100.
    */
   final int level;


   LevelReportCallback(LoginManager manager, int level) {
      this.manager = manager;
      this.level = level;
   }

   /**
    * After the base handling, the failure message is shown as an error toast.
    */
   @Override
   public void onFailure(HttpException error, String message) {
      super.onFailure(error, message);
      ToastUtils.showError(this.manager.activityContext, message);
   }

   /**
    * Code 100 stores this level in LoginManager.levelThreshold, a static shared by every
    * manager. A parse error leaves code at -1 and changes nothing. "msg" is read but discarded,
    * and an invalid response shows the raw reply.
    */
   @Override
   public void onSuccess(ResponseInfo response) {
      super.onSuccess(response);
      if(!this.isCancelRequested()) {
         String result = (String)response.result;
         if(LoginManager.isHtml(result)) {
            ToastUtils.show(this.manager.activityContext, "\u83b7\u53d6\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01\n" + result);
         } else {
            // Starts at -1, so a reply without "code" never updates the threshold.
            int code = -1;

            try {
               JSONObject json = new JSONObject(result);
               if(json.has("code")) {
                  code = json.getInt("code");
               }

               if(json.has("msg")) {
                  json.getString("msg");
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            if(code == 100) {
               LoginManager.levelThreshold = this.level;
            }
         }
      }
   }
}
