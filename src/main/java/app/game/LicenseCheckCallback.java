/*
 * Moves a license check result onto the owner's handler. The constructor posts a timeout task 10
 * seconds ahead. a posts its response code, data and signature to the same handler, and
 * cancelTimeout removes the pending timeout task.
 */
package app.game;

final class LicenseCheckCallback extends com.android.vending.licensing.e {
   final LicenseChecker owner;
   final LicenseRequest listener;
   Runnable timeoutTask;


   public LicenseCheckCallback(LicenseChecker owner, LicenseRequest listener) {
      super();
      this.owner = owner;
      this.listener = listener;
      this.timeoutTask = new RemoveTask(this);
      this.owner.handler.postDelayed(this.timeoutTask, 10000L);
   }

   @Override
   public final void a(int responseCode, String data, String signature) {
      this.owner.handler.post(new DispatchTask(this, responseCode, data, signature));
   }

   static void cancelTimeout(LicenseCheckCallback callback) {
      callback.owner.handler.removeCallbacks(callback.timeoutTask);
   }
}
