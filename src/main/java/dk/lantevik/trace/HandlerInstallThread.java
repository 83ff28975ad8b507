/*
 * Runs off the calling thread. It first uploads and deletes the stored stack traces, then wraps
 * the current default uncaught exception handler in a CrashHandler, passing the activity (if any)
 * and the thread that started it.
 */
package dk.lantevik.trace;

import android.app.Activity;

final class HandlerInstallThread extends Thread{

	private Activity activity;
	
	private Thread thread;
	
	HandlerInstallThread(Activity activity, Thread thread){
		this.activity = activity;
		this.thread = thread;
	}

	@Override
	public final void run() {	
		
		// We now have the background thread, report any stack traces we may have accumulated
		CrashReporter.submitAndDeleteReports();
        
        Thread.UncaughtExceptionHandler newHandler;
		final UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		
        // Skips wrapping when a CrashHandler is already the default, so repeated starts do not
        // chain handlers.
        if (!(handler instanceof CrashHandler)) {
	        if (activity != null) {
	            newHandler = new CrashHandler(handler, activity, thread);
	        }
	        else {
	        	newHandler = new CrashHandler(handler, thread);
	        }
	        Thread.setDefaultUncaughtExceptionHandler(newHandler);
        }
	}
}
