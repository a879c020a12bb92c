/*
 * Singleton that runs the in-app update. checkUpdate sends the request. handleVersionInfo checks
 * the answer against the installed versionCode. DownloadRecordLoadTask reads the record left by an
 * earlier session, and handleDownloadRecord shows the dialog. Its buttons start UpdateTask or
 * ClearCacheDialog, which use the package-visible updateApp, clearCache and resetUpdate to queue
 * or remove DownloadManager entries. A main-looper Handler polls the running download every 500 ms
 * until it succeeds, which installs the package, or fails. The target, viewHolder and updateState
 * are shared state of the one open dialog.
 */
package com.rennonix.sdk.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.SdkListener;
import com.rennonix.sdk.XSDK;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.utils.FileUtils;
import com.rennonix.sdk.utils.HttpRequest;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONObject;

import java.io.File;

/**
 * 版本更新：请求 service/version/get_info，有新版本时弹出更新框，应用内下载（DownloadManager）后交给系统安装；
 * 强制更新交给浏览器下载。
 * Results for the game's listener: UpdateCallback sends -1/-2 when the request fails, -2 also for
 * an unreadable answer, -3 (XSDK.UPDATE_NO_NEW_VERSION) when the installed version is current,
 * onCancel when the player declines.
 * Version answer: {"code":1,"data":{"version_code":5,"version_name":"1.0.5","url":"…apk",
 * "force":0,"content":"…"}}.
 */
public class UpdateManager {

   /**
    * Values of UpdateInfo.state; updateState uses only IDLE and DOWNLOADING.
    */
   static final int STATE_IDLE = 0;
   public static final int STATE_DOWNLOADING = 1;
   static final int STATE_CLEARED = 2;
   static final int STATE_DOWNLOADED = 3;

   /**
    * Modes handed to UpdateTask: MODE_CLEAR for a target in STATE_CLEARED, MODE_UPDATE for every
    * other state.
    */
   static final int MODE_UPDATE = 0;
   public static final int MODE_CLEAR = 1;

   /**
    * Created on the first getInstance. Every later call returns the same manager, so context and
    * callback belong to the latest checkUpdate.
    */
   private static UpdateManager instance;

   Context context;
   SdkListener callback;
   /** STATE_DOWNLOADING while a package download runs, else STATE_IDLE. */
   int updateState = STATE_IDLE;
   /** The version request in flight; UpdateCallback clears it. */
   UpdateCallback request;
   /** Path of the download record, read off the UI thread by DownloadRecordLoadTask. */
   String recordFile;
   ViewHolder viewHolder;
   /** The version handleVersionInfo found, waiting for handleDownloadRecord. */
   private UpdateInfo offered;
   private AlertDialog dialog;
   private final Handler handler = new Handler(Looper.getMainLooper());
   /**
    * Always the same Runnable instance, so removeCallbacks in resetState drops every pending poll.
    */
   private final Runnable progressPoller = new Runnable() {
      @Override
      public void run() {
         pollDownload();
      }
   };

   public static UpdateManager getInstance() {
      if (instance == null) {
         synchronized (UpdateManager.class) {
            if (instance == null) {
               instance = new UpdateManager();
            }
         }
      }
      return instance;
   }

   public void checkUpdate(Activity activity, SdkListener listener) {
      // The Activity is kept because the AlertDialogs built later need an Activity window; it is
      // replaced on every check.
      this.context = activity;
      this.callback = listener;
      RequestParams params = new RequestParams();
      DeviceInfo.getInstance(activity).fillRequestParams(params);
      this.request = new UpdateCallback(this);
      new HttpRequest().send(activity, SdkConstants.versionInfoPath, HttpMethod.GET, params, this.request);
   }

   /**
    * Reads the version answer. A newer version than the installed one is offered once the record
    * of an earlier session's download has been read (DownloadRecordLoadTask → handleDownloadRecord).
    */
   static void handleVersionInfo(UpdateManager manager, String responseBody) {
      UpdateInfo target = null;
      try {
         JSONObject json = new JSONObject(responseBody);
         // Only code 1 builds a target. Any other code, or a parse error, leaves target null and
         // ends as UPDATE_CHECK_VERSION_FAILURE below.
         if (json.optInt("code", -1) == 1) {
            JSONObject data = json.getJSONObject("data");
            target = new UpdateInfo();
            target.versionCode = data.optInt("version_code", 0);
            target.versionName = data.optString("version_name", "");
            target.url = data.optString("url", "");
            target.content = data.optString("content", "");
            // Compared as text, so a numeric 1 and a string "1" both count as forced; anything
            // else is false.
            target.force = "1".equals(data.optString("force", "0"));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      // A missing url also counts as failure, since there would be nothing to download.
      if (target == null || TextUtils.isEmpty(target.url)) {
         if (manager.callback != null) {
            manager.callback.onFailure(XSDK.UPDATE_CHECK_VERSION_FAILURE, "");
         }
         return;
      }
      // Example: with installed versionCode 5, an answer of 5 is not new, while 6 goes on. If the
      // installed code cannot be read it is 0, so any positive server code is offered.
      if (target.versionCode <= getInstalledVersionCode(manager.context)) {
         if (manager.callback != null) {
            manager.callback.onFailure(XSDK.UPDATE_NO_NEW_VERSION, "");
         }
         return;
      }
      // Kept on the manager because the record loader carries only the manager and context across
      // threads.
      manager.offered = target;
      // Must be set before the task runs, since its worker thread reads it.
      manager.recordFile = manager.recordPath();
      new DownloadRecordLoadTask(manager, manager.context).execute();
   }

   /**
    * record is "<versionCode>:<downloadId>" of the package queued in an earlier session, or null.
    * A package of the offered version that is still known to DownloadManager is taken over: a
    * finished one is installed on 立即更新 without downloading again.
    */
   static void handleDownloadRecord(UpdateManager manager, Context context, String record) {
      UpdateInfo target = manager.offered;
      // Example: offered versionCode 6 and record "6:42" give downloadId 42. A record "5:40" left
      // by an older version does not match, and the dialog opens with a fresh target.
      if (record != null && record.startsWith(target.versionCode + ":")) {
         try {
            // trim drops surrounding whitespace, such as a trailing newline in the file.
            target.downloadId = Long.parseLong(record.substring(record.indexOf(':') + 1).trim());
         } catch (NumberFormatException ex) {
            target.downloadId = -1;
         }
         // If the number could not be parsed, downloadId -1 finds no row and so reads as
         // STATUS_FAILED.
         int status = (int) manager.queryDownload(target)[0];
         // Any other status (pending, running or paused) keeps the id, so updateApp follows that
         // download instead of queuing a new one.
         if (status == DownloadManager.STATUS_SUCCESSFUL) {
            target.state = STATE_DOWNLOADED;
         } else if (status == DownloadManager.STATUS_FAILED) {
            // A failed entry is forgotten, so the next 立即更新 queues a fresh download.
            target.downloadId = -1;
         }
      }
      manager.showUpdateDialog(target);
   }

   private String recordPath() {
      // Lives in internal storage, so the record outlasts restarts of the app and a later session
      // can take over the download.
      return new File(context.getFilesDir(), "update_record").getAbsolutePath();
   }

   private static int getInstalledVersionCode(Context context) {
      try {
         PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         return pi.versionCode;
      } catch (Exception ex) {
         // Any lookup failure reads as version 0.
         return 0;
      }
   }

   private void showUpdateDialog(final UpdateInfo target) {
      // A new holder for each dialog. pollDownload takes its target from here, so polling always
      // follows this dialog's target.
      viewHolder = new ViewHolder(context, target);
      refreshTarget(target);
      dialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
            .setTitle("发现新版本")
            .setView(viewHolder.root)
            .setCancelable(false)
            .show();
      viewHolder.updateButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int mode = target.state == STATE_CLEARED ? MODE_CLEAR : MODE_UPDATE;
            new UpdateTask(UpdateManager.this, context, target.force, target, mode)
                  .execute(isMobileNetwork() ? "当前为移动网络，下载更新将消耗流量，是否继续？" : null);
         }
      });
      viewHolder.clearButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            new ClearCacheDialog(UpdateManager.this, target).show();
         }
      });
      viewHolder.laterButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Stops polling before the dialog closes; a queued download keeps running in
            // DownloadManager.
            resetState();
            dialog.dismiss();
            if (callback != null) {
               callback.onCancel();
            }
         }
      });
   }

   private boolean isMobileNetwork() {
      try {
         ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         NetworkInfo info = cm.getActiveNetworkInfo();
         // Only an active cellular network counts. No network, or any exception, returns false and
         // skips the data warning.
         return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
      } catch (Exception ex) {
         return false;
      }
   }

   private DownloadManager downloads() {
      return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
   }

   /**
    * Installs a finished package, else downloads it (from scratch after a clear). A running
    * download is left alone.
    */
   void updateApp(UpdateInfo target) {
      // A finished package is installed directly. If install fails, for example because the file
      // is gone, the code falls through and downloads again.
      if (target.state == STATE_DOWNLOADED && install(target)) {
         return;
      }
      // A download this manager is already polling is not queued twice.
      if (updateState == STATE_DOWNLOADING) {
         return;
      }
      // Cleared or finished entries are removed first, which sets downloadId to -1 so a new
      // request is queued below.
      if (target.state == STATE_CLEARED || target.state == STATE_DOWNLOADED) {
         removeDownload(target);
      }
      // An id taken over from the record, still pending or running, skips this block and is only
      // polled.
      if (target.downloadId == -1) {
         DownloadManager.Request req = new DownloadManager.Request(Uri.parse(target.url));
         req.setTitle(target.versionName);
         // Stored as update/update_<versionCode>.apk in the app's external files dir, one file
         // name per version.
         req.setDestinationInExternalFilesDir(context, "update", "update_" + target.versionCode + ".apk");
         target.downloadId = downloads().enqueue(req);
         // Written as "<versionCode>:<downloadId>", the format handleDownloadRecord parses in a
         // later session.
         FileUtils.writeString(target.versionCode + ":" + target.downloadId, recordPath());
      }
      updateState = STATE_DOWNLOADING;
      setState(target, STATE_DOWNLOADING);
      viewHolder.progressBar.setVisibility(View.VISIBLE);
      refreshTarget(target);
      // post rather than a direct call, so the first poll runs after this handler returns.
      handler.post(progressPoller);
   }

   /**
    * Drops the package (finished or not) and downloads it again.
    */
   void clearCache(UpdateInfo target) {
      // Polling stops first, which sets updateState to idle, so updateApp does not return early on
      // STATE_DOWNLOADING.
      resetState();
      // STATE_CLEARED makes updateApp remove the old entry and queue a new one.
      setState(target, STATE_CLEARED);
      updateApp(target);
   }

   private void removeDownload(UpdateInfo target) {
      if (target.downloadId != -1) {
         try {
            downloads().remove(target.downloadId);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
         target.downloadId = -1;
      }
   }

   /** Stops a running download. */
   static void resetUpdate(UpdateManager manager, UpdateInfo target, ViewHolder viewHolder) {
      // Beyond resetState, this removes the DownloadManager entry and hides the bar.
      manager.resetState();
      manager.removeDownload(target);
      viewHolder.progressBar.setVisibility(View.GONE);
   }

   /** Stops following the download; the package itself is kept. */
   void resetState() {
      handler.removeCallbacks(progressPoller);
      updateState = STATE_IDLE;
   }

   void setState(UpdateInfo target, int state) {
      // Only the UpdateInfo changes; the screen follows when refreshTarget runs.
      target.state = state;
   }

   void hideProgress() {
      // viewHolder is null until the first dialog, so this may be called before one exists.
      if (viewHolder != null) {
         viewHolder.progressBar.setVisibility(View.GONE);
      }
   }

   /** Shows the target's version and its download state. */
   void refreshTarget(UpdateInfo target) {
      viewHolder.versionText.setText("新版本：" + target.versionName);
      String stateText = "";
      if (target.state == STATE_DOWNLOADING) {
         stateText = "正在下载…";
      } else if (target.state == STATE_DOWNLOADED) {
         stateText = "下载完成";
      } else if (target.state == STATE_CLEARED) {
         stateText = "请重新更新";
      }
      viewHolder.statusText.setText(stateText);
   }

   /** {status, bytes so far, total bytes}; status STATUS_FAILED when DownloadManager has no such entry. */
   private long[] queryDownload(UpdateInfo target) {
      // Defaults are STATUS_FAILED, 0 bytes and a total of -1 (unknown). They stay when the id has
      // no row or the query throws.
      long[] result = {DownloadManager.STATUS_FAILED, 0, -1};
      Cursor cursor = null;
      try {
         cursor = downloads().query(new DownloadManager.Query().setFilterById(target.downloadId));
         if (cursor != null && cursor.moveToFirst()) {
            result[0] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            result[1] = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            result[2] = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return result;
   }

   private void pollDownload() {
      UpdateInfo target = viewHolder.target;
      long[] progress = queryDownload(target);
      int status = (int) progress[0];
      long done = progress[1];
      long total = progress[2];
      // Total is not positive until the size is known, and the bar and text then stay as they are.
      // Example: 3 000 000 of 12 000 000 bytes gives 300 000 000 / 12 000 000 = 25 %. Multiplying
      // in long before dividing keeps the integer division from yielding 0.
      if (total > 0) {
         int percent = (int) (done * 100 / total);
         viewHolder.setProgress(percent);
         viewHolder.statusText.setText("正在下载 " + percent + "%");
      }
      if (status == DownloadManager.STATUS_SUCCESSFUL) {
         resetState();
         setState(target, STATE_DOWNLOADED);
         viewHolder.setProgress(100);
         refreshTarget(target);
         // Installation starts at once. If it fails, the target stays STATE_DOWNLOADED and 立即更新
         // tries again.
         install(target);
      } else if (status == DownloadManager.STATUS_FAILED) {
         // Nothing downloaded: back to the start quietly. Otherwise the player chooses between a
         // fresh download and giving up.
         resetState();
         hideProgress();
         viewHolder.statusText.setText("下载失败");
         new ClearCacheTask(this, context, target).execute(done > 0 ? "更新包下载失败，是否清除后重新下载？" : null);
      } else {
         // Any other status (pending, running or paused) polls again in 500 ms; only resetState or
         // a final status ends the loop.
         handler.postDelayed(progressPoller, 500L);
      }
   }

   private boolean install(UpdateInfo target) {
      try {
         Uri uri = downloads().getUriForDownloadedFile(target.downloadId);
         // null when the download has no finished file; updateApp then downloads again.
         if (uri == null) {
            return false;
         }
         Intent intent = new Intent(Intent.ACTION_VIEW);
         intent.setDataAndType(uri, "application/vnd.android.package-archive");
         // READ_URI_PERMISSION lets the installer read the file behind DownloadManager's content
         // uri, and NEW_TASK allows a context that is not an Activity.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
         context.startActivity(intent);
         return true;
      } catch (Exception ex) {
         ex.printStackTrace();
         return false;
      }
   }

   /**
    * The update dialog's content: the notes, the version line (versionText), a progress bar with
    * its text (statusText) and the buttons.
    */
   static class ViewHolder {
      final UpdateInfo target;
      final LinearLayout root;
      final TextView versionText;
      final TextView statusText;
      final ProgressBar progressBar;
      final Button updateButton;
      final Button clearButton;
      final Button laterButton;

      ViewHolder(Context context, UpdateInfo target) {
         this.target = target;
         // 16 dp in px, truncated.
         int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
         root = new LinearLayout(context);
         root.setOrientation(LinearLayout.VERTICAL);
         // Half padding at the top and none at the bottom, where the button row sits.
         root.setPadding(pad, pad / 2, pad, 0);
         versionText = new TextView(context);
         root.addView(versionText);
         TextView contentText = new TextView(context);
         contentText.setText(target.content);
         root.addView(contentText);
         // Horizontal style with a maximum of 100, so setProgress takes a percentage directly.
         progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
         progressBar.setMax(100);
         // Stays hidden until updateApp starts a download.
         progressBar.setVisibility(View.GONE);
         root.addView(progressBar);
         statusText = new TextView(context);
         root.addView(statusText);
         LinearLayout buttons = new LinearLayout(context);
         buttons.setOrientation(LinearLayout.HORIZONTAL);
         clearButton = new Button(context);
         clearButton.setText("清除缓存");
         buttons.addView(clearButton);
         laterButton = new Button(context);
         laterButton.setText("以后再说");
         // A forced update cannot be put off.
         laterButton.setVisibility(target.force ? View.GONE : View.VISIBLE);
         buttons.addView(laterButton);
         updateButton = new Button(context);
         updateButton.setText("立即更新");
         buttons.addView(updateButton);
         root.addView(buttons);
      }

      void setProgress(int progress) {
         progressBar.setProgress(progress);
      }
   }

   /**
    * Asks before dropping the downloaded package; the player then starts the update again.
    */
   static class ClearCacheDialog {
      final UpdateManager manager;
      final UpdateInfo target;

      ClearCacheDialog(UpdateManager manager, UpdateInfo target) {
         this.manager = manager;
         this.target = target;
      }

      void show() {
         // Builds a new dialog on each show, on manager.context, the Activity of the latest check.
         // The listeners get this holder to reach the manager and the target.
         new AlertDialog.Builder(manager.context, AlertDialog.THEME_HOLO_LIGHT)
               .setTitle("提示")
               .setMessage("确定清除已下载的更新吗？")
               .setPositiveButton("确定", new ClearCacheConfirmListener(this))
               .setNegativeButton("取消", new ClearCacheCancelListener(this))
               .show();
      }
   }
}
