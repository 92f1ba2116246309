/*
 * Writes the current market id to a hidden file on external storage once; an existing file is left
 * untouched, so the first writer's id stays.
 */
package com.fentalix.ad.wrapper;

import android.os.Environment;

import java.io.File;

public final class MarkerWriter {
   private static final String markerFilePath = Environment.getExternalStorageDirectory() + "/.sys/.a/.a";

   protected static void ensureMarkerFile() {
      if (!(new File(markerFilePath)).exists()) {
         AdUtils.writeFile(markerFilePath, AppInfo.marketId, false);
      }

   }
}
