package app.game;

/**
 * Thread subclass that supports waiting for the thread to terminate.
 */
public abstract class CompletableThread extends Thread {
	/**
	 * Flag that indicates that the thread has terminated.
	 */
	private boolean done = false;

	/**
	 * Entry point of the thread.
	 */
	public abstract void execute();

	/**
	 * Sets the done flag and wakes up waiting callers.
	 */
	private synchronized void markDone() {
		done = true;
		notifyAll();
	}

	@Override
	public final void run() {
		// The finally block marks the thread done even when execute throws, so waiters are
		// released.
		try {
			execute();
		} finally {
			markDone();
		}
	}

	/**
	 * Waits for the thread to complete, if it hasn't already.
	 */
	public final synchronized void awaitDone() {
		// A thread that is not alive returns at once. Interrupts are swallowed, so the interrupt
		// status is lost.
		while (!done && isAlive()) {
			try {
				// Bounded wait so the liveness check is repeated.
				wait(500L);
			} catch (InterruptedException e) {
				// retry
			}
		}
	}
}
