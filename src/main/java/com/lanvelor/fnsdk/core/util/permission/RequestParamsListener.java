/*
 * Before each request it is attached to is sent, adds the game id, the platform id, the compliance
 * pop type and the log manager's common parameters.
 */
package com.lanvelor.fnsdk.core.util.permission;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.fnsdk.core.http.FNHttpRequest;

class RequestParamsListener implements FNHttpBeforeRequestListener {

    final PrivacyTipDialogManager manager;

    RequestParamsListener(PrivacyTipDialogManager manager) {
        this.manager = manager;
    }

    @Override
    public void beforeRequest(FNHttpRequest request) {
        // The fourth call passes the whole common-parameter set from fillCommonAll in one addParam
        // call rather than as a single key and value.
        request.addParam("client_id", SsjjFNLogManager.fnGameId)
                .addParam("fnpid", SsjjFNLogManager.fnPlatId)
                .addParam("popType", EnvConfigRes.heGuiPopType)
                .addParam(SsjjFNLogManager.getInstance().fillCommonAll());
    }
}
