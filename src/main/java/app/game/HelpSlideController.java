/*
 * Drives a five-slide help panel. createView binds the given view, sets the page count to the
 * number of slide resources and shows the current page. Each page change then shows that page's
 * title, text and slide image. OK finishes the hosting activity, while the previous and next
 * buttons move between pages.
 */
package app.game;

import android.app.Activity;
import android.view.View;

import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.trace.CrashHandler;
import dk.lantevik.views.HelpImageView;

public final class HelpSlideController extends HelpPanel {
   /**
    * The order of this table sets the page order, and its length sets the page count.
    */
   private static final int[] slideResIds = new int[]{R.raw.slide_1_drag_aircraft, R.raw.slide_2_white_landingpath, R.raw.slide_3_landing_zones, R.raw.slide_4_crash, R.raw.slide_5_entering};
   private final Activity activity;
   private HelpImageView helpImage;
   private View view;


   public HelpSlideController(Activity activity, View view) {
      super(activity);
      this.view = view;
      this.activity = activity;
   }

   public final View createView() {
      this.bindView(this.view);
      // createView must run before any page change, since onPageChanged uses the image view found
      // here.
      this.helpImage = (HelpImageView)this.view.findViewById(R.id.helpImage);
      this.setPageCount(slideResIds.length);
      this.onPageChanged();
      return this.view;
   }

   @Override
   protected final void onPageChanged() {
      this.showPage(this.titles[this.index], this.texts[this.index]);
      int slideResId = slideResIds[this.index];
      // Only the fifth slide (index 4) is shown with a second image resource passed alongside it.
      if(this.index == 4) {
         this.helpImage.setImage(slideResId, R.raw.effect_fg_arrival_warning_480);
      } else {
         this.helpImage.setImage(slideResId);
      }

      this.helpImage.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onClick(View clicked) {
      try {
         SoundManager.playSound(SoundManager.menuSoundId);
         switch(clicked.getId()) {
            case R.id.btnHelpOk:
               this.activity.finish();
               break;
            case R.id.btnHelpPrev:
               this.previous();
               break;
            case R.id.btnHelpNext:
               this.next();
               break;
            default:
               throw new IllegalStateException("id: " + clicked.getId());
         }
      } catch (OutOfMemoryError e) {
         CrashHandler.handleOutOfMemory(e, RuntimeState.activity);
      }
   }
}
