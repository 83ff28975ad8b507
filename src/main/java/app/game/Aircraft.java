/*
 * Holds one aircraft's position, velocity and heading, and drives it each frame. reset prepares a
 * pooled instance from a definition, and launchFrom or teleport then places it. step hands the
 * motion to the FlightController, turns collision checks on once the aircraft is on screen, and
 * marks it for removal when its lifetime passes. The controller moves the aircraft through moveTo
 * and setPosition, and turnToward eases the heading toward the velocity angle. setVelocity scales
 * every direction it is given to speed, so speed has to be set before any direction.
 */
package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;
import dk.lantevik.aircontrolbeta.game.aircontrol.SpriteFrame;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

/**
 * One aircraft: its pose, velocity, behaviour, expiry and collision tests against the world's
 * other aircraft.
 */
public final class Aircraft
{
	/**
	 * 25 units per 320 of short side, e.g. short side 480 gives 37.5. Computed once, when the
	 * class loads.
	 */
	public static final float sizeScale = DisplayMetricsManager.getShortSide() * (25) / (320f);

	/**
	 * Five-entry position history. It is refilled with the current position on launch and
	 * teleport, so no trail leads from the old spot.
	 */
	private EffectRing positionHistory = new EffectRing(5);

	public boolean active;

	/**
	 * Distance per unit of frame time. reset sets it to the definition's minimum speed times
	 * 0.015, so 4 gives 0.06.
	 */
	public float speed;

	/**
	 * Copied from the definition's getSpeed. The flight controller uses 1.5 times this value,
	 * truncated, as the radius for reaching a pickup item.
	 */
	public float speedFactor;

	/**
	 * Whether this aircraft runs collision tests and can be hit by others. step turns it on at the
	 * first on-screen frame, and expiry turns it off.
	 */
	public boolean collisionCheck;

	public final Vector2f velocity = new Vector2f();

	/**
	 * Near-miss result of the latest collision pass. It is cleared before each pass so it never
	 * carries over from an earlier frame.
	 */
	public boolean collided;
	
	public boolean crashed;
	
	public final Vector2f position = new Vector2f();
	
	/**
	 * Bounding radius from the definition's getMaxSpeed, used by the screen tests and the
	 * collision pre-checks. radiusSquared caches its square.
	 */
	public float radius;
	
	public float radiusSquared;

	/**
	 * Pooled controller that moves this aircraft. clearBehaviour sets it to null, after which step
	 * throws.
	 */
	public FlightController behaviour;

	/**
	 * Set by step once the lifetime has passed; any later step call throws.
	 */
	public boolean toBeRemoved;
	
	/**
	 * While set, step skips the controller and the collision tests but still applies expiry and
	 * the NaN check.
	 */
	public boolean stopped;

	// Set until the aircraft is first on screen; collision checks start then
	public boolean notYetOnScreen;
	
	public boolean enabled;

	// World time after which the ball is removed, -1 for never
	public double lifetime;

	public double deadline;

	public PlaneSpawn aircraftDef;

	public int color;

	/**
	 * Heading in degrees. turnToward eases it toward the velocity angle and wraps it into (-180,
	 * 180].
	 */
	public float degrees;
	/**
	 * Direction of the last turn step, true for increasing degrees. turnToward snaps inside the
	 * tolerance only when this matches the side the heading is on.
	 */
	private boolean turnDirection;
	/**
	 * Turn speed: each turnToward call moves turnRate * dt * 0.04 degrees.
	 */
	public float turnRate;

	/**
	 * Highlight sprite made once per instance. reset keeps it, and clearBehaviour only moves its
	 * depth to Integer.MIN_VALUE.
	 */
	public final Sprite sprite;

	private boolean frozen;

	public final Vector2f lookAhead = new Vector2f();

	/**
	 * Taken from the scene in reset. The controller, the screen tests and checkCollisions all read
	 * it.
	 */
	public GameWorld world;

	public GameContext scene;

	public Aircraft()
	{
		this.sprite = new Sprite(null);
		this.sprite.image = RuntimeState.textures
				.findTexture(R.raw.effect_fg_planehighlight_320);
		this.sprite.centered = true;
		// Scale is 1 at a raw short side of 320; for example, 480 gives 1.5.
		this.sprite.scale = DisplayMetricsManager.getRawShortSide() / (320f);
		// Fills the history with the origin until the first launch or teleport.
		this.positionHistory.broadcast(Vector2f.ZERO);
	}

	/**
	 * Moves turnRate * dt * 0.04 degrees per call, e.g. rate 10 and dt 16 give 6.4. A step of 180
	 * or more jumps straight to the target.
	 */
	public void turnToward(float dt)
	{
		// The velocity direction is the heading to reach. Nothing turns while degrees already
		// equals it.
		float targetDegrees = velocity.angle();

		if (this.degrees != targetDegrees)
		{
			float increment = this.turnRate * dt * 0.04f;

			if (increment >= 180.0f)
			{
				this.setDegrees(targetDegrees);
				return;
			}
			
			// The snap window is the step size, capped at 2 degrees: a step of 0.5 gives ±0.5, and
			// a step of 6.4 gives ±2.
			float tolerance = Math.min(increment, 2f);
			
			// Close to the target heading
			if (Geometry.isAngleInRange(
					targetDegrees - tolerance,
					this.degrees,
					targetDegrees + tolerance))
			{
				// Snap to the target only when the last turn was heading towards it
				boolean belowTarget = Geometry.isAngleInRange(
						targetDegrees - tolerance,
						this.degrees,
						targetDegrees);
				// The heading snaps only when the last turn was toward the target. Otherwise it
				// stays unchanged on this call.
				if (this.turnDirection == belowTarget)
				{
					this.setDegrees(targetDegrees);
				}
			}
			else
			{
				// Turn the shorter way round towards the target
				// without overshooting it.
				if (Geometry.isAngleInRange(
						targetDegrees,
						this.degrees,
						targetDegrees + 180))
				{
					// Turns down, wraps into (-180, 180], then snaps to the target if the turn
					// passed it.
					this.turnDirection = false;
					// Example: degrees -178 with a step of 5 gives -183, which wraps to 177.
					this.setDegrees(this.degrees - increment);
					if (this.degrees <= -180.0f)
					{
						this.setDegrees(this.degrees + 360.0f);
					}

					if (!Geometry.isAngleInRange(
							targetDegrees,
							this.degrees,
							targetDegrees + 180))
					{
						this.setDegrees(targetDegrees);
					}
				}
				else
				{
					// Turns up, with the same wrap and overshoot snap as the downward branch.
					this.turnDirection = true;
					this.setDegrees(this.degrees + increment);
					if (this.degrees > 180.0f)
					{
						this.setDegrees(this.degrees - 360.0f);
					}
					if (Geometry.isAngleInRange(
							targetDegrees,
							this.degrees,
							targetDegrees + 180))
					{
						this.setDegrees(targetDegrees);
					}
				}
			}
		}
	}

	public void updateTurnRate()
	{
		// Half the scale that reset assigns.
		this.turnRate = this.aircraftDef.getScale() / 2.0f;
	}

	/**
	 * Resets this aircraft for the given scene and aircraft definition.
	 */
	public Aircraft reset(GameContext scene, PlaneSpawn ac)
	{
		// Null arguments throw. Speed becomes minSpeed * 0.015, and a non-finite result throws.
		// The ball starts inactive, with no collision checks, facing +x.
		if (scene == null)
			throw new IllegalArgumentException("g was null");

		if (ac == null)
			throw new IllegalArgumentException("ac was null");

		this.scene = scene;
		this.world = scene.getWorld();

		// Drops any controller from earlier use before a new one is obtained, so a reused instance
		// never holds two.
		this.clearBehaviour();
		this.turnRate = ac.getScale();
		this.speed = 0.015f;
		// create reads world.hwAccelerated and resets the controller, so world must be assigned
		// above first.
		this.behaviour = FlightController.create(this.world.pools, this);
		this.stopped = false;
		this.collisionCheck = false;
		// Collision checks stay off until step finds the aircraft on screen.
		this.notYetOnScreen = true;

		this.lifetime = -1;
		this.deadline = -1;
		this.enabled = true;
		this.toBeRemoved = false;
		this.aircraftDef = ac;

		this.radius = ac.getMaxSpeed();
		this.radiusSquared = this.radius * this.radius;
		this.speedFactor = ac.getSpeed();
		this.color = ac.getColorId();
		this.speed = ac.getMinSpeed() * 0.015f;

		if (Float.isInfinite(this.speed) || Float.isNaN(this.speed))
		{
			throw new IllegalStateException(this.speed + ", " + ac.getMinSpeed());
		}

		// The origin and the +x direction hold until launchFrom or teleport. setVelocity uses the
		// speed set just above, so these lines must stay in this order.
		this.position.zero();
		this.setVelocity(1, 0);

		// Faces along the new velocity at once, so no turn is left over from earlier use.
		this.setDegrees(this.velocity.angle());
		this.crashed = false;

		this.active = false;
		this.collided = false;

		return this;
	}

	public void stop()
	{
		this.stopped = true;
	}

	/**
	 * The position is recorded before the checks. A ball marked for removal or without a behaviour
	 * throws, so callers must drop expired balls first.
	 */
	public void step(float deltaTime)
	{
		// Record the current position in the position history.
		this.positionHistory.add(this.position);

		if (this.toBeRemoved)
		{
			throw new IllegalStateException("Aircraft is toBeRemoved when step was called");
		}

		if (this.behaviour == null)
		{
			throw new IllegalStateException("Aircraft has no behaviour but its not toBeRemoved");
		}

		if (this.behaviour != null
				&& !this.stopped)
		{
			// The controller moves and turns the aircraft for this frame before the screen test
			// below uses the new position.
			this.behaviour.updateAircraft(deltaTime);

			// isOffScreen turns false once some part group lies within the world. Collision checks
			// start then and stay on.
			if (this.notYetOnScreen && !this.isOffScreen())
			{
				this.notYetOnScreen = false;
				this.collisionCheck = true;
			}

			// Cleared on every moving frame, so an aircraft without collision checks never keeps
			// an old near miss.
			this.collided = false;
			if (this.collisionCheck)
			{
				this.checkCollisions();
			}
		}
		
		// A lifetime of -1 never expires. An expired ball loses its behaviour and collision checks
		// and is marked for removal. Stopped balls still expire.
		if (this.lifetime != -1 && this.lifetime < this.world.time)
		{
			// Releasing the controller here is what makes a later step throw, because behaviour is
			// null from now on.
			this.clearBehaviour();
			this.toBeRemoved = true;
			this.collisionCheck = false;
		}
		
		// Runs last, after the controller and the expiry, so a bad value from this frame is
		// reported together with its coordinates.
		if (Float.isNaN(this.position.x) || Float.isNaN(this.position.y) || Float.isNaN(this.degrees))
		{
			throw new IllegalStateException("Bad location: "
					+ this.position.x + ","
					+ this.position.y
					+ ", degrees=" + this.degrees);
		}
	}

	private void stopBehaviour()
	{
		// Expired aircraft have no controller, so only live ones get their predicted path
		// extended.
		if (!this.toBeRemoved)
		{
			this.behaviour.extendPath();
		}
	}

	public void predictPosition()
	{
		// Point 5000 velocity steps ahead of the current position.
		this.lookAhead.set(this.position).addScaled(5000f, this.velocity);
	}

	/**
	 * Aims at the world centre and starts back along that heading. Launching from the exact centre
	 * gives a zero vector, which throws and is wrapped with the coordinates. Along +x, radius 20
	 * and speed 0.03 put the start 20 + 5000 * 0.03 = 170 units behind (x, y).
	 */
	public void launchFrom(int x, int y)
	{
		try
		{
			int width = this.world.width;
			int height = this.world.height;

			// Head towards the centre of the world.
			int x1 = width / 2 - x;
			int y1 = height / 2 - y;
			// Aims from (x, y) at the centre. For example, (0, 100) in a 400 by 200 world gives
			// the direction (200, 0).
			this.setVelocity(x1, y1);

			float velocityMax = Math.max(Math.abs(this.velocity.x), Math.abs(this.velocity.y));

			// The largest component divided by speed: 1 along an axis and about 0.71 on a
			// diagonal.
			float velFactor = velocityMax / this.speed;

			// A diagonal heading stretches the radius; radius 20 at factor 0.71 gives about 28.
			float viewSize = this.radius / velFactor;

			// Dividing by velocityMax turns the distance into a count of velocity steps. The extra
			// 5000 steps match the look-ahead in predictPosition.
			float distanceFromLaunch = (viewSize) / velocityMax + 5000f;

			// Move the start back along the heading
			this.position.setXY(x, y).addScaled(-distanceFromLaunch, this.velocity);

			this.positionHistory.broadcast(this.position);

			// Faces the launch heading at once.
			this.setDegrees(this.velocity.angle());
		}
		catch (Throwable e)
		{
			throw new RuntimeException(
					"x=" + x
							+ ", y=" + y
							+ ", sx=" + this.world.width
							+ ", sy=" + this.world.height,
					e);
		}
	}

	// Places the ball at (x, y) with the given direction.
	public void teleport(int x, int y, int velocityX, int velocityY)
	{
		// The given direction is scaled to the current speed. A zero direction throws.
		this.position.setXY(x, y);
		this.setVelocity(velocityX, velocityY);
		this.positionHistory.broadcast(this.position);
	}

	/**
	 * Returns false when every part of one of the aircraft's part groups overlaps the area from 0 to screenRight horizontally and
	 * from screenTop to screenBottom vertically, true otherwise.
	 */
	private boolean isOutside(int screenTop, int screenRight, int screenBottom)
	{
		Vector2f loc = this.position;
		float x = loc.x;
		float y = loc.y;
		float bulbRadius = this.radius;

		// Quick check of the bounding circle first
		if (!(x + bulbRadius < 0) && !(x - bulbRadius >= screenRight) && !(y + bulbRadius < screenTop) && !(y - bulbRadius >= screenBottom))
		{
			// Converts degrees to radians (π/180) with the sign flipped.
			float degrees = -this.degrees * 0.017453292F;

			// One rotation serves every part of every group.
			float sin = (float) Math.sin(degrees);
			float cos = (float) Math.cos(degrees);

			// A definition has groups of parts. A group counts as inside only when none of its
			// parts lies fully outside the area.
			for (SpriteFrame[] frames : this.aircraftDef.getFrames())
			{
				boolean anyOutside = false;

				// Check whether any part of this group lies outside the area
				for (SpriteFrame part : frames)
				{
					float centerX = part.offsetX * cos + part.offsetY * sin + x;
					// Offsets are rotated by the sign-flipped heading, the same transform
					// checkCollisions uses.
					float centerY = part.offsetX * -sin + part.offsetY * cos + y;

					float frameRadius = part.radius;
					if (centerX + frameRadius < 0
							|| centerX - frameRadius >= screenRight
							|| centerY + frameRadius < screenTop
							|| centerY - frameRadius >= screenBottom)
					{
						anyOutside = true;
					}
				}

				// One group whose parts all overlap the area is enough to return false.
				if (!anyOutside)
				{
					return false;
				}
			}
		}

		// Also reached straight away when the bounding circle lies entirely outside, without any
		// part tests.
		return true;
	}

	public boolean isOffScreen()
	{
		return this.isOutside(0, this.world.width, this.world.height);
	}

	public boolean isHiddenByPanel(int widthLeft, int heightTop)
	{
		// True only when both tests are true: the world minus a right strip of widthLeft, and the
		// world minus a top strip of heightTop.
		return this.isOutside(0, this.world.width
				- widthLeft, this.world.height)
				&& this.isOutside(heightTop, this.world.width, this.world.height);
	}

	public void moveTo(Vector2f newPos, Vector2f oldPos)
	{
		// No-op when the position is unchanged. oldPos sets the velocity direction, so a zero
		// vector throws.
		if (!newPos.equals(this.position))
		{
			this.setPositionFrom(oldPos);
			this.position.set(newPos);
		}
	}

	public void setPosition(Vector2f pos)
	{
		this.position.set(pos);
	}

	public void setPositionFrom(Vector2f previousPos)
	{
		// Uses the vector's coordinates as a velocity direction, not as a position.
		this.setVelocity(previousPos.x, previousPos.y);
	}
	
	private void setVelocity(float velX, float velY)
	{
		// A zero vector has no direction to normalize to the speed.
		if (velX != 0 || velY != 0)
		{
			this.velocity.setXY(velX, velY).normalizeScaled(this.speed);
		}
		else
		{
			throw new IllegalArgumentException("Zero speed not allowed");
		}
	}

	/**
	 * Two stages per other ball. First, collided marks a near miss within radii + sizeScale; in
	 * cargo mode both paths need nodes at the same index within 16 + radii. Second, an exact part
	 * overlap is reported to the listener. Self and balls without collision checks are skipped.
	 */
	private void checkCollisions()
	{
		// The Aircraft[] (aircraft) on the world (map)
		Aircraft[] balls = this.world.aircraft;
		
		CollisionListener listener = this.scene.getCollisionListener();

		this.collided = false;

		// For each aircraft in the world
		int count = this.world.aircraftCount;
		// Only the first aircraftCount slots of the array are live.
		for (int idx = 0; idx < count; idx++)
		{
			Aircraft ball = balls[idx];
			// If this aircraft is this aircraft,
			// we cannot collide with ourselves.
			// Don't check collision with balls that have NOT entered the
			// playing area yet
			if (ball == this || !ball.collisionCheck)
			{
				continue;
			}
			
			// Squared distance between centres, compared with squared limits so that no square
			// root is needed.
			float distanceSquared = this.position.distanceSquared(ball.position);
			float radii = this.radius + ball.radius;

			// After the first near miss in a pass, later aircraft skip this stage but still get
			// the exact overlap test.
			if (!this.collided)
			{
				// For example, radii 40 plus sizeScale 37.5 give a limit of 77.5, which is 6006.25
				// squared.
				float maxCrashDistance = radii + Aircraft.sizeScale;

				// Close enough to count as a near collision
				if (distanceSquared < maxCrashDistance * maxCrashDistance)
				{
					if (this.world.cargoMode)
					{
						// For example, radii 40 give 56, which is 3136 squared.
						float maxTouchHitDistance = 16.0f + radii;

						float maxTouchHitDistanceSquared = maxTouchHitDistance * maxTouchHitDistance;

						// Extends both paths so their nodes can be compared index by index.
						this.stopBehaviour();
						ball.stopBehaviour();

						// Only indexes present in both predictions are compared.
						int minLength = Math.min(this.behaviour.getNodeCount(), ball.behaviour.getNodeCount());

						boolean crashHit = false;
						for (int i = 0; i < minLength; i++)
						{
							AirplaneState thisState = this.behaviour.getNode(i);
							AirplaneState otherState = ball.behaviour.getNode(i);

							crashHit = thisState.position.distanceSquared(otherState.position) <= maxTouchHitDistanceSquared;

							if (crashHit)
							{
								break;
							}
						}

						this.collided = crashHit;
					}
					else
					{
						this.collided = true;
					}
				}
			}

			// Only aircraft within the summed radii go on to the part-by-part test. The near-miss
			// stage above reaches further.
			if (distanceSquared > radii * radii)
			{
				continue;
			}

			// If they're in the same rough area, check to
			// see if any bits of them intersect.

			boolean intersects = false;

			SpriteFrame[][] sourceFrames = this.aircraftDef.getFrames();
			Vector2f sourcePoints = this.position;
			float sourceRotation = this.degrees;
			
			SpriteFrame[][] compareFrames = ball.aircraftDef.getFrames();
			Vector2f comparePoints = ball.position;
			float compareRotation = ball.degrees;

			// Rotate clockwise
			float sinSource = (float) Math.sin(-sourceRotation * 0.017453292F);
			// Each aircraft's parts are rotated by its own heading, with the same sign flip as
			// isOutside.
			float cosSource = (float) Math.cos(-sourceRotation * 0.017453292F);

			float sinCompare = (float) Math.sin(-compareRotation * 0.017453292F);
			float cosCompare = (float) Math.cos(-compareRotation * 0.017453292F);

			// The labelled break leaves all four loops at the first intersecting pair of groups.
			search:
			for (SpriteFrame[] sourceFrameArrays : sourceFrames)
			{
				for (SpriteFrame[] compareFrameArrays : compareFrames)
				{
					boolean sf1 = true;
					// Every part of the source group is paired with every part of the compare
					// group.
					for (SpriteFrame sourceFrame : sourceFrameArrays)
					{
						for (SpriteFrame compareFrame : compareFrameArrays)
						{
							float sourceOffsetX = (sourceFrame.offsetX * cosSource + sourceFrame.offsetY * sinSource) + sourcePoints.x;
							float sourceOffsetY = (sourceFrame.offsetX * -sinSource + sourceFrame.offsetY * cosSource) + sourcePoints.y;

							float compareOffsetX = (compareFrame.offsetX * cosCompare + compareFrame.offsetY * sinCompare) + comparePoints.x;
							float compareOffsetY = (compareFrame.offsetX * -sinCompare + compareFrame.offsetY * cosCompare) + comparePoints.y;

							float dx = compareOffsetX - sourceOffsetX;
							float dy = compareOffsetY - sourceOffsetY;

							float dr = sourceFrame.radius + compareFrame.radius;

							float dis = dx * dx + dy * dy;

							// The non-short-circuit & checks every pair. A group pair intersects
							// only when every frame pair overlaps.
							sf1 = sf1 & dis <= dr * dr;
						}
					}

					if (sf1)
					{
						intersects = true;
						break search;
					}
				}
			}

			// If these two planes intersect,
			// tell the listener that they collided.
			if (intersects)
			{
				// The listener receives this aircraft first and the other one second.
				listener.onCollision(this, ball);
			}
		}
	}

	public void clearBehaviour()
	{
		if (this.behaviour != null)
		{
			// Calling this again is harmless: the behaviour is null after the first call, and the
			// depth is set again.
			this.behaviour.release();
			this.behaviour = null;
		}
		if (this.sprite != null)
		{
			this.sprite.depth = Integer.MIN_VALUE;
		}
	}

	public String toString()
	{
		return "[x=" + this.position.x
				+ ",y=" + this.position.y
				+ ",color=" + this.color
				+ ", airCraftDef=" + this.aircraftDef
				+ ",]";
	}

	/**
	 * NaN or infinite values are reported and replaced by 0, so the heading stays finite without
	 * throwing.
	 */
	private void setDegrees(float degreesTarget)
	{
		if (Float.isNaN(degreesTarget))
		{
			CrashHandler.reportException(new IllegalStateException(
					"degreesbeing set to NaN, degreesTarget=" + degreesTarget));
			this.degrees = 0;
		}
		else if (Float.isInfinite(degreesTarget))
		{
			CrashHandler.reportException(new IllegalStateException(
					"degrees being set to infinite, degreesTarget=" + degreesTarget));
			this.degrees = 0;
		}
		else
		{
			this.degrees = degreesTarget;
		}
	}

	public void unfreeze()
	{
		this.frozen = false;
	}

	/**
	 * Only sets the flag read by isFrozen. step does not check it.
	 */
	public void freeze()
	{
		this.frozen = true;
	}

	public boolean isFrozen()
	{
		return this.frozen;
	}

}
