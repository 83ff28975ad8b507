package dk.lantevik.trace;

/**
 * Exception that is thrown to signify that
 * we might have installation errors
 */
public final class TraceException extends RuntimeException {
	
	/**
	 * Constructor
	 */
	public TraceException(){
		super();
	}
	
	
	/**
	 * Overloaded Constructor
	 * @param message the message to display
	 * @param cause cause of exception
	 */
	public TraceException(String message, Throwable cause){
		// Wrapping keeps the cause. CrashHandler checks for out-of-memory before bad install, so
		// an OutOfMemoryError beneath a TraceException still shows the out-of-memory screen.
		super(message, cause);
	}
	
	/**
	 * Overloaded Constructor
	 * @param message the message to display
	 */
	public TraceException(String message){
		super(message);
	}
	
	/**
	 * Overloaded Constructor
	 * @param cause the cause of exception
	 */
	public TraceException(Throwable cause){
		super(cause);
	}
}
