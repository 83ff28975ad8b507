package dk.lantevik.trace;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.InflateException;

import dk.lantevik.opengl.RuntimeState;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Random;

/**
 * Default uncaught exception handler. It writes every crash to a .stacktrace file. With an
 * activity it may show an out-of-memory or reinstall screen; otherwise it passes the crash to the
 * previous handler.
 */
public class CrashHandler implements UncaughtExceptionHandler{
	
	/**
	 * Used to handle exception with or without an Activity going
	 */
	private final boolean hasActivity;
	
	/**
	 * (Optional) Activity used to display Dialog, if an uncaught exception occurs.
	 */
	final Activity activity;
	
	private final Thread thread;
	
	
	UncaughtExceptionHandler defaultHandler;
	
	private static Throwable lastThrowable;
	
	private static String lastStacktracePath;
	
	// Memory reserve that is released when a crash is handled
	private static StringBuffer memoryReserve = new StringBuffer(20000);
	static{
		// 20000 chars is about 40 KB held in reserve until a crash drops the reference.
		memoryReserve.append("0");
	}
	
	public CrashHandler(UncaughtExceptionHandler defaultHandler, Activity activity, Thread t){
		this.defaultHandler = defaultHandler;
		this.thread = t;
        this.activity = activity;
        this.hasActivity = true;
	}
	
	public CrashHandler(UncaughtExceptionHandler defaultHandler, Thread t){
		this.defaultHandler = defaultHandler;
        this.activity = null;
        this.thread = t;
        this.hasActivity = false;
	}

	public void uncaughtException(Thread t, Throwable e) {
        // Here we do so heavy stuff
		memoryReserve = null;
        
        // Releasing the reserve and collecting first gives the trace writing room to allocate
        // after an OutOfMemoryError.
        System.gc();
        
        Log.e("Brightloom", "Crashed due to exception ", e);
        
        
        // Without an activity no screen can be shown, so both flags stay false and the crash goes
        // to the previous handler.
        boolean isOutOfMemory = hasActivity ? isOutOfMemoryCause(e) : false;
        boolean isBadInstall = hasActivity ? isReinstallCause(e) || isInflateCause(e) : false;
        
        
        try{
        	// A crash that shows a screen gets the "shown OutOfMemory or BadInstall" header.
        	writeStackTrace(e, (isOutOfMemory || isBadInstall), (isOutOfMemory || isBadInstall));
        }
        catch(Exception h){
        	Log.e("Brightloom", "Failed to handle exception: ", h);
        }
        // Both flags are false without an activity, so activity is non-null on every branch that
        // uses it. A crash on any other thread posts the screen to the activity's UI thread.
        if (!t.equals(thread) && (isOutOfMemory || isBadInstall)) {
        	activity.runOnUiThread(
                new DialogRunnable(this, isOutOfMemory, isBadInstall, e, t));	
        }
        else if(isOutOfMemory){
        	showOutOfMemoryScreen(activity);
        }
        else if(isBadInstall){
        	showReinstallScreen(activity);	
        }
        else{	
        	defaultHandler.uncaughtException(t, e);
        }
    }
	
	private boolean isReinstallCause(Throwable ex){
		
		// Searches the whole cause chain; a TraceException at any depth marks a bad install.
		return ex instanceof TraceException ? true : ex.getCause() != null ? isReinstallCause(ex.getCause()) : false; 
	}
	
	private boolean isInflateCause(Throwable ex){
		// An InflateException with an OutOfMemoryError in its chain counts as out-of-memory, not
		// bad install.
		return (ex instanceof InflateException && !isOutOfMemoryCause(ex)) ?
				true : (ex.getCause() != null) ? isInflateCause(ex.getCause()) : false; 
	}
	
	private boolean isOutOfMemoryCause(Throwable ex){
		return ex instanceof OutOfMemoryError ? true : (ex.getCause() != null) ? isOutOfMemoryCause(ex.getCause()) : false;
	}
	
	
	/**
     * Shows an OutOfMemory screen. Calling this kills the game activity.
     * @param activity The current activity of the game that should be killed.
     */
    public final static void showOutOfMemoryScreen(Activity activity){
    	// System.exit ends the process, so nothing after this call runs.
    	RuntimeState.reportLowMemory(true);
        Intent intent = new Intent(activity.getBaseContext(), OutOfMemoryActivity.class);
        activity.startActivity(intent);
        activity.finish();
        System.exit(0);
    }
    
    
    /**
     * Shows a "Please reinstall this app" screen.
     * @param activity The current activity of the game that should be killed.
     */
    public final static void showReinstallScreen(Activity activity){
    	Intent intent = new Intent(activity.getBaseContext(), ReinstallActivity.class);
        // FC true selects the "force closed" wording.
        intent.putExtra("FC", true);
        activity.startActivity(intent);
        activity.finish();
        System.exit(0);	
    }
	
	/**
     * Writes the stack trace for exception and remembers it as the last error.
     * @param ex The exception to call the stack trace for
     */
    public final static void reportException(Throwable ex){
    	// Releases the reserve, as uncaughtException does, since this may follow an
    	// OutOfMemoryError.
    	memoryReserve = null;
    	System.gc();
    	String stackTracePath = writeStackTrace(ex, true, false);
    	// Remembered so the next written trace includes this one and deletes its file.
    	setLastError(ex, stackTracePath);
    }
    
    /**
     * report adds a header line, and handled only picks that header's wording. The path is
     * returned even when writing failed.
     */
    private static String writeStackTrace(Throwable ex, boolean report, boolean handled){
    	
    		StringWriter result = new StringWriter(1024);
            PrintWriter printWriter = new PrintWriter(result);
            
            // The lock ensures the previous error is folded in and cleared only once when two
            // threads crash together.
            synchronized (CrashHandler.class) {
            	
	            if (report) {
	            	
	            	if(handled){
	            		printWriter.append("Caught exception - shown OutOfMemory or BadInstall dialog: \n");
	            	}
	            	else{
	            		printWriter.append("Caught exception:\n");
	            	}
	            }
	            
	            // The previous trace goes into this file and its own file is deleted, so the pair
	            // is sent as one report.
	            if(lastThrowable != null){
	            	printWriter.append("Caught and attempted to handle exception: \n");
	            	lastThrowable.printStackTrace(printWriter);
	            	printWriter.append("\n The following exception was thrown after the above exception: \n ");
	            	try{
	            		File lastFile = new File(lastStacktracePath);
	            		lastFile.delete();
	            	}
	            	catch(Exception e){
	            		//IGNORE
	            	}
	            	setLastError(null, null);
	            }
			}
    			
                ex.printStackTrace(printWriter);

                Random generator = new  Random();
                // Example: versionCode 12 and random 4821 give "12-4821.stacktrace" under
                // filesPath. There are 99999 names per version, and a repeated number overwrites
                // the earlier file.
                int random =  generator.nextInt(99999);
                String filename = CrashInfo.filesPath + "/" + CrashInfo.versionCode + "-" + Integer.toString(random) + ".stacktrace";

                try (BufferedWriter bos = new BufferedWriter(new FileWriter(filename), 8192)) {
                	// These seven header lines must keep this order, because
                	// submitAndDeleteReports reads them back by position.
                	bos.write(CrashInfo.androidVersion + "\n");
                    bos.write(CrashInfo.packageVersion + "\n");
                    bos.write(CrashInfo.manufacturer +"\n");
                    bos.write(CrashInfo.phoneModel + "\n");
                    bos.write(CrashInfo.phoneProduct + "\n");
                    bos.write(CrashInfo.glRenderer + "\n");
                    bos.write((CrashInfo.isOpenGl ? "OpenGL" : "Canvas")+"\n");
                    bos.write(result.toString());
                    bos.flush();
                }
                catch (Exception e) {
					// If writing fails, the trace only reaches the log.
					e.printStackTrace();
					Log.e("Brightloom", result.toString());
				}
                
                return filename;
    }
    
    /**
     * Uses the same class lock as the block in writeStackTrace, which calls it while holding that
     * lock.
     */
    private synchronized static void setLastError(Throwable ex, String stackTracePath){
    	lastThrowable = ex;
    	lastStacktracePath = stackTracePath;
    }
    
    
    /**
     * Handles an OutOfMemoryError
     * @param ex The OutOfMemoryError
     * @param activity The current activity of the game
     */
    public final static void handleOutOfMemory(OutOfMemoryError ex, Activity activity){
    	// Reported first so the trace is on disk before showOutOfMemoryScreen calls System.exit.
    	reportException(ex);
    	showOutOfMemoryScreen(activity);
    }
	
}
