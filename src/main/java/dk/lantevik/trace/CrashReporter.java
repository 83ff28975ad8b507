package dk.lantevik.trace;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import app.game.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Used to report stack traces of crashes to the server
 */
public final class CrashReporter {
	/**
	 * Cache of report file names. It is filled by getPendingReports and reset once those files
	 * are sent and deleted, so a later start lists the directory again.
	 */
	private static String[] pendingReports = null;
    /**
     * Activity must not be null
     */
    public static boolean sendPendingReports(Activity activity){
    	return initialize(activity.getApplicationContext(), activity);
    }
    
    /**
     * Context must not be null
     */
    public static boolean sendPendingReports(Context context){
    	return initialize(context, null);
    }
    
    /**
     * Fills CrashInfo with package and device details, counts stored reports, then starts a thread
     * that sends and deletes them and installs CrashHandler. Returns true when at least one report
     * was stored. Any exception is logged and gives false. A null activity means crashes are
     * handled without dialogs.
     */
    private static  boolean initialize(final Context context, Activity activity){
    	// CrashHandler compares a crashing thread with this one to decide whether a dialog must be
    	// posted to the activity's UI thread.
    	final Thread currentThread = Thread.currentThread();
        if(context == null) {
        	throw new IllegalArgumentException("context was null");
        }
        
        try {
            // Read version
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo =
                    pm.getPackageInfo(context.getPackageName(), 0);
                
                // Example: versionName "1.2" and versionCode 12 give "1.2(12)".
                CrashInfo.packageVersion =  packageInfo.versionName + "(" + 
                		packageInfo.versionCode + ")";
                CrashInfo.versionCode = "" + packageInfo.versionCode;
                CrashInfo.packageName = packageInfo.packageName;
                File f = context.getFilesDir();
                // If getFilesDir returns null, filesPath keeps its previous value. Report files
                // are read and written under it.
                if (f != null) {
                    CrashInfo.filesPath = f.getAbsolutePath();
                }
                CrashInfo.androidVersion = Build.VERSION.RELEASE;
                CrashInfo.manufacturer = DeviceInfo.getManufacturer();
                CrashInfo.phoneModel = Build.MODEL;
                CrashInfo.phoneProduct = Build.PRODUCT;
                
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            
            // Counted before the thread starts, because that thread deletes the files. If the
            // directory cannot be listed, list returns null, and the catch below turns this into
            // false without starting the thread.
            int count = getPendingReports().length;
            
            // Send pending reports and install the exception handler in a separate thread
            new HandlerInstallThread(activity, currentThread).start();
            
            return count > 0;
        }
        catch (Exception e)
        {
        	Log.e("Brightloom", "Failure initializing exception handler", e);
        }
        
        return false;
    }
    
    
    /**
     * Get a list of all stack traces stored on the device
     * @return names/paths of all stored stack traces
     */
    private static String[] getPendingReports() {
        String[] files;

        if(pendingReports != null){
        	files = pendingReports;
        }
        else{
	        File dir =  new File(CrashInfo.filesPath + "/");
	        // The mkdir result is ignored. An existing directory is just listed.
	        dir.mkdir();
	        // Try to create the files folder if it doesn't exist
	        files = dir.list(new StackTraceFilter());
	        pendingReports = files;
        }
        return files;
    }
    
    /**
     * 
     * Sends all stored stacktraces to the remote host and deletes them
     */
	public static synchronized void submitAndDeleteReports() {
    	// The finally block deletes every listed file even if sending fails, so each report is
    	// attempted at most once. The lock makes a second start wait, so it sends no file twice.
    	try {
    		String[] files = getPendingReports();
            
            // Send each report and delete it afterwards
            if (files != null && files.length > 0){
                for (int i = 0; i < files.length; i++) {
                    String filePath =  CrashInfo.filesPath + "/" + files[i];
                    files[i].split("-");
                    StringBuilder stacktrace = new StringBuilder();
                    BufferedReader buf = new BufferedReader(new FileReader(filePath));
                    String line = null;
                    String androidVersion = null;
                    String packageVersion = null;
                    String phoneModel = null;
                    String phoneManuf = null;
                    String phoneProduct = null;
                    String phoneGlRend = null;
                    String gameRender = null;
                    // Header lines are taken by position in the order writeStackTrace writes them.
                    // Everything after the seventh is the trace, and a shorter file leaves later
                    // fields null.
                    while((line = buf.readLine()) !=null){
                        if(androidVersion == null){
                            androidVersion = line;
                        }
                        else if(packageVersion == null){
                            packageVersion = line;
                        }
                        else if(phoneManuf == null){
                            phoneManuf = line;
                        }
                        else if(phoneModel == null){
                            phoneModel = line;
                        }
                        else if(phoneProduct == null){
                            phoneProduct = line;
                        }
                        else if(phoneGlRend == null){
                            phoneGlRend = line;
                        }
                        else if(gameRender == null){
                            gameRender = line;
                        }
                        else{
                            stacktrace.append(line).append(System.getProperty("line.separator"));
                        }
                    }
                    buf.close();

                    final DefaultHttpClient client = new DefaultHttpClient();
                    
                    final HttpPost post = new HttpPost(CrashInfo.reportUrl);
                    List <NameValuePair> nvps = new ArrayList <NameValuePair>();
                    
                    nvps.add(new BasicNameValuePair("package_name", CrashInfo.packageName));
                    nvps.add(new BasicNameValuePair("package_version", packageVersion));
                    nvps.add(new BasicNameValuePair("phone_manuf", phoneManuf));
                    nvps.add(new BasicNameValuePair("phone_model", phoneModel));
                    nvps.add(new BasicNameValuePair("phone_product", phoneProduct));
                    nvps.add(new BasicNameValuePair("phone_glrend", phoneGlRend));
                    nvps.add(new BasicNameValuePair("game_render", gameRender));
                    nvps.add(new BasicNameValuePair("android_version", androidVersion));
                    nvps.add(new BasicNameValuePair("stacktrace", stacktrace.toString()));
                    post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
                    // A failure on one file skips the remaining ones, but the finally block still
                    // deletes all of them.
                    client.execute(post);
                    client.getConnectionManager().shutdown();
                    
                }
            }
		} catch (Exception e) {
			Log.e("Brightloom", "Error occured handling exception", e);
		}
		finally {
			// Delete all traces
			try {
				// Uses the same cached list, so only the files found at startup are deleted.
				// Traces written later stay on disk for the next start.
				String[] files = getPendingReports();
	            for (int i = 0; i < files.length; i++) {
	                new File(CrashInfo.filesPath + "/" + files[i]).delete();
	            }
	            pendingReports = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        
    }
}
