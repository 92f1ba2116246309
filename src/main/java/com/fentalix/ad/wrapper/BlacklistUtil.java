/*
 * Tracks, in a hidden external-storage file, which app ids have run on the device; each id is
 * appended with a trailing semicolon. A device counts as locally blacklisted only when the
 * override flag file is absent and the list has more than 10 semicolons, meaning at least 11 ids.
 */
package com.fentalix.ad.wrapper;

import android.os.Environment;

import java.io.File;

public final class BlacklistUtil {
   private static final String localListFlagPath = Environment.getExternalStorageDirectory() + "/.sys/.a/w";
   private static final String blacklistFilePath = Environment.getExternalStorageDirectory() + "/.sys/.a/.b";

   public static boolean isLocalBlacklisted() {
      return new File(localListFlagPath).exists() ? false : (new File(blacklistFilePath).exists() ? (AdUtils.countOccurrences(AdUtils.readFile(blacklistFilePath), ";") > 10) : false);
   }

   public static void recordAppId() {
      String ids = AdUtils.readFile(blacklistFilePath);
      // The check is a substring match on the whole file text.
      if (ids == null || !ids.contains(AppInfo.appId)) {
         AdUtils.writeFile(blacklistFilePath, String.valueOf(AppInfo.appId) + ";", true);
      }
   }
}
