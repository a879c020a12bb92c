/*
 * Plain holder filled by UpdateManager.handleVersionInfo. The public fields carry the server data,
 * with empty or zero defaults. state and downloadId are changed only by code in this package.
 */
package com.rennonix.sdk.update;

/**
 * The new version the server offers (data of service/version/get_info) and the state of its
 * download.
 */
public class UpdateInfo {
   public String versionName = "";
   public int versionCode = 0;
   public String url = "";
   public String content = "";
   public boolean force = false;
   /** UpdateManager.STATE_*; 2 (STATE_CLEARED) means the next download starts from scratch. */
   int state = 0;
   /** DownloadManager id of the package, -1 while none is queued. */
   long downloadId = -1;
}
