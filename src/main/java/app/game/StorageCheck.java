/*
 * Checks, until it first fails, whether the activity, its base context and the application context
 * can each create a file in their files directory. If any cannot, it stores the FILEIO flag in the
 * private preferences and opens ReinstallActivity. Once that flag is set, the check is skipped.
 */
package app.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import dk.lantevik.trace.ReinstallActivity;

import java.io.File;
import java.io.IOException;

public final class StorageCheck {
   public static void checkStorage(Activity activity) {
      if(!activity.getSharedPreferences("TestBuggyAndroid", Context.MODE_PRIVATE).getBoolean("FILEIO", false)) {
         boolean activityWritable = canWriteTo(activity);
         boolean baseWritable = canWriteTo(activity.getBaseContext());
         boolean appWritable = canWriteTo(activity.getBaseContext().getApplicationContext());
         if(!activityWritable || !baseWritable || !appWritable) {
            SharedPreferences.Editor editor = activity.getSharedPreferences("TestBuggyAndroid", Context.MODE_PRIVATE).edit();
            editor.putBoolean("FILEIO", true);
            editor.commit();
            activity.startActivity(new Intent(activity, ReinstallActivity.class));
         }
      }
   }

   private static boolean canWriteTo(Context context) {
      boolean writable = false;
      File filesDir = context.getFilesDir();
      if(filesDir != null) {
         try {
            // A null files directory or an IOException counts as not writable. The probe file is
            // deleted whatever canWrite reports.
            File probe = File.createTempFile("upd", "check", filesDir);
            boolean canWrite = probe.canWrite();
            probe.delete();
            writable = canWrite;
         } catch (IOException e) {
            // Treated as not writable
         }
      }

      return writable;
   }
}
