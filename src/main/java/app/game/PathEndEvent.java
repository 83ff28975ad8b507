/*
 * Event component naming an aircraft and a shape; create fills a pooled instance with both.
 */
package app.game;

public class PathEndEvent extends AbstractComponentBase {
	/**
	 * The aircraft the event concerns; create overwrites it each time an instance is reused.
	 */
	public Aircraft ball;

	/**
	 * Shape associated with the body.
	 */
	public Shape shape;

	public PathEndEvent(ObjectPools context) {
		super(context);
	}

	/**
	 * Takes a pooled instance from the manager instead of constructing one. Fails on a null
	 * manager or a null result.
	 */
	public static PathEndEvent create(ObjectPools context, Aircraft ball, Shape shape) {
		PathEndEvent event;
		try {
			if (context == null) {
				throw new IllegalStateException("om was null");
			} else {
				// The cast relies on the pool returning an instance of the class it is asked for.
				event = (PathEndEvent) context.obtain(PathEndEvent.class);
				if (event == null) {
					throw new IllegalStateException("no new object");
				} else {
					event.ball = ball;
					event.shape = shape;
					return event;
				}
			}
		} catch (NullPointerException e) {
			// Any null pointer failure inside is rethrown unchecked, keeping the cause.
			throw new RuntimeException("some inner stuff was null", e);
		}
	}
}
