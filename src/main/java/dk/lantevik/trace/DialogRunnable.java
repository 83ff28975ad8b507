/*
 * Runs on the UI thread, posted by CrashHandler when a crash on another thread needs the
 * out-of-memory or reinstall screen. If showing that screen throws, the new error goes to the
 * handler that was the default before CrashHandler.
 */
package dk.lantevik.trace;

import android.util.Log;

final class DialogRunnable implements Runnable{
	
	private CrashHandler crashHandler;
	
	private boolean isOutOfMemory;
	
	private boolean isBadInstall;
	
	private Throwable throwable;
	
	private Thread t;
	
	DialogRunnable(CrashHandler crashHandler, boolean isOutOfMemory, boolean isBadInstall, Throwable throwable, Thread t){
		this.crashHandler = crashHandler;
		this.isOutOfMemory = isOutOfMemory;
		this.isBadInstall = isBadInstall;
		this.throwable = throwable;
		this.t = t;
	}

	public final void run() {
		try{
			// Out of memory wins when both flags are set, the same order CrashHandler uses.
			if(isOutOfMemory){
				CrashHandler.showOutOfMemoryScreen(crashHandler.activity);
			}
			else if(isBadInstall){
				CrashHandler.showReinstallScreen(crashHandler.activity);
			}
		}
		catch(Throwable e){
			Log.e("Brightloom", "Occurred showing error dialog" + ", for error: " + throwable, e);
			crashHandler.defaultHandler.uncaughtException(t, e);
		}
	}
	
}
