/*
 * Runs one round of play on a GameMap. The constructor reads the effect and cloud preferences and
 * picks a capacity by map type. onSceneStart must run before onFrame or handle, because it builds
 * the world, the controllers, the two buttons, the ordered layer list, the pool of hint effects
 * and the palette filters they use. Each frame, onFrame advances the round until the countdown
 * reaches zero and its deadline passes, then fades out and submits the result once. handle reacts
 * to landing, selection, gesture, fast-forward and pause events by updating the taxi controller,
 * the highlights and the scene timer.
 */
package app.game;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.CarrierMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.GameMap;
import dk.lantevik.aircontrolbeta.game.aircontrol.MapSeries;
import dk.lantevik.highscore.HighscorePrefs;
import dk.lantevik.opengl.EasedTimer;
import dk.lantevik.opengl.GlResourceManager;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.SortableList;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TextureLibrary;

public final class GameScene
implements GameCallbacks, GameContext {
   private ContactHandler controls;
   private ItemList menu;
   private SortableList pool;
   private boolean cloudsEnabled;
   private boolean effectsEnabled;
   /**
    * Highest number of collision-checked, on-screen aircraft seen in any one frame while the
    * countdown is positive; it is sent with the result.
    */
   private int peakCount;
   /**
    * Sum of the frame deltas counted while the countdown is positive.
    */
   private long elapsedTime;
   private final TouchInput touchInput;
   private HighlightFlasher updater;
   private WaveSpawner hud;
   /**
    * Set by onPauseGame and onResumeGame and cleared by the next onFrame, which then starts the
    * matching fade.
    */
   private volatile boolean stateChanged;
   private FadeEffect timer;
   /**
    * Wall-clock time in milliseconds, set by decrementCountdown, before which the round cannot
    * end.
    */
   private long deadline;

   public GameWorld board;
   /**
    * Latches true when the result is submitted, so submission happens once; isPersistent reports
    * it.
    */
   private volatile boolean finished;
   private boolean fastForward;
   public GameMap map;
   private int highScore;
   private ObjectList layers;
   private AdWindowTimer ticker;
   private TaxiController taxiController;
   /**
    * Per aircraft type, how many tween or bracket recolorings selections have caused; capped at 10
    * in handle.
    */
   private int[] hitCounts;
   private volatile boolean paused;
   private volatile long pauseTime;

   private final ObjectPools stash;
   /**
    * Starts at 1; once decrementCountdown brings it to zero or below, scoring, touch input and
    * time counting stop.
    */
   private ValueCounter countdown;
   private ValueCounter points;
   /**
    * 2000 on a CarrierMap, otherwise 4000; handed to TaxiController and SpriteRenderer.
    */
   private final int capacity;
   /**
    * One multiply filter per palette entry, in the same order as map.getPaletteIds().
    */
   private ColorFilter[] colorFilters;

   public GameScene(GameMap map) {
      fastForward = false;
      touchInput = new TouchInput();
      stash = new ObjectPools();
      points = new ValueCounter();
      countdown = new ValueCounter(1);
      elapsedTime = 0L;
      effectsEnabled = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyEffects);
      cloudsEnabled = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyClouds);
      pool = new SortableList(10);
      this.map = map;
      if(map instanceof CarrierMap) {
         capacity = 2000;
      } else {
         capacity = 4000;
      }
   }

   @Override
   public final void onSceneStart(int viewportWidth, int viewportHeight, TextureLibrary textures, GlResourceManager textFactory) {
      // Replaces the shared scene timer that onFrame reads for the scaled delta and a
      // FastForwardEvent eases.
      RuntimeState.sceneTimer = new EasedTimer();
      map.prepare(viewportWidth, viewportHeight, textures);
      RuntimeState.touchListener = touchInput;
      RuntimeState.showFps = PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyShowFPS);
      // Indexed by aircraftDef.visible in handle, so every type index must be below the
      // number of planes on the map.
      hitCounts = new int[map.getPlanes().length];
      layers = new ObjectList();
      // The pool only holds hint effects added below, so clearing it keeps a second start from
      // adding every effect twice.
      pool.clear();
      hud = new WaveSpawner(map, viewportWidth, viewportHeight);
      controls = new ContactHandler(this);
      board = new GameWorld(this, stash, viewportWidth, viewportHeight, map);
      taxiController = new TaxiController(this, board, capacity);
      menu = new ItemList();
      FastForwardButton fastForwardButton = new FastForwardButton(this, viewportHeight);
      menu.add(fastForwardButton);
      menu.add(new PauseButton(this, viewportWidth, viewportHeight));
      // Score is reset here rather than in the constructor, so each start begins at zero.
      points.setValue(0);
      highScore = HighscorePrefs.getGreatestScore(map.getNameHash());
      if(PreferencesHolder.getDefaultPrefs().getBoolean(R.string.prefKeyStartFastForward)) {
         fastForwardButton.startPlaying();
      }

      // Layers are added in the order of the calls below, starting with the map background.
      layers.add(new ImageLayer(this, Integer.valueOf(ResourceIds.BACKGROUND), map.getBackground(), -100, 0.0F, 0.0F, 1.0F, 1.0F));
      float wrapScale = 1.0F;
      // On wrapped maps every highlight and bracket scale below is halved. Example: height 480
      // gives highlights 480*0.5/480 = 0.5 and brackets 480*0.5/320 = 0.75.
      if(map.wrapped) {
         wrapScale = 0.5F;
      }

      Texture highlightTexture1;
      Texture highlightTexture2;
      BezierTarget[] tweens;
      PositionedItem[] emitters;
      int i1;
      // Highlight sprites exist only with effects on; they go into the pool, so hideHints hides
      // them too.
      if(effectsEnabled) {
         highlightTexture1 = RuntimeState.textures.findTexture(R.raw.effect_fg_helipadhighlight_320);
         highlightTexture2 = RuntimeState.textures.findTexture(R.raw.effect_fg_runwayhighlight_320);
         tweens = map.getRoutes();

         for(i1 = 0; i1 < tweens.length; ++i1) {
            pool.add(tweens[i1].createSprite(highlightTexture2, ((float)viewportHeight * wrapScale) / 480.0F));
         }

         emitters = map.getEmitters();

         for(i1 = 0; i1 < emitters.length; ++i1) {
            PositionedItem emitter = emitters[i1];
            float scaleFactor = ((float)viewportHeight * wrapScale) / 480.0F;
            // the highlight sprite is created once and reused
            if(emitter.sprite == null) {
               emitter.sprite = new Sprite(null);
               emitter.sprite.setFrame(highlightTexture1, emitter.x, emitter.y, true);
               emitter.sprite.scale = scaleFactor;
            }
            // A sprite reused from an earlier start is still added, which is correct because the
            // pool was cleared above.
            pool.add(emitter.sprite);
         }
      }

      // Route tweens and emitter brackets are added whatever the effect setting; these are what
      // handle recolors on selection.
      tweens = map.getRoutes();

      for(i1 = 0; i1 < tweens.length; ++i1) {
         BezierTarget tween = tweens[i1];
         pool.add(tween.createTween(((float)viewportHeight * wrapScale) / 320.0F));
      }

      emitters = map.getEmitters();

      for(i1 = 0; i1 < emitters.length; ++i1) {
         PositionedItem emitter = emitters[i1];
         float scaleFactor = ((float)viewportHeight * wrapScale) / 320.0F;
         // Brackets are cached on the emitter the same way as the highlight sprite.
         if(emitter.brackets == null) {
            emitter.brackets = new SelectionBrackets(emitter, scaleFactor);
         }
         pool.add(emitter.brackets);
      }

      if(GameResources.isDevBuild) {
         layers.add(new RunwayOverlay(this, map));
      }

      layers.add(new SpriteUpdater(this));
      if(map.getSeries() == MapSeries.CargoMap) {
         layers.add(new SpriteAnimator(this, map));
      }

      layers.add(new HudLayout(this));
      layers.add(new WarningRenderer(this));
      updater = new HighlightFlasher(this);
      layers.add(updater);
      layers.add(new RouteLayer(this, map));
      layers.add(new SpriteRenderer(this, map.getPlanes(), map, capacity));
      Texture cloudTexture;
      // The two clouds hang over opposite corners: the first has two thirds of its width inside
      // the right edge and one third above the top; the second has two thirds of its height inside
      // the bottom edge and one third left of the left edge.
      if(cloudsEnabled && map.isCropped()) {
         cloudTexture = RuntimeState.textures.findTexture(R.raw.effect_bg_cloud1_480);
         Texture cloudTexture2 = RuntimeState.textures.findTexture(R.raw.effect_bg_cloud2_480);
         float cloudScale = (float)viewportHeight / 320.0F;
         layers.add(new ImageLayer(this, Integer.valueOf(ResourceIds.CLOUDS), cloudTexture, 30, (float)viewportWidth - ((float)cloudTexture.width * cloudScale) * 2.0F / 3.0F, -((float)cloudTexture.height * cloudScale) / 3.0F, cloudScale, 0.7F));
         layers.add(new ImageLayer(this, Integer.valueOf(ResourceIds.CLOUDS), cloudTexture2, 30, -((float)cloudTexture2.width * cloudScale) / 3.0F, (float)viewportHeight - ((float)cloudTexture2.height * cloudScale) * 2.0F / 3.0F, cloudScale, 0.7F));
      }

      layers.add(new ButtonRenderer(this));
      // This fade covers the whole viewport; its isFinished gates both the world update and the
      // end of the scene in onFrame.
      timer = new FadeEffect(this, 0.0F, 0.0F, (float)viewportWidth, (float)viewportHeight, 1000, true);
      layers.add(timer);
      layers.add(new HudDrawer(this));
      if(GameResources.isDevBuild) {
         layers.add(new MarkerDrawer(this, false));
      }

      // Advanced with the raw frame delta in onFrame while play runs.
      ticker = new AdWindowTimer(board);
      int[] colors = map.getPaletteIds();
      colorFilters = new ColorFilter[colors.length];

      for(int counter = 0; counter < colors.length; ++counter) {
         colorFilters[counter] = new PorterDuffColorFilter(colors[counter], PorterDuff.Mode.MULTIPLY);
      }

   }

   @Override
   public final void onSceneEnd() {
      board.clearAircraft();
   }

   @Override
   public final boolean onFrame(int delta, boolean suspended) {
      boolean running = true;
      // Resuming starts a fade-out from the recorded pauseTime, pausing starts a fade-in.
      if(stateChanged) {
         stateChanged = false;
         if(!paused) {
            timer.startFadeOutAt(pauseTime);
         } else {
            timer.startFadeIn();
         }
      }

      // Round over: countdown exhausted and deadline reached.
      if(countdown.getValue() <= 0 && System.currentTimeMillis() >= deadline) {
         // The strict > plus !finished makes the submit run once and only after the deadline;
         // until then frames fall through to the fade check below.
         if(!finished && countdown.getValue() <= 0 && System.currentTimeMillis() > deadline) {
            finished = true;
            timer.startFadeOut();
            RuntimeState.uiPoster.submitResult(new ValueCounter(points), peakCount, elapsedTime, map.getDisplayName(), "" + FrameTimer.getUpdateRate());
            // The menu is marked inactive so the buttons stop with the round.
            menu.active = false;
         }
      } else if(!suspended && (timer.isFinished() || points.getValue() == 0)) {
         ticker.advance(delta);
         if(countdown.getValue() > 0) {
            Aircraft[] aircraft = board.aircraft;
            int totalCount = 0;

            for(int index = 0; index < board.aircraftCount; ++index) {
               // Counts collision-checked aircraft that are on screen; peakCount keeps
               // the highest such count seen.
               if(aircraft[index].collisionCheck && !aircraft[index].isOffScreen()) {
                  ++totalCount;
               }
            }

            peakCount = Math.max(peakCount, totalCount);
            elapsedTime += delta;
         }

         // The scene timer takes the raw delta, and the spawner gets the scaled delta, which is
         // doubled while fast-forward is eased in.
         RuntimeState.sceneTimer.update(delta);
         hud.update(board, RuntimeState.sceneTimer.getScaledDelta(), points.getValue(), !fastForward);
         return running;
      }

      // After the round ends, this keeps returning true until the fade-out finishes, then false to
      // end the scene.
      if(timer.isFinished()) {
         running = false;
      }

      return running;
   }

   @Override
   public final void onResumeGame() {
      // With debug enabled no fade is triggered on resume.
      stateChanged = !AirControlActivity.debugEnabled;
      paused = false;
      pauseTime = System.currentTimeMillis();
   }

   @Override
   public final void onPauseGame() {
      // Touch state is cleared when pausing, before the fade-in starts on the next frame.
      touchInput.reset();
      stateChanged = true;
      paused = true;
   }

   @Override
   public final TouchListener getRules() {
      TouchListener listener;
      // Once the countdown is used up, touches go to PassThroughInput instead of the game input.
      if(countdown.getValue() > 0) {
         listener = touchInput;
      } else {
         listener = PassThroughInput.INSTANCE;
      }

      return listener;
   }

   @Override
   public final CollisionListener getCollisionListener() {
      return controls;
   }

   public final void addPoint() {
      // Points stop counting once the countdown reaches zero.
      if(countdown.getValue() > 0) {
         points.increment();
      }

   }

   public final int getPoints() {
      return points.getValue();
   }

   public final int getHighScore() {
      return highScore;
   }

   /**
    * Every call pushes the deadline forward from now, and onFrame ends the game only after the
    * countdown is at or below zero and this deadline has passed.
    */
   public final void decrementCountdown() {
      int delay = 500;
      countdown.decrement();
      // wait longer before ending when the score is close to the best one
      if(HighscorePrefs.getGreatestScore(map.getNameHash()) - 100 < points.getValue()) {
         delay = 4000;
      }

      long now = System.currentTimeMillis();
      deadline = (long)delay + now;
   }

   @Override
   public final boolean isPersistent() {
      return finished;
   }

   @Override
   public final ObjectList getEngine() {
      return layers;
   }

   @Override
   public final boolean handle(AbstractComponentBase event) {
      // The instanceof checks are independent ifs, not else branches, so each matching block runs.
      if(event instanceof LandingEvent) {
         LandingEvent entity = (LandingEvent)event;
         Shape target = entity.target;
         Aircraft aircraft = entity.aircraft;
         // When the target refuses the claim, handle returns false at once, skipping the later
         // checks and the release at the end.
         if(!target.getShape().claim(aircraft.aircraftDef, aircraft.color)) {
            return false;
         }

         taxiController.onLanded(aircraft, target, countdown.getValue(), points.getValue());
      }

      if(event instanceof PathEndEvent) {
         PathEndEvent spriteEvent = (PathEndEvent)event;
         taxiController.onPathEnd(spriteEvent.ball, spriteEvent.shape);
      }

      if(event instanceof TargetChosenEvent) {
         TargetChosenEvent actor = (TargetChosenEvent)event;
         SoundManager.playSound(SoundManager.runwaySoundId);
         Shape model = actor.model;
         if(effectsEnabled) {
            if(model instanceof BezierTarget) {
               ((BezierTarget)model).resetSprite();
            } else if(model instanceof PositionedItem) {
               PositionedItem item = (PositionedItem)model;
               item.sprite.repeatCount = -1;
               item.sprite.restart();
            }

            // Here the hints are hidden only with effects on, whereas a GestureEndEvent hides them
            // always.
            hideHints();
         }
      }

      if(event instanceof AircraftSelectedEvent) {
         Aircraft ball = ((AircraftSelectedEvent)event).ball;
         // The aircraft's color index picks the highlight color from the palette, and its visible
         // field picks the hitCounts slot.
         int color = map.getPaletteIds()[ball.color];
         int type = ball.aircraftDef.visible;
         if(effectsEnabled) {
            ball.sprite.restart();
         }

         SoundManager.playSound(SoundManager.planeSoundId);

         for(int i = 0; i < board.landingZoneCount; ++i) {
            BezierTarget zone = board.landingZones[i];
            if(zone.owner.accepts(ball.aircraftDef)) {
               if(effectsEnabled) {
                  zone.sprite.highlight(color);
               }

               // The cap is shared by zones and spawn points. Example: a type accepted by 3 zones
               // reaches 3, 6, 9, then 10 on the fourth selection's first zone, after which only
               // sprite highlights still change.
               if(hitCounts[type] < 10) {
                  hitCounts[type]++;
                  zone.tween.setColor(color);
               }
            }
         }

         for(int i = 0; i < board.cargoSpawnCount; ++i) {
            PositionedItem spawnPoint = board.spawnPoints[i];
            if(spawnPoint.target.accepts(ball.aircraftDef)) {
               if(effectsEnabled) {
                  spawnPoint.sprite.highlight(color);
               }

               if(hitCounts[type] < 10) {
                  hitCounts[type]++;
                  spawnPoint.brackets.setColor(color);
               }
            }
         }
      }

      if(event instanceof GestureEndEvent) {
         if(effectsEnabled) {
            updater.restart();
         }

         hideHints();
      }

      if(event instanceof FastForwardEvent) {
         FastForwardEvent flag = (FastForwardEvent)event;
         fastForward = flag.enabled;
         EasedTimer scene = RuntimeState.sceneTimer;
         // Fast-forward eases the scene timer to 2.0 and back to 1.0. fastForward also reaches
         // hud.update as !fastForward.
         scene.startEase(flag.enabled ? 2.0F : 1.0F);
      }

      // Only shows the pause menu here; pausing itself comes through onPauseGame.
      if(event instanceof PauseEvent) {
         RuntimeState.uiPoster.showPauseMenu();
      }

      // Every event that gets this far is released back before returning true.
      event.release();
      return true;
   }

   /**
    * Every entry in the pool must implement HintEffect or the cast throws. Only the first count()
    * array entries are visited.
    */
   private void hideHints() {
      Object[] items = pool.toArray();
      int count = pool.count();

      for(int i = 0; i < count; ++i) {
         ((HintEffect)items[i]).hide();
      }

   }

   @Override
   public final GameWorld getWorld() {
      return board;
   }

   @Override
   public final ItemList getMenu() {
      return menu;
   }

   @Override
   public final ObjectPools getPools() {
      return stash;
   }
}
