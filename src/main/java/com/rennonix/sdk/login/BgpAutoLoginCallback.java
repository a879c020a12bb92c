/*
 * Handles the reply to an automatic-login request that LoginTask resends to a full address. Every
 * ending first closes the loading UI, using clearPages when autoLogin is true and hideLoading
 * otherwise. It then does one of three things: reports through onAutoLoginFailed, schedules a
 * delayed retry with startLoginTask for a 406 busy reply, or hands the parsed result to doLogin
 * with type 3. When autoLogin is true and loginCanceled is set, the network-failure, invalid-reply
 * and plain-result paths return without touching the UI or reporting anything.
 */
package com.rennonix.sdk.login;

import android.text.TextUtils;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request callback for an auto login sent to a full "bgp" address, when LoginTask retries one.
 * autoLogin chooses the way the loading UI closes: clearPages for automatic login, hideLoading for
 * manual.
 */
class BgpAutoLoginCallback extends ApiRequest {

   /**
    * Manager whose UI and login flow every outcome drives.
    */
   final LoginManager manager;
   final boolean autoLogin;
   /**
    * Session being logged in. It is passed back to onAutoLoginFailed or startLoginTask, and its
    * isTemporary() value goes to doLogin.
    */
   final UserSession session;
   /**
    * Request address, used only in the error log entry.
    */
   final String url;


   BgpAutoLoginCallback(LoginManager manager, boolean autoLogin, UserSession session, String url) {
      this.manager = manager;
      this.autoLogin = autoLogin;
      this.session = session;
      this.url = url;
   }

   /**
    * Only a positive parsed code gets a readable error text, but the error is always reported. A
    * cancelled auto-login loading returns before onAutoLoginFailed.
    */
   @Override
   public void onFailure(HttpException error, String message) {
      super.onFailure(error, message);
      // onRequestFailed with the "auto" tag runs before the cancel check, so it is called even for
      // a cancelled request.
      this.onRequestFailed("auto", error, message);
      if(!this.isCancelRequested()) {
         String errorText = "";
         int errorCode = ErrorUtils.parseErrorCode(message);
         if(errorCode > 0) {
            errorText = ErrorUtils.getErrorMessage(this.manager.activityContext, errorCode);
         }

         ErrorUtils.logError(this.manager.activityContext, this.url, message, errorCode);
         if(this.autoLogin) {
            if(this.manager.loginCanceled) {
               return;
            }

            this.manager.clearPages();
         } else {
            this.manager.hideLoading();
         }

         // Network failures always pass expired as false, so a transport error never marks the
         // saved login as unusable.
         this.manager.onAutoLoginFailed(this.session, this.autoLogin, false, errorText);
      }
   }

   @Override
   public void onSuccess(ResponseInfo response) {
      super.onSuccess(response);
      // As in onFailure, onRequestSuccess is called before the cancel check.
      this.onRequestSuccess("auto", response);
      if(!this.isCancelRequested()) {
         String result = (String)response.result;
         // An invalid reply during auto login aborts and reports the raw reply. Manual login only
         // hides loading and reports nothing.
         if(LoginManager.isHtml(result)) {
            if(this.autoLogin) {
               if(this.manager.loginCanceled) {
                  return;
               }

               this.manager.clearPages();
               this.manager.onAutoLoginFailed(this.session, this.autoLogin, false, "登录失败，请检查网络\n" + result);
            } else {
               this.manager.hideLoading();
            }

         } else {
            // Default 0 falls into the switch's default branch, so a reply without code, message
            // and result goes straight to doLogin.
            int code = 0;
            String message = "";
            JSONObject data = null;

            try {
               // Every "[]" becomes "{}", e.g. "result":[] turns into "result":{}. This also
               // affects "[]" inside string values.
               String json = result.replace("[]", "{}");
               data = new JSONObject(json);
               code = 0;
               // Only a reply with code, message and result goes through ApiResponse. Otherwise
               // code stays 0 and data holds the raw object. A parse error leaves data null.
               if(data.has("code") && data.has("message") && data.has("result")) {
                  // ApiResponse parses the "{}"-replaced text again, and its result replaces data,
                  // so doLogin receives the result object rather than the whole reply.
                  LoginManager.ApiResponse apiResponse = this.manager.new ApiResponse(json);
                  code = apiResponse.code;
                  message = apiResponse.message;
                  data = apiResponse.result;
               } else {
                  code = 0;
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }

            LogUtils.log("", code + ", " + message);
            // true for the codes that mean the saved login is no longer usable
            boolean expired = true;
            String errorText = null;
            // Only 401, 404 and 405 keep expired true. Codes outside 400–406 leave errorText null
            // and go on to doLogin.
            switch(code) {
            case 400:
               errorText = "错误请求，请重新登录 " + code;
               expired = false;
               break;
            case 401:
               errorText = "登录信息已过期，请重新登录";
               break;
            case 403:
               errorText = "访问失败，请重新登录 " + code;
               expired = false;
               break;
            case 404:
               errorText = "登录信息已过期，请重新登录 " + code;
               break;
            case 405:
               errorText = "您已修改密码，请重新登录";
               break;
            case 406:
               errorText = "登录繁忙，请您稍后再尝试登录";
               if(!TextUtils.isEmpty(message)) {
                  // the message carries the retry delay in parentheses
                  int open = message.indexOf("(");
                  int close = message.indexOf(")");
                  // Example: "busy(30)" has "(" at 4 and ")" at 7, so the delay is 30 and the
                  // login retries with the original params. A "(" at index 0, a non-number or a
                  // delay ≤ 0 falls back to the busy message. A ")" before "(" throws and is
                  // caught.
                  if(open > 0 && close > 0) {
                     int start = open + 1;
                     try {
                        int delay = Integer.valueOf(message.substring(start, close));
                        if(delay > 0) {
                           // The retry receives getRequestUrl() along with the same session and
                           // autoLogin. Returning here skips every report below.
                           this.manager.startLoginTask(this.session, this.autoLogin, delay, getRequestUrl());
                           return;
                        }
                     } catch (Exception e) {
                        ;
                     }
                  }
               }

               // Reached when no usable delay was found, so a 406 reply is reported with the busy
               // message and expired set to false.
               expired = false;
               break;
            default:
               // Codes such as 0, 100 or 402 land here with errorText still null.
               expired = false;
            }

            // A null or blank errorText means the reply is treated as a login result.
            if(errorText != null && errorText.trim().length() > 0) {
               // Replies with error text close the UI even when loginCanceled is set; only the
               // other paths check that flag.
               if(this.autoLogin) {
                  this.manager.clearPages();
               } else {
                  this.manager.hideLoading();
               }

               this.manager.onAutoLoginFailed(this.session, this.autoLogin, expired, errorText);
            } else if(this.autoLogin) {
               // A cancelled loading ends the auto login silently.
               if(this.manager.loginCanceled) {
                  return;
               }

               this.manager.clearPages();
               // data may be null here. A true result means the data was handled; otherwise
               // failure is reported with empty text.
               if(this.manager.doLogin(3, data, this.session.isTemporary())) {
                  return;
               }

               this.manager.onAutoLoginFailed(this.session, this.autoLogin, false, "");
            } else {
               this.manager.hideLoading();
               // data may be null here. A true result means the data was handled; otherwise
               // failure is reported with empty text.
               if(this.manager.doLogin(3, data, this.session.isTemporary())) {
                  return;
               }

               this.manager.onAutoLoginFailed(this.session, this.autoLogin, false, "");
            }

         }
      }
   }
}
