/*
 * Decides when and which aircraft enter a GameWorld. Each update steps the world, then spawns once
 * the next spawn time has passed and spawning is not paused. The spawn is either a weighted random
 * type allowed in the current wave or a pending special aircraft. After waveSize regular spawns it
 * moves to the next wave, adds that wave's delay, and sets the next size, interval and delay, and
 * for cargo maps the number of colours in use. The GameMap tables drive the early waves, and later
 * waves extend them.
 */
package app.game;

import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.JitterPlane;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.aircontrolbeta.game.aircontrol.PlaneSpawn;
import dk.lantevik.highscore.HighscorePrefs;

public final class WaveSpawner {
   private boolean spawnPaused;
   private boolean pendingSpecial;
   private double nextSpawnTime = 0.0D;
   private int waveIndex = 0;
   private int spawnedInWave = 0;
   /**
    * Number of colours drawn from, starting at two. It rises as waves pass the entries of
    * cargoThresholds, which are indexed two lower.
    */
   private int cargoIndex = 2;
   private int spawnCount = 0;
   private boolean earlyGame = false;
   private PlaneSpawn pendingAircraft = null;
   private SpawnPicker spawnFactory = new SpawnPicker();
   private final GameMap level;
   private PlaneSpawn[] aircraftTypes;
   private final int[] waveSizes;
   private final int[] waveDelays;
   private final int[] spawnIntervals;
   private final int spawnIntervalStep;
   private final int delayStep;
   private int[] cargoIds;
   private final int laneWidth;
   private int waveSize;
   private int spawnInterval;
   private int spawnDelay;
   private int[] cargoThresholds;
   private int forcedWaveIndex;


   public WaveSpawner(GameMap level, int width, int height) {
      this.level = level;
      this.aircraftTypes = level.getPlanes();
      this.waveSizes = level.getWaveSizes();
      this.waveDelays = level.getWaveDelays();
      this.spawnIntervals = level.getSpawnIntervals();
      this.spawnIntervalStep = level.getSpawnIntervalStep();
      this.delayStep = level.getWaveDelayStep();
      this.cargoIds = level.getPaletteIds();
      // Lanes are an eighth of the height, so 480 gives 60.
      this.laneWidth = height / 8;
      this.waveSize = this.waveSizes[0];
      this.spawnInterval = this.spawnIntervals[0];
      this.spawnDelay = this.waveDelays[0];
      this.cargoThresholds = level.getExtraPaletteIds();
      // A best score on this map below 50 for cargo maps, or below 100 otherwise, marks an early
      // game, which lets holdAfterWave pause spawning between waves.
      int scoreLimit = level.getSeries() == MapSeries.CargoMap ? 50 : 100;
      if(HighscorePrefs.getGreatestScore(level.getNameHash()) < scoreLimit) {
         this.earlyGame = true;
      }

      if(level.getPrimaryPlane() != null) {
         this.pendingAircraft = level.getPrimaryPlane();
         // The primary plane's count is the wave at which it is first forced in. -1 means no
         // special aircraft is ever queued.
         this.forcedWaveIndex = this.pendingAircraft.getCount();
      } else {
         this.forcedWaveIndex = -1;
      }
   }

   public final void update(GameWorld world, float delta, int handledCount, boolean holdAfterWave) {
      world.update(delta);
      if(this.spawnPaused) {
         if(holdAfterWave) {
            // Resumes once unhandled spawns are no more than waveIndex + 2. For example, 9 spawned
            // and 6 handled in wave 1 gives 3 <= 3.
            if(this.spawnCount - handledCount <= this.waveIndex + 2) {
               this.spawnPaused = false;
            }
         } else {
            this.spawnPaused = false;
         }
      }

      // Compares against the world clock just advanced above.
      if(!this.spawnPaused && this.nextSpawnTime < world.time) {
         if(!this.pendingSpecial) {
            float totalFrequency = 0.0F;
            for(PlaneSpawn type : this.aircraftTypes) {
               // A type takes part only from wave getCount() onward.
               if(type.getCount() <= this.waveIndex) {
                  totalFrequency += type.getFrequency();
               }
            }

            // Weighted random pick among the types allowed in this wave
            float pick = totalFrequency * DeviceInfo.twister.nextFloat();
            float cumulative = 0.0F;
            PlaneSpawn chosen = null;
            for(PlaneSpawn type : this.aircraftTypes) {
               if(type.getCount() <= this.waveIndex) {
                  cumulative += type.getFrequency();
                  if(pick < cumulative) {
                     chosen = type;
                     break;
                  }
               }
            }

            // If no type is allowed yet, totalFrequency is zero and the loop picks nothing.
            if(chosen == null) {
               throw new IllegalStateException("Aircraft type not found, check that firstWaveToSpawn is set to zero for some air crafts");
            }

            this.spawnAircraft(world, chosen);
            this.nextSpawnTime = world.time + this.spawnInterval;
            ++this.spawnedInWave;
         } else {
            if(this.pendingAircraft instanceof JitterPlane) {
               SoundManager.playSound(SoundManager.zeppelinSoundId);
            } else {
               SoundManager.playSound(SoundManager.fastPlaneWarnSoundId);
            }

            this.spawnAircraft(world, this.pendingAircraft);
            this.pendingSpecial = false;
            // The special aircraft waits twice the interval and does not count toward the wave
            // size, since spawnedInWave is not increased.
            this.nextSpawnTime = world.time + this.spawnInterval * 2;
         }

         ++this.spawnCount;
         if(this.spawnedInWave == this.waveSize) {
            ++this.waveIndex;
            // Spawning is held only for early games, and only when the caller asks.
            this.spawnPaused = this.earlyGame && holdAfterWave;
            this.nextSpawnTime += (double)this.spawnDelay;
            this.spawnedInWave = 0;
            // Past the end of the tables, size repeats the last entry and the interval shrinks by
            // spawnIntervalStep down to 1. For example, interval 10 with step 3 goes 10, 7, 4, 1, 1.
            this.waveSize = this.waveIndex < this.waveSizes.length ? this.waveSizes[this.waveIndex] : this.waveSizes[this.waveSizes.length - 1];
            this.spawnInterval = this.waveIndex < this.spawnIntervals.length ? this.spawnIntervals[this.waveIndex] : Math.max(1, this.spawnInterval - this.spawnIntervalStep);
            // When the new wave reaches forcedWaveIndex, the special aircraft is queued for the
            // next spawn and the next forced wave moves on by randomCount.
            if(this.forcedWaveIndex == this.waveIndex) {
               this.pendingSpecial = true;
               this.forcedWaveIndex += this.pendingAircraft.randomCount();
            }

            // Past the table, the delay drops by delayStep each wave, down to zero.
            this.spawnDelay = this.waveIndex < this.waveDelays.length ? this.waveDelays[this.waveIndex] : Math.max(0, this.spawnDelay - this.delayStep);
            if(this.level.getSeries() == MapSeries.CargoMap) {
               // Each threshold passed adds one colour, up to the number of cargo ids.
               while(this.cargoIndex < this.cargoIds.length && this.waveIndex >= this.cargoThresholds[this.cargoIndex - 2]) {
                  ++this.cargoIndex;
               }
            }
         }
      }
   }

   private void spawnAircraft(GameWorld world, PlaneSpawn type) {
      Aircraft ball = this.spawnFactory.pickSpawn(type, world, this.laneWidth, 0.083333336F);
      if(this.level.getSeries() == MapSeries.CargoMap) {
         // Cargo maps give each aircraft a random colour index from 0 to cargoIndex - 1.
         ball.color = DeviceInfo.twister.nextInt(this.cargoIndex);
      }
   }
}
