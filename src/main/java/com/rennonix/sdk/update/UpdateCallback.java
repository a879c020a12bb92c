/*
 * Receives the HTTP result of the manager's version request. Both outcomes first clear the
 * manager's pending request; then, unless the request was cancelled, a failure is reported to the
 * manager's callback as a code, and a success passes the response text on for version handling.
 */
package com.rennonix.sdk.update;

import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

class UpdateCallback extends ApiRequest {

   final UpdateManager manager;


   UpdateCallback(UpdateManager manager) {
      this.manager = manager;
   }

   @Override
   public void onFailure(HttpException error, String message) {
      super.onFailure(error, message);
      this.onRequestFailed("", error, message);
      this.manager.request = null;
      if(!this.isCancelRequested()) {
         // A positive parsed error code is reported as -1, and zero or negative as -2; with no
         // callback set, nothing is reported.
         if(ErrorUtils.parseErrorCode(message) > 0) {
            if(this.manager.callback == null) {
               return;
            }

            this.manager.callback.onFailure(-1, "");
         } else {
            if(this.manager.callback == null) {
               return;
            }

            this.manager.callback.onFailure(-2, "");
         }

      }
   }

   /**
    * Only a request that was not cancelled passes its response on to handleVersionInfo.
    */
   @Override
   public void onSuccess(ResponseInfo response) {
      super.onSuccess(response);
      this.onRequestSuccess("", response);
      this.manager.request = null;
      if(!this.isCancelRequested()) {
         UpdateManager.handleVersionInfo(this.manager, (String)response.result);
      }
   }
}
