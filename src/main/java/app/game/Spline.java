/*
 * Builds a path of quadratic Bezier segments from two parallel PointQueues and walks along it by
 * distance. Each segment uses two upper entries as its ends and the lower entry between them as
 * its control point. With addCurveTo the curve runs from midpoint to midpoint, using the path
 * points as controls. stepTo and stepSegment advance a cursor whose integer part is the segment
 * index, calling refineStep to find the curve parameter whose point lies the requested distance
 * from a start point. stepTo drops finished segments and stores the point it reached. stepAirplane
 * and stepAirplaneTo step only a copy of the cursor.
 */
package app.game;

import dk.lantevik.opengl.RuntimeState;

public class Spline {

	private static Vector2f sharedPoints = new Vector2f();

	/**
	 * Position reached by the last stepTo; it is the start point of the next stepTo and the
	 * restart point for reset.
	 */
	private Vector2f points = new Vector2f();
	private final MutablePoint cursor = new MutablePoint();
	protected final Vector2f endPoint = new Vector2f();
	
	/**
	 * x holds the parameter within the current segment; y holds the parameter gained per unit of
	 * distance, which refineStep uses to size its first guess.
	 */
	private MutablePoint stepper = new MutablePoint();
	protected final PointQueue upperTangents, lowerTangents;
	private final int capacity;

	public Spline(int capacity){
		this.upperTangents = new PointQueue(capacity);
		this.lowerTangents = new PointQueue(capacity);
		this.capacity = capacity;
	}

	/**
	 * Evaluates B(r) = (1-r)^2 a + 2r(1-r) b + r^2 c, writes the point to ret and returns its
	 * squared distance to (x,y); e.g. r 0.5 gives 0.25a + 0.5b + 0.25c.
	 */
	private static float quadraticPointDistSq(final float ax, final float ay, final float bx, final float by, final float cx, final float cy, float r, final float x, final float y, Vector2f ret){
			float b0 = (1 - r) * (1 - r);
			float b1 = 2 * r * (1 - r);
			float b2 = r * r;

			float px = b0 * ax + b1 * bx + b2 * cx;
			float py = b0 * ay + b1 * by + b2 * cy;
			ret.x = px; ret.y = py;
			return (py - y) * (py - y) + (px - x) * (px - x);
	}

	/**
	 * Writes B'(r) = 2(r-1)a + (2-4r)b + 2r c, the curve direction used as the heading.
	 */
	private static void quadraticDerivative(Vector2f a, Vector2f b, Vector2f c, float r, Vector2f ret){
		float ax = a.x, ay = a.y;
		float bx = b.x, by = b.y;
		float cx = c.x, cy = c.y;

		float b0 = 2 * r - 2;
		float b1 = 2 - 4 * r;
		float b2 = 2 * r;

		ret.x = ax * b0 + bx * b1 + cx * b2;
		ret.y = ay * b0 + by * b1 + cy * b2;
	}
	
	public final void stepTo(float distance, Vector2f ret, Vector2f nrm){
		// A third of the distance is passed to isWithinRange as the tolerance.
		float speed = distance / 3f;
		boolean done = false;
		while(true){
			int iseg = (int)cursor.x;
			float r;
			stepper.setFractionalPart(cursor);
			Vector2f a = upperTangents.getAt(iseg);
			Vector2f b = lowerTangents.getAt(iseg + 1);
			Vector2f c = upperTangents.getAt(iseg + 1);
			r = refineStep(a, b, c, distance, points, stepper, ret, speed);
			quadraticDerivative(a, b, c, stepper.x, nrm);
	
			onStep(stepper.x, ret);
			done = stepper.x == 1;
			// Finishing a segment removes its leading entries from both queues, so the path
			// shrinks as it is walked.
			if(done){ 
				lowerTangents.dropFirst();
				upperTangents.dropFirst();
			}
			cursor.offsetFrom(stepper, iseg);
			// keep stepping only once a whole segment has been consumed
			if(MathUtil.isWithinRange(distance, r, speed) || isDone() || !done) break;
		}
		// The point reached becomes the start point of the next stepTo.
		this.points.set(ret);
	}
	
	/** Called after each step; does nothing by default */
	protected void onStep(float at, Vector2f pos){
	}

	private float stepSegment(float distance, MutablePoint cursor, Vector2f startPoint, Vector2f newPoint, Vector2f startNorm, Vector2f endNorm){
		float speed = distance / 3f;
		float r = 0;
		int i = 0;
		while(true){
			int iseg = (int)cursor.x;
			stepper.setFractionalPart(cursor);
			if(iseg + 1 >= upperTangents.endIndex()){
				// past the last segment: continue straight along the last tangent
				int last = upperTangents.lastIndex();
				// Trailing duplicate entries are skipped so the end tangent comes from a segment
				// whose ends differ.
				for(; 
						last > upperTangents.start() && upperTangents.getAt(last).equals(upperTangents.getAt(last - 1));
						last -= 1
					){}
				if(last > upperTangents.start()){
					quadraticDerivative(upperTangents.getAt(last - 1), lowerTangents.getAt(last), upperTangents.getAt(last), 1, endNorm);
				}else{
					// With no distinct earlier point, the start heading is kept.
					endNorm.set(startNorm);
				}
				endNorm.normalize();
				newPoint.set(startPoint).addScaled(distance, endNorm);
				break;
			}
			
			Vector2f a = upperTangents.getAt(iseg);
			Vector2f b = upperTangents.getAt(iseg + 1);
			Vector2f c = lowerTangents.getAt(iseg + 1);

			i += 1;
			r = refineStep(a, c, b, distance, startPoint, stepper, newPoint, speed);			
			quadraticDerivative(a, c, b, stepper.x, endNorm);
			
			cursor.offsetFrom(stepper, iseg);
			
			if(i == 100) throw new IllegalStateException("Looks like infinite loop");
			if(MathUtil.isWithinRange(distance, r, speed)) break;
			// A parameter below 1 means the target lay inside this segment; only a finished
			// segment lets the loop go on to the next.
			if(stepper.x != 1) break;
		}
		return r;
	}

	/** Moves the stepper to the curve point at the given distance from startPoint and returns the distance reached */
	private static float refineStep(final Vector2f startSeg, final Vector2f midSeg, final Vector2f endSeg,	float distance, Vector2f startPoint, MutablePoint stepper, Vector2f result, float speed){
		final float speedSq = speed * speed, distanceSq = distance * distance;
		final float ax = startSeg.x, ay = startSeg.y; // control point 1
		final float bx = midSeg.x, by = midSeg.y;     // control point 2
		final float cx = endSeg.x, cy = endSeg.y;     // segment end
		final float x = startPoint.x, y = startPoint.y;
		float r = stepper.x;
		float dr;
		// reuse the speed of the previous step along the curve
		if(stepper.y > 0) dr = stepper.y * distance;
		else dr = 0.01f;

		// E.g. stepper.y 0.02 and distance 5 give dr 0.1, so the first guess is r + 0.1, capped at
		// 1.
		float rmax = r + dr;
		if(rmax > 1) rmax = 1;
		float grow = dr / 2f;
		float endDistSq = startPoint.distanceSquaredTo(cx, cy);
		// When the guess is near the segment end and that end is within reach or closer than the
		// distance, the step snaps to the end.
		if(rmax > 0.75f && (MathUtil.isWithinRange(distanceSq, endDistSq, speedSq) || endDistSq < distanceSq)){
			result.setXY(cx, cy);
			stepper.x = 1;
			return (float)Math.sqrt(endDistSq);
		}

		float draft;
		float rmin;
		// grow the step until the curve point is far enough away
		while(true){
			draft = quadraticPointDistSq(ax, ay, bx, by, cx, cy, rmax, x, y, result);
			rmin = r;
			r = rmax;
			if(draft < distanceSq && r < 1 && !MathUtil.isWithinRange(distanceSq, draft, speedSq)){
				rmax = r + grow;
				// Each increment doubles; e.g. dr 0.1 adds 0.05, then 0.1, then 0.2.
				grow *= 2;
				if(rmax < 1) continue;
				// Growing past 1 clamps the step to the segment end.
				result.setXY(cx, cy);
				rmin = r;
				r = 1;
				draft = endDistSq;
			}
			break;
		}

		if(draft > distanceSq){
			rmax = 1;
			int attempts = 0;
			// binary search between rmin and rmax
			while(attempts < 12 && !MathUtil.isWithinRange(distanceSq, draft, speedSq)){
				float mid;
				if(distanceSq > draft){
					mid = (r + rmax) / 2;
					rmin = r;
				}else{
					mid = (r + rmin) / 2;
					rmax = r;
				}
				draft = quadraticPointDistSq(ax, ay, bx, by, cx, cy, mid, x, y, result);
				attempts++;
				r = mid;
			}
		}
		// A result near the end that lies within tolerance of the end snaps to it.
		if(r > 0.75f && MathUtil.isWithinRange(distanceSq, endDistSq, speedSq)){
			result.setXY(cx, cy);
			stepper.x = 1;
			return (float)Math.sqrt(endDistSq);
		}
		// E.g. r moving from 0.3 to 0.5 over distance 4 stores 0.05 per unit distance.
		stepper.y = (r - stepper.x) / distance;
		stepper.x = r;
		return (float)Math.sqrt(draft);
	}

	public void reset(){
		// The last path point becomes the endPoint again before the last entries are dropped; with
		// one entry or none left, the path restarts at the current position.
		if(!lowerTangents.isEmpty()) endPoint.set(lowerTangents.peekLast());
		lowerTangents.dropLast();
		upperTangents.dropLast();
		if(lowerTangents.size() <= 1){
			beginAt(points.x, points.y);
		}
	}

	public void clear(){
		upperTangents.clear();
		lowerTangents.clear();
		cursor.x = 0;
		cursor.y = 0.1f;
	}
	
	public final int size() { return lowerTangents.start(); }	
	public final int getPointCount(){ return lowerTangents.lastIndex(); }	
	public final int getCapacity(){ return lowerTangents.size(); }	
	public final boolean isDone(){ return lowerTangents.size() <= 1; }	
	public final int getFreeSlots(){ return lowerTangents.remainingCapacity(); }

	public void beginAt(float x, float y){
		clear();
		lowerTangents.add(x, y);
		upperTangents.add(x, y);
		points.setXY(x, y);
		endPoint.setXY(x, y);
	}

	public void addCurveTo(Vector2f dest) {
		float x = dest.x;
		float y = dest.y;
		if(lowerTangents.remainingCapacity() == 0){
			throw new IllegalStateException("Capacity exceeded");
		}
		float startX = endPoint.x;
		float startY = endPoint.y;
		// The previous endpoint becomes a control point, and the midpoint to dest becomes a
		// segment end; e.g. endPoint (0,0) and dest (10,4) add (0,0) and (5,2), while (10,4) stays
		// in endPoint until the next call.
		lowerTangents.add(startX, startY);
		upperTangents.add((startX + x) / 2f, (startY + y) / 2f);
		endPoint.setXY(x, y);
	}
	
	/** Moves point i of the path to ret and updates the neighbouring midpoints */
	public void startSegment(int i, Vector2f ret){
		if(i == 0) throw new IllegalStateException("maybe not good - because then path is changed while stepping it");
		// The last point lives in endPoint rather than in the queues, so it is replaced by
		// dropping and re-adding it.
		if(i + 1 == lowerTangents.size()){
			reset();
			addCurveTo(ret);
		}else{
			Vector2f p1 = lowerTangents.getRelative(i);
			Vector2f p2 = lowerTangents.getRelative(i + 1);
			Vector2f p3;
			if(i + 2 == lowerTangents.size()){
				p3 = endPoint;
			}else{
				p3 = lowerTangents.getRelative(i + 2);
			}
			p2.set(ret);
			Vector2f m1 = upperTangents.getRelative(i);
			Vector2f m2 = upperTangents.getRelative(i + 1);
			// Both neighbouring midpoints are recomputed so each stays halfway between its path
			// points, as addCurveTo built them.
			m1.set(p1).scale(0.5f).addScaled(0.5f, p2);
			m2.set(p3).scale(0.5f).addScaled(0.5f, p2);
		}
	}

	public void addPoint(float x, float y){
		if(lowerTangents.remainingCapacity() == 0){
			throw new IllegalStateException("Capacity exceeded");
		}
		Vector2f last = upperTangents.peekLast();
		float startX = last.x;
		float startY = last.y;
		// Here lower receives the midpoint and upper the point itself, the reverse of addCurveTo.
		lowerTangents.add((startX + x) / 2f, (startY + y) / 2f);
		upperTangents.add(x, y);
		endPoint.setXY(x, y);
	}

	public final void addPoint(final Vector2f dest){ addPoint(dest.x, dest.y); }
	
	public final Vector2f getEndPoint(){ return endPoint; }
	
	public final Vector2f getLastPoint(){ return lowerTangents.peekLast(); }
	
	public final Vector2f pointAt(int i){
		// The last index maps to endPoint because that point is not queued yet; other indexes skip
		// entry 0, the start.
		if(i == lowerTangents.size() - 1) return endPoint;
		else return lowerTangents.getRelative(i + 1);
	}
	
	public final void release() {
		clear();
		RuntimeState.pools.release(this);
	}
	
	public final void stepAirplane(float distance, AirplaneState start, AirplaneState result) {
		// Steps a copy of the start route, so the spline's own cursor and queues stay as they are.
		result.route.set(start.route);
		stepSegment(
			distance, 
			result.route, 
			start.position, 
			result.position, 
			start.target,
			result.target
		);
	}
	
	public final void stepAirplaneTo(float distance, Vector2f start, Vector2f target, AirplaneState result) {
		// Starts from the spline's current cursor without moving it.
		result.route.set(cursor);
		stepSegment(
			distance, 
			result.route, 
			start, 
			result.position, 
			target,
			result.target
		);
	}
}
