/*
 * Keeps an identifier string in several files spread over app-private and external storage, each
 * encrypted and wrapped in random padding. saveAll encrypts with a caller's key into three
 * locations, and getSydid reads those back; when the copies are missing or disagree it takes the
 * first that decodes validly and rewrites all three. A second set of paths, the same ones with
 * reversed file names, holds a copy under a fixed key through saveReversed and loadSydid, while
 * readStoredSydid reads one further private file. Every file name is hashed from the device's
 * deviceId and clientId, so paths stay the same only while those do.
 */
package com.rennonix.sdk.login;

import android.content.Context;
import android.os.Environment;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.utils.CryptoUtil;
import com.rennonix.sdk.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Random;

public class SydidStore {

   private Context context = null;
   private DeviceInfo deviceInfo = null;
   /**
    * Length of the random text wrapValue puts before the value and unwrapValue strips again; it
    * must match what was used when the file was written.
    */
   private static int MAX_PREFIX_LENGTH = 7;
   private static int MAX_SUFFIX_LENGTH = 7;


   /**
    * DeviceInfo supplies the deviceId and clientId that every file name is hashed from.
    */
   SydidStore(Context context) {
      this.context = context;
      this.deviceInfo = DeviceInfo.getInstance(context);
   }

   /**
    * Returns null when every copy is empty. If every copy is non-empty and equals the next, only
    * the first copy is decoded and nothing is repaired. An empty copy or two differing neighbours
    * starts the scan instead.
    */
   private String resolveSydid(String key, boolean repair) {
      String[] paths = this.getAllPaths();
      String[] contents = new String[paths.length];
      int emptyCount = 0;

      for(int i = 0; i < paths.length; ++i) {
         contents[i] = this.readFile(paths[i]);
         if(this.isEmpty(contents[i])) {
            ++emptyCount;
         }
      }

      String sydid = null;
      if(emptyCount == paths.length) {
         return null;
      }

      int position = 0;
      boolean useFirst;
      // Walks neighbouring pairs; with contents {A, A, ""} it matches A with A, then A against ""
      // fails, so useFirst ends false and the scan below runs.
      while(true) {
         useFirst = true;
         if(position >= contents.length - 1) {
            break;
         }

         if(!this.isEmpty(contents[position])) {
            String current = contents[position];
            ++position;
            if(current.equalsIgnoreCase(contents[position])) {
               continue;
            }
         }

         useFirst = false;
         break;
      }

      if(!useFirst) {
         for(int index = 0; index < contents.length; ++index) {
            // An empty copy decodes to the text "null", which isValid rejects, so the loop moves
            // on; if nothing is valid, sydid keeps the last copy's result.
            sydid = this.decodeSydid(contents[index], key);
            if(this.isValid(sydid)) {
               break;
            }
         }

         // Any invalid result left by the loop is null-free text that isEmpty accepts, so the
         // caller gets "" here rather than null.
         if(this.isEmpty(sydid)) {
            return "";
         }

         // Writing the found value to all three paths brings missing or differing copies back in
         // line.
         if(repair) {
            this.saveAll(sydid, key);
         }
      } else {
         // Reached only when every copy matched its neighbour, so the first stands for all.
         sydid = this.decodeSydid(contents[0], key);
      }

      LogUtils.log("temp", "old get sydid: " + sydid);
      return sydid;
   }

   private String encryptValue(String value, String key) {
      String encrypted = CryptoUtil.encrypt(value, key);
      return encrypted;
   }

   /**
    * Reverses only the last path segment, so "/a/files/abc" becomes "/a/files/cba"; with no slash,
    * lastIndexOf gives -1, nameStart is 0 and the whole path is reversed.
    */
   private String reverseFileName(String path) {
      int nameStart = path.lastIndexOf("/") + 1;
      String name = path.substring(nameStart);
      String reversed = (new StringBuffer(name)).reverse().toString();
      String result = path.substring(0, nameStart) + reversed;
      return result;
   }

   /**
    * Empty input skips decryption, and the concatenation turns a null result into the text "null",
    * so callers test with isValid or isEmpty instead of against null.
    */
   private String decodeSydid(String data, String key) {
      String decoded = null;
      if(!this.isEmpty(data)) {
         decoded = CryptoUtil.decrypt(data, key);
      }

      return "" + decoded;
   }

   private String getPrimaryKey() {
      return this.deviceInfo.deviceId;
   }

   /**
    * Uses a fixed key rather than a caller's one; empty input gives null.
    */
   private String decryptValue(String value) {
      String decrypted = null;
      if(!this.isEmpty(value)) {
         decrypted = CryptoUtil.decrypt(value, "htp");
      }

      return decrypted;
   }

   /**
    * Only a valid value is padded; others are written as they stand. Missing parent folders are
    * created, the file is overwritten, and any exception is dropped so one failing location does
    * not stop the others.
    */
   private void writeFile(String path, String value) {
      try {
         if(this.isValid(value)) {
            value = this.wrapValue(value);
         }

         File file = new File(path);
         File parent = file.getParentFile();
         if(!parent.exists()) {
            parent.mkdirs();
         }

         try (FileOutputStream stream = new FileOutputStream(file)) {
            byte[] bytes = value.getBytes();
            stream.write(bytes);
         }
      } catch (Exception e) {
         ;
      }
   }

   private String getSecondaryKey() {
      return this.deviceInfo.clientId;
   }

   /**
    * Unlike isEmpty, whitespace-only text counts as valid here; both reject the literal "null" in
    * any letter case.
    */
   private boolean isValid(String value) {
      return value != null && value.length() > 0 && !value.equalsIgnoreCase("null");
   }

   /**
    * The name is a hash of deviceId, clientId and a one-character tag, minus its first eight
    * characters; each location uses its own tag so names differ.
    */
   private String getPrimaryPath() {
      String name = CryptoUtil.hash(this.getPrimaryKey() + this.getSecondaryKey() + "1").substring(8);
      return this.context.getFilesDir().toString() + "/" + name;
   }

   private boolean isEmpty(String value) {
      return value == null || value.trim().length() == 0 || value.equalsIgnoreCase("null");
   }

   private String getSecondaryPath() {
      String name = CryptoUtil.hash(this.getPrimaryKey() + this.getSecondaryKey() + "s").substring(8);
      return this.context.getFilesDir().toString() + "/" + name;
   }

   // Surrounds the value with random padding; the leading digit tells the length of the trailing padding.
   private String wrapValue(String value) {
      // With digit 3, the result is '3', seven random characters, the value, seven more, then
      // seven further (3*2+1), making 22 characters plus the value's length.
      String padded = CryptoUtil.randomString(MAX_PREFIX_LENGTH) + value + CryptoUtil.randomString(MAX_SUFFIX_LENGTH);
      Random random = new Random(System.currentTimeMillis());
      int digit = random.nextInt(10);
      // 48 is the character code of '0', so digits 0 to 9 become '0' to '9'.
      char marker = (char)(48 + digit);
      return marker + padded + CryptoUtil.randomString(digit * 2 + 1);
   }

   private String getBackupDirPath() {
      String dirName = "." + SdkConstants.getSdkAppName();
      String dir = DeviceInfo.getExternalStorageDir().getAbsolutePath() + "/" + dirName + "/files/";
      File dirFile = new File(dir);
      if(!dirFile.exists()) {
         dirFile.mkdirs();
      }

      return dir + CryptoUtil.hash(this.getPrimaryKey() + this.getSecondaryKey() + "0").substring(8);
   }

   /**
    * Undoes wrapValue: for the digit-3 example, substring(1, length-7) drops the marker and
    * trailing pad, then seven characters come off each end, leaving the value. Text under fourteen
    * characters gives "".
    */
   private String unwrapValue(String data) {
      if(!this.isEmpty(data) && data.length() >= MAX_PREFIX_LENGTH + MAX_SUFFIX_LENGTH) {
         int digit = data.charAt(0) - 48;
         String inner = data.substring(1, data.length() - (digit * 2 + 1));
         return inner.substring(MAX_PREFIX_LENGTH, inner.length() - MAX_SUFFIX_LENGTH);
      }

      return "";
   }

   /**
    * Kept in a files folder under the shared public ringtones directory, created if absent.
    */
   private String getStoragePath() {
      String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES).getAbsolutePath()
            + "/files/";
      File dirFile = new File(dir);
      if(!dirFile.exists()) {
         dirFile.mkdirs();
      }

      return dir + CryptoUtil.hash(this.getPrimaryKey() + this.getSecondaryKey() + "l").substring(8);
   }

   /**
    * A missing or unreadable file gives ""; valid content is unwrapped, while whitespace-only or
    * "null" content is returned as read.
    */
   private String readFile(String path) {
      if(!(new File(path)).exists()) {
         return "";
      }

      try (FileInputStream stream = new FileInputStream(new File(path))) {
         byte[] buffer = new byte[stream.available()];
         stream.read(buffer);
         String content = "" + new String(buffer);
         return this.isValid(content) ? this.unwrapValue(content) : content;
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Only deleteAll uses this path; no read or write here targets it.
    */
   private String getOldPath() {
      String dirName = "." + SdkConstants.getSdkAppName();
      String dir = DeviceInfo.getExternalStorageDir().getAbsolutePath() + "/" + dirName + "/files/";
      File dirFile = new File(dir);
      if(!dirFile.exists()) {
         dirFile.mkdirs();
      }

      return dir + CryptoUtil.hash(this.getPrimaryKey() + this.getSecondaryKey() + "O").substring(8);
   }

   /**
    * Order matters: resolveSydid tries copies from the front, so the app-private file comes before
    * the two external ones.
    */
   private String[] getAllPaths() {
      String[] paths = new String[]{this.getSecondaryPath(), this.getBackupDirPath(), this.getStoragePath()};
      return paths;
   }

   // Same locations as getAllPaths, with the file names reversed.
   private String[] getReversedPaths() {
      String secondary = this.reverseFileName(this.getSecondaryPath());
      String backup = this.reverseFileName(this.getBackupDirPath());
      String storage = this.reverseFileName(this.getStoragePath());
      String[] paths = new String[]{secondary, backup, storage};
      return paths;
   }

   /**
    * Removes the three main copies, their reversed-name copies and the old-path file; the
    * primary-path file read by readStoredSydid is not touched.
    */
   public void deleteAll() {
      String[] paths = this.getAllPaths();
      for(String path : paths) {
         File file = new File(path);
         if(file.exists()) {
            file.delete();
         }
      }

      String[] reversedPaths = this.getReversedPaths();
      for(String path : reversedPaths) {
         File file = new File(path);
         if(file.exists()) {
            file.delete();
         }
      }

      File oldFile = new File(this.getOldPath());
      if(oldFile.exists()) {
         oldFile.delete();
      }
   }

   /**
    * Encrypts under a fixed key, unlike saveAll; a null value is stored as the text "null".
    */
   void saveReversed(String value) {
      String encrypted = CryptoUtil.encrypt("" + value, ".");
      String[] paths = this.getReversedPaths();

      for(String path : paths) {
         this.writeFile(path, encrypted);
      }

   }

   /**
    * Every location receives the same ciphertext, so a later getSydid finds the copies equal and
    * decodes only the first.
    */
   void saveAll(String value, String key) {
      String encrypted = this.encryptValue(value, key);
      String[] paths = this.getAllPaths();

      for(String path : paths) {
         this.writeFile(path, encrypted);
      }

   }

   /**
    * Returns the first reversed-name copy that decrypts to a valid value, rewriting all three with
    * it and fresh padding; null if none does.
    */
   String loadSydid() {
      String[] paths = this.getReversedPaths();

      for(int i = 0; i < paths.length; ++i) {
         String content = this.readFile(paths[i]);
         if(this.isValid(content)) {
            content = CryptoUtil.decrypt("" + content, ".");
         }

         if(this.isValid(content)) {
            this.saveReversed(content);
            return content;
         }
      }

      return null;
   }

   /**
    * Repair is on, so copies that disagree are overwritten with the resolved value.
    */
   protected String getSydid(String key) {
      return this.resolveSydid(key, true);
   }

   /**
    * Reads only the primary path under the fixed key; an invalid or missing file gives "", and
    * whitespace-only content gives null.
    */
   protected String readStoredSydid() {
      String content = this.readFile(this.getPrimaryPath());
      if(this.isValid(content)) {
         return this.decryptValue(content);
      }

      return "";
   }
}
