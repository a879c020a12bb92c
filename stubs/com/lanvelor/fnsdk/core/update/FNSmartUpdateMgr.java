// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.update;

import android.content.Context;

import com.lanvelor.fnsdk.core.FNInfo;

public class FNSmartUpdateMgr {
    private static final FNSmartUpdateMgr instance = new FNSmartUpdateMgr();

    public static FNSmartUpdateMgr getInstance() {
        return instance;
    }

    /** Works out the APK's MD5 once (FNInfo keeps it); never throws. */
    public void initAPkMd5(Context context) {
        FNInfo.getSrcApkMd5(context);
    }
}
