package app.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.licensing.ILicensingService;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

/**
 * Contacts the Market Application and determines if the user is entitled to run
 * this application. The LicenseCallback passed to
 * {@link #checkLicense(LicenseCallback)} will be notified of the result.
 */
public final class LicenseChecker implements ServiceConnection {

	private final Context context;
	private final ResultListener policy;
	private final String packageName;
	private final String packageVersion;

	/**
	 * The interface to the licensing service, null when not connected.
	 */
	private ILicensingService licensingService;

	/**
	 * A handler to post runnables to on the background thread.
	 */
	Handler handler;

	/**
	 * Requests sent to the licensing service that have not finished yet.
	 */
	final Set runningRequests = new HashSet();

	/**
	 * The decoded RSA public key.
	 */
	PublicKey publicKey;

	/**
	 * A queue of requests to service once we're bound to the ILicensingService.
	 */
	private final Queue pendingRequests = new LinkedList();
	/**
	 * Shared by all instances and supplies the nonce for every request.
	 */
	private static final SecureRandom secureRandom = new SecureRandom();

	/**
	 * The key is decoded first, so an invalid key throws IllegalArgumentException before the
	 * handler thread is started. That thread runs until terminate quits its looper.
	 */
	public LicenseChecker(Context context, ResultListener policy,
			String publicKey) {
		this.context = context;
		this.policy = policy;
		this.publicKey = decodePublicKey(publicKey);
		packageName = this.context.getPackageName();
		packageVersion = getVersionCode(context, packageName);

		// Start the background thread
		HandlerThread handlerThread = new HandlerThread("background thread");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}

	/**
	 * Generates a PublicKey instance from a string containing the
	 * Base64-encoded public key.
	 * 
	 * @throws IllegalArgumentException
	 *             if encodedPublicKey is invalid.
	 */
	private static PublicKey decodePublicKey(String encodedPublicKey) {
		try {
			byte[] decodedKey = Base64Decoder.decode(encodedPublicKey);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory
					.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (ResourceException e) {
			throw new IllegalArgumentException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Checks if the user should have access to the app. Binds the service if
	 * necessary.
	 * 
	 * @param callback
	 *            LicenseCallback for the result.
	 */
	public final synchronized void checkLicense(
			LicenseCallback callback) {
		// When the policy already allows access, the callback is answered at once and the service
		// is never contacted.
		if (this.policy.allowAccess(true)) {
			callback.allow();
		} else {
			LicenseRequest request = new LicenseRequest(
					this.policy, new LicenseStatus(), callback,
					LicenseChecker.secureRandom.nextInt(), packageName,
					packageVersion);
			// When not bound, the request waits in pendingRequests until onServiceConnected drains
			// it. If bindService returns false, the request goes straight to retry handling and is
			// not queued.
			if (licensingService == null) {
				try {
					Intent licensingIntent = new Intent(
							com.android.vending.licensing.ILicensingService.class
									.getName()).setPackage("com.android.vending");

					if (context.bindService(licensingIntent, this,
							Context.BIND_AUTO_CREATE)) {
						pendingRequests.offer(request);
					} else {
						handleRetry(request);
					}
				} catch (SecurityException e) {
					// Binding without the licensing permission throws SecurityException. The
					// request is then denied instead of queued.
					callback.deny(LicenseError.MISSING_PERMISSION);
				}
			} else {
				// When already bound, the request is queued and sent right away.
				pendingRequests.offer(request);
				drainQueue();
			}
		}
	}

	/**
	 * Sends the queued requests to the licensing service.
	 */
	private void drainQueue() {
		LicenseRequest request;
		// Callers hold this object's lock, so the queue does not change while it is drained.
		while ((request = (LicenseRequest) pendingRequests.poll()) != null) {
			try {
				licensingService.checkLicense(request.getNonce(),
						request.getPackageName(),
						new LicenseCheckCallback(this, request));
				// A request is tracked only after the call succeeds. A RemoteException sends it to
				// handleRetry instead.
				runningRequests.add(request);
			} catch (RemoteException e) {
				handleRetry(request);
			}
		}
	}

	/**
	 * Called when a check request has been finished. Unbinds once no request
	 * is running.
	 * 
	 * @param request
	 *            request that has been completed.
	 * @see #unbindIfIdle
	 */
	private synchronized void onRequestFinished(LicenseRequest request) {
		// Unbinds once the last running request finishes. A later checkLicense binds again.
		this.runningRequests.remove(request);
		if (this.runningRequests.isEmpty()) {
			unbindIfIdle();
		}
	}

	static void finishRequest(LicenseChecker checker, LicenseRequest request) {
		checker.onRequestFinished(request);
	}

	/**
	 * @see android.content.ServiceConnection#onServiceConnected(ComponentName,
	 *      IBinder)
	 */
	@Override
	public final synchronized void onServiceConnected(ComponentName name,
			IBinder service) {
		this.licensingService = ILicensingService.Stub.asInterface(service);
		drainQueue();
	}

	/**
	 * @see android.content.ServiceConnection#onServiceDisconnected(ComponentName)
	 */
	@Override
	public final synchronized void onServiceDisconnected(ComponentName name) {
		// Clearing the reference makes the next checkLicense call bind again instead of sending
		// directly.
		this.licensingService = null;
	}

	/**
	 * Handles retry logic for timeouts and errors.
	 * 
	 * @param request
	 *            request that should be retried.
	 */
	final synchronized void handleRetry(LicenseRequest request) {
		// The RETRY is recorded with the policy before it is asked again, so allowAccess(false)
		// takes that response into account.
		policy.processServerResponse(
				LicenseResponse.RETRY, null);
		if (this.policy.allowAccess(false)) {
			request.getCallback().allow();
		} else {
			// When access is still not allowed, the callback is told with retry set to true.
			request.getCallback().onResult(true);
		}
	}

	/**
	 * Unbinds service if necessary and removes reference to it so that a new
	 * service can be bound if necessary.
	 */
	private void unbindIfIdle() {
		if (licensingService != null) {
			try {
				context.unbindService(this);
			} catch (IllegalArgumentException e) {
				// Somehow we've already been unbound. This is a non-fatal
				// error.
			}
			// The reference is cleared even when unbinding threw.
			licensingService = null;
		}
	}

	/**
	 * Unbinds the service and stops the background thread.
	 */
	public final synchronized void terminate() {
		unbindIfIdle();
		// After the looper quits, runnables posted to handler are no longer run.
		this.handler.getLooper().quit();
	}

	/**
	 * Returns an empty string if the package is not found.
	 */
	private static String getVersionCode(Context context, String packageName) {
		String versionCode = "";
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, 0);
			versionCode = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) { return versionCode; }
		return versionCode;
	}
}
