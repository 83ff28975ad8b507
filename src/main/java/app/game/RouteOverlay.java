/*
 * Draws the planned route of one FlightController each frame and, when debug is enabled, its node
 * and point markers. Before the controller has finished, the route is a full-strength dashed line;
 * once it has, the overlay latches ready and crossfades over 35 draws from the dashed line to a
 * thin solid line, tinted with the highlight color when the controller has a target. Nothing is
 * drawn once the controller has hit its target or its path is done. Instances come from the
 * world's object pools through create, which sets the controller and resets the crossfade.
 */
package app.game;

import dk.lantevik.aircontrolbeta.AirControlActivity;
import dk.lantevik.aircontrolbeta.R;
import dk.lantevik.opengl.AlphaMesh;
import dk.lantevik.opengl.CircleSprite;
import dk.lantevik.opengl.Batch;
import dk.lantevik.opengl.PathShape;
import dk.lantevik.opengl.RuntimeState;
import dk.lantevik.opengl.Texture;
import dk.lantevik.opengl.TexturedSprite;

public class RouteOverlay extends SceneElement {
   private FlightController source;
   private boolean ready;
   /**
    * Counts crossfade draws from 0 and stops rising at 36.
    */
   private int step;
   private int highlightColor;
   private int lineWidth;
   private Batch lineStyle;

   public RouteOverlay(ObjectPools pools) {
      super(pools);
      lineWidth = 3;
      if(GameResources.isDevBuild) {
         lineStyle = new Batch(1, 1, false, false, false, null, false, false, false);
         // Dev-build quad centered on the node: with lineWidth 3 it spans x from -6 to 6 and y
         // from -1.5 to 1.5, and is rotated to each node's target angle.
         lineStyle.setVertices(0, 0, new float[][]{{(float)(-2 * lineWidth), -0.5F * (float)lineWidth}, {(float)(2 * lineWidth), -0.5F * (float)lineWidth}, {(float)(-2 * lineWidth), 0.5F * (float)lineWidth}, {(float)(2 * lineWidth), 0.5F * (float)lineWidth}});
      }

   }

   public final void draw() {
      // Latches, so the crossfade is not restarted if the controller's finished flag changes
      // again.
      if(!ready && source.finished) {
         ready = true;
      }

      int index;
      if(AirControlActivity.debugEnabled) {
         Spline path = source.bezierPath;
         if(GameResources.isDevBuild) {
            for(index = 0; index < source.getNodeCount(); ++index) {
               AirplaneState node = source.getNode(index);
               float radius = 8.0F + source.getAircraft().radius;
               CircleSprite circle = (CircleSprite)RuntimeState.stage.circlePool.obtain();
               circle.drawCircle(radius);
               circle.setAlpha(1.0F);
               circle.setColor(-65281);
               RuntimeState.drawQueue.draw(circle, node.position);
               TexturedSprite sprite = (TexturedSprite)RuntimeState.stage.texturedPool.obtain();
               sprite.setRotation(node.target.angle());
               sprite.setBatch(lineStyle);
               sprite.setColor(-65281);
               RuntimeState.drawQueue.draw(sprite, node.position);
            }
         }

         drawList(source.pathSprite, -16777216);
         drawList(source.arrowSprite, -65536);
         drawList(source.aimSprite, -16776961);
         drawList(source.dotSprite, -16777216);
         drawList(source.trailSprite, -256);
         drawList(source.ghostSprite, -1);

         // Marks every spline point as a small circle.
         for(index = 0; index < path.getCapacity(); ++index) {
            drawStroke(path.pointAt(index), -16711936, 2.0F);
         }
      }

      if(!source.hitTarget && !source.bezierPath.isDone()) {
         if(ready) {
            int color = -1;
            if(source.hasTarget()) {
               color = highlightColor;
            }

            // fade the dashed line out while the solid line fades in
            if(step > 35) {
               drawLine(0.4F, color, 2, false);
            } else {
               drawLine(1.0F * (float)(35 - step) / 35.0F, -1, 3, true);
               drawLine(0.4F * (float)step / 35.0F, color, 2, false);
               ++step;
            }
         } else {
            drawLine(1.0F, -1, 3, true);
         }
      }

   }

   /**
    * A FadingTrail is drawn as a textured mesh, and any other Spline must be a CurvedTrail or the
    * cast fails. An AlphaMesh takes the alpha itself and receives no color. With clear set, the
    * dashed texture is chosen by color; a solid line with color -1 gets no texture set here.
    */
   private void drawLine(float alpha, int color, int lineType, boolean clear) {
      Spline path = source.bezierPath;
      if(path instanceof FadingTrail) {
         FadingTrail trail = (FadingTrail)path;
         TexturedSprite sprite = (TexturedSprite)RuntimeState.stage.texturedPool.obtain();
         Batch mesh = trail.getMesh(lineType);
         sprite.setBatch(mesh);
         if(mesh instanceof AlphaMesh) {
            ((AlphaMesh)mesh).setAlpha(alpha);
         } else {
            sprite.setAlpha(alpha);
            sprite.setColor(color);
         }

         Texture texture;
         if(clear) {
            if(color == -1) {
               texture = RuntimeState.textures.findTexture(R.drawable.dashedline5_10);
            } else {
               texture = RuntimeState.textures.findTexture(R.drawable.dashedline5_10_yellow);
            }

            sprite.setTexture(texture);
         } else if(color != -1) {
            texture = RuntimeState.textures.findTexture(R.drawable.line_yellow);
            sprite.setTexture(texture);
         }

         RuntimeState.drawQueue.draw(sprite, 0.0F, 0.0F, 15);
      } else {
         CurvedTrail curvedTrail = (CurvedTrail)path;
         PathShape shape = (PathShape)RuntimeState.stage.pathPool.obtain();
         shape.setPath(curvedTrail.getPath());
         shape.setDashed(clear);
         shape.setAlpha(alpha);
         shape.setColor(color);
         RuntimeState.drawQueue.draw(shape, 0.0F, 0.0F, 15);
      }

   }

   /**
    * A null list is skipped; points are read with getRelative.
    */
   private static void drawList(PointQueue points, int color) {
      if(points != null) {
         for(int i = 0; i < points.size(); ++i) {
            drawStroke(points.getRelative(i), color, 3.0F);
         }
      }

   }

   private static void drawStroke(Vector2f point, int color, float radius) {
      CircleSprite circle = (CircleSprite)RuntimeState.stage.circlePool.obtain();
      circle.drawCircle(radius);
      circle.setAlpha(1.0F);
      circle.setColor(color);
      RuntimeState.drawQueue.draw(circle, point);
   }

   /**
    * Pooled objects keep the fields of their last use, so create overwrites the source and the
    * color and reset restarts the crossfade.
    */
   public static RouteOverlay create(FlightController controller, GameWorld gameBoard, boolean cargo) {
      RouteOverlay overlay = (RouteOverlay)gameBoard.pools.obtain(RouteOverlay.class);
      overlay.source = controller;
      // Without cargo the highlight is -1, the same value as the uncolored line.
      overlay.highlightColor = cargo?15066368:-1;
      overlay.reset();
      return overlay;
   }

   public final void reset() {
      ready = false;
      step = 0;
   }
}
