package app.game;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;

public final class GameWorld extends GameObject {
   private int viewWidth;
   private int viewHeight;
   public Aircraft[] aircraft = new Aircraft[30];
   public PositionedItem[] spawnPoints = new PositionedItem[0];
   public BezierTarget[] landingZones = new BezierTarget[0];
   public int cargoSpawnCount = 0;
   public int landingZoneCount = 0;
   public double time = 0.0D;
   public int aircraftCount = 0;
   /**
    * Read once when the world is created. Later preference changes do not reach this world.
    */
   public final boolean hwAccelerated = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyHwAcceleration);
   public final ObjectPools pools;
   public final int width;
   public final int height;
   private final TouchDispatcher touchDispatcher;
   public final GameContext game;
   public final boolean cargoMode;


   /**
    * game and pools are required. The map supplies landing zones and spawn points, and its
    * scrollable flag sets cargoMode.
    */
   public GameWorld(GameContext game, ObjectPools pools, int width, int height, GameMap map) {
      if(game == null) {
         throw new IllegalArgumentException("g was null");
      }
      if(pools == null) {
         throw new IllegalArgumentException("om was null");
      }

      this.pools = pools;
      this.width = width;
      this.height = height;
      this.touchDispatcher = new TouchDispatcher(game, pools);
      this.game = game;
      this.landingZones = map.getRoutes();
      this.landingZoneCount = this.landingZones.length;
      this.spawnPoints = map.getEmitters();
      this.cargoSpawnCount = this.spawnPoints.length;
      this.cargoMode = map.isScrollable();
   }

   @Override
   public final void update() {}

   /**
    * Order matters: advance the clock, dispatch the touches, step every aircraft, remove finished
    * ones, then move active ones.
    */
   public final void update(float delta) {
      this.time += (double)delta;
      this.game.getRules().dispatchTo(this.touchDispatcher);

      for(int i = 0; i < this.aircraftCount; ++i) {
         this.aircraft[i].step(delta);
      }

      // Walks backward because swapToTop fills the freed slot from the end of the live range,
      // which a backward pass has already checked.
      for(int i = this.aircraftCount - 1; i >= 0; --i) {
         if(this.aircraft[i].toBeRemoved) {
            Aircraft ball = this.aircraft[i];
            ball.clearBehaviour();
            NativeUtil.swapToTop(this.aircraft, ball, --this.aircraftCount);
         }
      }

      // Each active aircraft is moved to the first slot, so it is drawn under the others, and its
      // flag cleared, so it is moved only once per update.
      for(int i = this.aircraftCount - 1; i >= 0; --i) {
         if(this.aircraft[i].active) {
            Aircraft ball = this.aircraft[i];
            NativeUtil.moveToFront(this.aircraft, ball, this.aircraftCount - 1);
            ball.active = false;
         }
      }
   }

   /**
    * Aircraft objects past aircraftCount are kept and reused. The array grows when full, and a new
    * Aircraft is made only for a never-used slot.
    */
   public final Aircraft spawnAircraft(PlaneSpawn type) {
      if(this.aircraftCount == this.aircraft.length) {
         this.aircraft = (Aircraft[])NativeUtil.grow(this.aircraft);
      }

      if(this.aircraft[this.aircraftCount] == null) {
         this.aircraft[this.aircraftCount] = new Aircraft();
      }

      return this.aircraft[this.aircraftCount++].reset(this.game, type);
   }

   /**
    * Only the behaviour is cleared. The Aircraft objects stay in the array for reuse.
    */
   public final void clearAircraft() {
      for(int i = 0; i < this.aircraftCount; ++i) {
         if(this.aircraft[i] != null) {
            this.aircraft[i].clearBehaviour();
         }
      }

      this.aircraftCount = 0;
   }

   public final void setViewSize(int viewWidth, int viewHeight) {
      this.viewWidth = viewWidth;
      this.viewHeight = viewHeight;
   }

   public final int getViewWidth() {
      return this.viewWidth;
   }

   public final int getViewHeight() {
      return this.viewHeight;
   }
}
