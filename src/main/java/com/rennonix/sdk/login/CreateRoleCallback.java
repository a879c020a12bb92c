/*
 * Handles the reply to a create-role request for one role id. A failure or an HTML-like reply is
 * shown as a toast. A parsed reply with code 100 stores the role id in LoginManager through
 * setRoleId. Nothing else in the manager changes, and a cancelled request does nothing beyond the
 * base handling.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

class CreateRoleCallback extends ApiRequest {

   final LoginManager manager;
   /**
    * Role id sent with the request; stored only on code 100.
    */
   final String roleId;


   CreateRoleCallback(LoginManager manager, String roleId) {
      this.manager = manager;
      this.roleId = roleId;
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
    * The role id is stored only when the reply parses with code 100. A parse
    * error leaves code at -1, so nothing further happens. The JSON "phone" value is read but its value
    * is unused. An invalid response appends the raw reply to the toast.
    */
   @Override
   public void onSuccess(ResponseInfo response) {
      super.onSuccess(response);
      if(!this.isCancelRequested()) {
         String result = (String)response.result;
         if(LoginManager.isHtml(result)) {
            ToastUtils.show(this.manager.activityContext, "\u83b7\u53d6\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\uff01\n" + result);
         } else {
            JSONObject data = null;
            // -1 is not 100, so a reply without "code" stores nothing.
            int code = -1;

            try {
               JSONObject json = new JSONObject(result);
               if(json.has("code")) {
                  code = json.getInt("code");
               }

               if(json.has("data")) {
                  data = json.getJSONObject("data");
               }

               if(data != null && data.has("phone")) {
                  data.getString("phone");
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            if(code == 100) {
               this.manager.setRoleId(this.roleId);
            }
         }
      }
   }
}
