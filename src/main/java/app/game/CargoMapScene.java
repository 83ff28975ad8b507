/*
 * Runs a cargo map scene. At start it stacks the HUD layers. Each frame it fires a wave defined by
 * the subclass once the scheduled time has passed, then advances the world by a scaled delta. It
 * answers landing events by claiming the target zone. Subclasses implement spawnWave and
 * onLandingResult, call scheduleNextWave to arm the next wave, and call spawnAlongPath to place an
 * aircraft on a route. onFrame and scheduleNextWave share nextWaveTime and waveReady, so each
 * scheduling call yields at most one wave.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsCargoMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;
import dk.lantevik.opengl.GlResourceManager;
import dk.lantevik.opengl.TextureLibrary;

public abstract class CargoMapScene extends BaseScene {
   private double nextWaveTime;
   private boolean waveReady = true;
   private final int duration;
   private float spawnInterval;


   public CargoMapScene(GreenFieldsCargoMap map) {
      super(map);
      this.duration = 4000;
      // spawnInterval scales both the wave delay in scheduleNextWave and the world step in
      // onFrame, so 2.0 runs this scene's clock at twice the frame time.
      this.spawnInterval = 2.0F;
   }

   @Override
   public final void onSceneStart(int width, int height, TextureLibrary textures, GlResourceManager resources) {
      super.onSceneStart(width, height, textures, resources);
      // The spawner is built here but not kept
      new WaveSpawner(this.settings, width, height);
      ObjectList hud = this.hud;
      hud.add(new ImageLayer(this, Integer.valueOf(ResourceIds.BACKGROUND), this.settings.getBackground(), -100, 0.0F, 0.0F, 1.0F, 1.0F));
      if(this.settings.getSeries() == MapSeries.CargoMap) {
         hud.add(new SpriteAnimator(this, this.settings));
      }

      hud.add(new RouteLayer(this, this.settings));
      hud.add(new SpriteRenderer(this, this.settings.getPlanes(), this.settings, 4000));
      hud.add(new GradientBackground(this, width, height, 0.16666667F, 0.16666667F));
   }

   protected final void scheduleNextWave(int delay) {
      // The delay is scaled like the world clock. For example, delay 500 at 2.0 schedules the wave
      // 1000 time units ahead of the current world time.
      this.nextWaveTime = this.world.time + delay * this.spawnInterval;
      this.waveReady = true;
   }

   @Override
   public final boolean onFrame(int delta, boolean paused) {
      // waveReady is cleared before spawnWave runs, so the wave fires once even though the time
      // test stays true on later frames until scheduleNextWave sets the flag again.
      if(this.world.time >= this.nextWaveTime && this.waveReady) {
         this.waveReady = false;
         this.spawnWave(this.world.width, this.world.height);
      }

      this.world.update(delta * this.spawnInterval);
      return true;
   }

   /**
    * Only LandingEvent events are acted on. TargetChosenEvent and PathEndEvent are accepted and
    * ignored, any other type throws, and the method always returns true.
    */
   @Override
   public final boolean handle(AbstractComponentBase event) {
      event.release();
      if(event instanceof LandingEvent) {
         LandingEvent entity = (LandingEvent)event;
         Shape zone = entity.target;
         Aircraft ball = entity.aircraft;
         // claim on the zone's shape decides the landing. On success the aircraft stops taking
         // collision checks and its lifetime ends 4000 time units from now. Setting active makes
         // GameWorld.update move it to the front slot on its next pass.
         boolean landed = zone.getShape().claim(ball.aircraftDef, ball.color);
         if(landed) {
            ball.collisionCheck = false;
            ball.enabled = false;
            ball.deadline = this.world.time;
            ball.lifetime = this.world.time + 4000.0D;
            ball.active = true;
         }

         this.onLandingResult(landed);
      } else if(!(event instanceof TargetChosenEvent) && !(event instanceof PathEndEvent)) {
         throw new IllegalArgumentException("" + String.valueOf(event.getClass()));
      }

      return true;
   }

   protected final void spawnAlongPath(PlaneSpawn type, int color, int[] xs, int[] ys) {
      int i = 1;
      Aircraft ball = this.world.spawnAircraft(type);
      ball.color = color;
      // teleport puts the aircraft at the first point, heading toward the second. So xs and ys
      // need at least two entries and the same length.
      ball.teleport(xs[0], ys[0], xs[1] - xs[0], ys[1] - ys[0]);
      FlightController behaviour = ball.behaviour;

      // Each later point, starting at index 1, is fed to the behaviour as a touch, which builds
      // the route in order.
      for(; i < xs.length; ++i) {
         behaviour.onTouch(this.world, xs[i], ys[i], false);
      }
   }

   /**
    * Called from onFrame with the world size each time a scheduled wave comes due.
    */
   protected abstract void spawnWave(int width, int height);

   /**
    * Called after every LandingEvent with whether the zone claim succeeded.
    */
   protected abstract void onLandingResult(boolean landed);
}
