/*
 * Static plane-geometry helpers for angles, arcs and distances between points and segments.
 * angleOf returns radians in (-PI, PI]; isAngleInRange works in degrees and isAngleInArc in units
 * chosen by the caller. The segment routines share one static Motion filled in by
 * lineIntersection, so each call overwrites the previous result. Most distance helpers return
 * squared values.
 */
package app.game;

public final class Geometry {

	private static Vector2f pathHelper = new Vector2f();
	/**
	 * Reused as the return value of every lineIntersection call, so its fields hold only until the
	 * next call.
	 */
	private static Motion intersectionHelper = new Motion();

	public static float angleOf(float p1x, float p1y, float p2x, float p2y){
		float xDiff = p2x - p1x;
		float yDiff = p2y - p1y;
		float length = (float)Math.sqrt(xDiff * xDiff + yDiff * yDiff);
		float ret;
		// Coincident points have no direction, so NaN is returned instead of an exception.
		if(length > 0){
			// acos yields [0, PI], and the sign of yDiff picks the lower half; e.g. (0,0) to
			// (0,-1) gives acos(0) = PI/2, negated to -PI/2.
			ret = (float)Math.acos(xDiff / length);
			if(ret >= 0 && ret <= 3.1415927f && !Float.isNaN(ret) && !Float.isInfinite(ret)){
				if(yDiff < 0){
					ret = -ret;
				}
			}else{
				throw new IllegalStateException("Computed angle was: " + ret + ", arguments were: " 
						+ p1x + "," + p1y + ";" + p2x + "," + p2y);
			}
		}else{
			ret = Float.NaN;
		}
		return ret;
	}
	
	public static float angleDiff(float baseX, float baseY, float ax, float ay){
		float angle1 = angleOf(0, 0, baseX, baseY);
		float diff = angleOf(0, 0, ax, ay) - angle1;
		// wrap the difference into (-PI, PI]
		if(diff > 3.1415927f){
			// Both angles lie in [-PI, PI], so diff lies in [-2PI, 2PI]; e.g. 3 - (-3) = 6 becomes
			// 6 - 2PI*ceil(0.457) = -0.283.
			diff = (float)(diff - 6.2831854820251465 * Math.ceil((diff - 3.1415927f) / 6.2831855f));
		}else if(diff <= -3.1415927f){
			// E.g. -6 gives round(0.955) = 1 and becomes 0.283; exactly -PI rounds 0.5 up and
			// becomes PI.
			diff += Math.round(-diff / 6.2831855f) * 6.2831855f;
		}
		return diff;
	}	

	public static boolean isAngleInRange(float floor, float angle, float ceil){
		boolean ret  = false;
		if(angle > 180.0f || angle < -180.0f){
			throw new IllegalArgumentException("angle must be between -180 and 180: angle was: " + angle
					+ ", floor=" + floor + ",ceil=" + ceil + ",unit=" + 180.0f);
		}
		// A floor below -180 or a ceil above 180 means the range wraps past ±180; e.g. floor -200,
		// ceil -150 accepts angles below -150 or at least 160.
		if (floor<-180.0f){
			if(angle<ceil || floor+360.0f<=angle) ret = true;
		}else if(ceil>180.0f){
			if(angle<ceil-360.0f || floor<=angle) ret = true;
		}else{
			if(floor<=angle && angle<ceil) ret = true;
		}
		return ret;
	}


	public static boolean isAngleInArc(float floor, float angle, float ceil, float HALF_TURNf){
		boolean ret  = false;
		if(!(0 <= angle && angle < HALF_TURNf))
			throw new IllegalArgumentException("angle must satisfy 0 <= angle < " + HALF_TURNf + ", angle was: " + angle);
		if(!(-HALF_TURNf < floor && floor < HALF_TURNf))
			throw new IllegalArgumentException("floor must satisfy " 
					+ -HALF_TURNf + " < floor < " + HALF_TURNf + ", floor was: " + floor);
		if(!(0 <= ceil && ceil < 2 * HALF_TURNf))
			throw new IllegalArgumentException("ceil must satisfy 0 <= ceil < " + 2 * HALF_TURNf 
					+ ", ceil was: " + ceil);		
		if(!(floor < ceil))
			throw new IllegalArgumentException("ceil and floor must satisfy floor < ceil" 
				+ ", floor was: " + floor + ", ceil was: " + ceil);
		if(!(ceil - floor < HALF_TURNf))
			throw new IllegalArgumentException("ceil and floor must satisfy ceil-floor<circumference"
					+ ", floor was: " + floor + ", ceil was: " + ceil + ", circumference was:" + HALF_TURNf);
		if(!(0 < HALF_TURNf))
			throw new IllegalArgumentException("circumference must be positive, circumference was: " + HALF_TURNf);
		// Same wrap rule with HALF_TURNf as the full turn; e.g. HALF_TURNf 360, floor -30, ceil 20
		// accepts angle < 20 or angle >= 330.
		if (floor<0){
			if(angle<ceil || floor + HALF_TURNf<=angle) ret = true;
		}else if(ceil>HALF_TURNf){
			if(angle<ceil-HALF_TURNf || floor<=angle) ret = true;
		}else{
			if(floor<=angle && angle<ceil) ret = true;
		}
		return ret;
	}


	public static float segmentDistSqInt(int p1x, int p1y, int p2x, int p2y, int px, int py){
		int dpx = px - p1x;
		int dpy = py - p1y;
		int sx = p2x - p1x;
		int sy = p2y - p1y;
		int len = sx*sx + sy*sy;
		// A zero-length segment collapses to p1, so the plain squared distance to p1 is returned.
		if(len == 0) return (dpx * dpx + dpy * dpy); 
		// t places the projection along the segment, 0 at p1 and 1 at p2; e.g. segment
		// (0,0)-(10,0) and point (4,3) give t 0.4, projection (4,0), result 9.
		float t = ((dpx * sx) + dpy * sy) / (float)len;
		float projX, projY;
		// clamp the projection to the segment
		if(t < 0) {
			projX = p1x;
			projY = p1y;
		} else if(t >= 1) {
			projX = p2x;
			projY = p2y;
		} else {
			projX = p1x + sx * t;
			projY = t * sy + p1y;
		}
		float ex = px - projX;
		float ey = py - projY;
		return (ey * ey + ex * ex);
	}

	public static float segmentDistSq(float p1x, float p1y, float p2x, float p2y, float px, float py){
		float dpx = px - p1x;
		float dpy = py - p1y;
		float sx = p2x - p1x;
		float sy = p2y - p1y;
		float len = sx*sx + sy*sy;
		if(len == 0) return (dpx * dpx + dpy * dpy); 
		float t = ((dpx * sx) + dpy * sy) / len;
		// clamp the projection to the segment
		if(t < 0) {
			// The p2 parameters are reused to hold the closest point; for t >= 1 they already hold
			// the segment end.
			p2x = p1x;
			p2y = p1y;
		} else if(t >= 1) {
			// closest point is the segment end
		} else {
			p2x = p1x + t * sx;
			p2y = p1y + t * sy;
		}
		px -= p2x; py -= p2y;
		return (px * px + py * py);
	}

	public static boolean isObtuseAt(float ax, float ay, float bx, float by, float cx, float cy){
		// A negative dot product of B->A and B->C means the angle at B is over 90 degrees.
		return (ax - bx) * (cx - bx) + (ay - by) * (cy - by) < 0;
	}

	private static Motion lineIntersection(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy){
		float x1 = bx - ax;
		float y1 = by - ay;
		float x2 = dx - cx;
		float y2 = dy - cy;
		// The cross product of the two directions; zero means the lines are parallel or collinear,
		// or a segment has zero length.
		float denominator = y1 * x2 - x1 * y2;
		Motion ret;
		if(denominator == 0){
			// Parallel case: distance is the smallest squared distance found from c and d to ab
			// and from a to cd.
			float a1 = Math.min(segmentDistSq(ax, ay, bx, by, cx, cy), segmentDistSq(ax, ay, bx, by, dx, dy));
			float a2 = segmentDistSq(cx, cy, dx, dy, ax, ay);
			a1 = Math.min(a2, a1);

			ret = intersectionHelper; 
			ret.parallel = true;
			ret.distance = a1;
		}else{
			float ox = ax - cx;
			float oy = ay - cy;
			ret = intersectionHelper;
			ret.parallel = false;
			// t gives the crossing point along ab (0 at a, 1 at b), and u gives it along cd (0 at
			// c, 1 at d).
			ret.t = (y2 * ox - x2 * oy) / denominator;
			ret.u = (y1 * ox - x1 * oy) / denominator;
		}
		return ret;
	}

	public static boolean segmentsIntersect(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy){
		boolean ret = true;
		Motion motion = lineIntersection( ax, ay, bx,  by,  cx,  cy,  dx,  dy);
		if(motion.parallel){
			// Parallel segments count as touching only when one of those endpoint distances is
			// zero.
			if(motion.distance != 0) ret = false;
		}else if(!(0 <= motion.t && motion.t <= 1)){
			ret = false;
		}
		return ret;
	}

	/**
	 * Returns a squared distance, and 0 when the segments cross.
	 */
	public static float segmentDistance(float ax, float ay, float bx, float by, float cx, float cy, float dx, float dy){
		Motion intersection = lineIntersection(ax, ay, bx, by, cx, cy, dx, dy);
		float ret;	
		if(intersection.parallel){
			ret = intersection.distance;
		}else{
			float t = intersection.t;
			float u = intersection.u;

			if(0 <= t && t <= 1 && 0 <= u && u <= 1) {
				ret = 0;
			} else {
				// The crossing lies within ab but beyond one end of cd, so the nearest point of cd
				// is that end: c when u < 0, otherwise d.
				if(0 <= t && t <= 1){
					if(u < 0){
						ret = segmentDistSq(ax, ay, bx, by, cx, cy);
					}else{
						ret = segmentDistSq(ax, ay, bx, by, dx, dy);
					}
				}else if(0 <= u && u <= 1){
					if(t < 0){
						ret = segmentDistSq(cx, cy, dx, dy, ax, ay);
					}else{
						ret = segmentDistSq(cx, cy, dx, dy, bx, by);
					}
				}else{
					// The crossing lies outside both segments, so the result takes the nearer of
					// the two candidate endpoints.
					float a1; 
					if(u < 0){
						a1 = segmentDistSq(ax, ay, bx, by, cx, cy);
					}else{
						a1 = segmentDistSq(ax, ay, bx, by, dx, dy);
					}
					float a2;	
					if(t < 0){
						a2 = segmentDistSq(cx, cy, dx, dy, ax, ay);
					}else{
						a2 = segmentDistSq(cx, cy, dx, dy, bx, by);
					}
					ret = Math.min(a1, a2);
				}
			}
		}
		return ret;
	}

	public static int squaredDistance(int p1x, int p1y, int p2x, int p2y){
		int dx = p1x - p2x;
		int dy = p1y - p2y;
		return dx*dx + dy*dy;
	}

	public static float distance(float p1x, float p1y, float p2x, float p2y){
		float dx = p1x - p2x;
		float dy = p1y - p2y;
		return (float)Math.sqrt(dx * dx + dy * dy);
	}

	
}
