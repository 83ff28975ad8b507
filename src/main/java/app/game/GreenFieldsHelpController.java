/*
 * Shows a two-page help panel for the cargo map, queuing an approach demo scene on the first page
 * and a landing demo on the second. onResult must run before the panel is used. It takes the flag
 * from a CargoHelpArgs, binds the help view and creates the map once, marks cargo mode as played
 * and shows the current page. On OK the owner resumes the game, then either the paused scene
 * resumes or a level starts, depending on that flag.
 */
package app.game;

import android.content.Context;
import android.view.View;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.aircontrolbeta.game.aircontrol.GreenFieldsCargoMap;
import dk.lantevik.opengl.SceneRenderer;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;

public final class GreenFieldsHelpController extends HelpPanel implements ResultCallback {
   private final MainMenuController owner;
   private GreenFieldsCargoMap cargoMap;
   private View helpView;
   private final SceneRenderer scene;
   private boolean startLevel;


   public GreenFieldsHelpController(MainMenuController owner, Context context, SceneRenderer scene) {
      super(context);
      this.owner = owner;
      this.scene = scene;
   }

   /**
    * The result must be a CargoHelpArgs. Its flag decides whether OK starts a level or only resumes
    * the scene.
    */
   @Override
   public final void onResult(Object result) {
      this.startLevel = ((CargoHelpArgs)result).startLevel;
      // The view lookup and map creation happen only on the first call. Later calls reuse the
      // bound view and the same map.
      if(this.helpView == null) {
         this.helpView = this.owner.getMenuSwitcher().findViewById(R.id.help);
         if(this.helpView == null) {
            throw new IllegalStateException("Unable to find view. It should have been inflated by ViewAnimator by now");
         }

         this.bindView(this.helpView);
         this.cargoMap = new GreenFieldsCargoMap();
      }

      this.setOkLabel(this.startLevel);
      GameSettings.setPlayedCargoMode();
      this.setPageCount(2);
      this.onPageChanged();
   }

   @Override
   protected final void onPageChanged() {
      // cargoTitles and cargoTexts are indexed by page, so they need at least the two entries set
      // by setPageCount.
      this.showPage(this.cargoTitles[this.index], this.cargoTexts[this.index]);
      if(this.index == 0) {
         this.scene.queueScene(new ApproachSequence(this.cargoMap));
      } else {
         this.scene.queueScene(new LandingSequence(this.cargoMap));
      }
   }

   @Override
   public final void onClick(View clicked) {
      try {
         SoundManager.playSound(SoundManager.menuSoundId);
         switch(clicked.getId()) {
            case R.id.btnHelpOk:
               this.isReady();
               break;
            case R.id.btnHelpPrev:
               this.previous();
               break;
            case R.id.btnHelpNext:
               this.next();
               break;
            default:
               // Any other clicked id means the panel's buttons are wired to ids this switch does
               // not know.
               throw new IllegalStateException("id: " + clicked.getId());
         }
      } catch (OutOfMemoryError e) {
         // An out-of-memory error during a click goes to the crash handler instead of propagating.
         CrashHandler.handleOutOfMemory(e, RuntimeState.activity);
      }
   }

   @Override
   public final boolean isReady() {
      this.owner.resumeGame();
      if(!this.startLevel) {
         this.scene.resumeScene();
      } else {
         this.owner.startLevel();
      }

      return true;
   }
}
