/*
 * Stores up to 512 textures in an open-addressed table keyed by integer id, probing linearly from
 * the id's slot, with -1 marking an empty slot. A lookup miss claims a slot and decodes the bitmap
 * once through a BitmapProvider to learn its size. With GL that bitmap is dropped, and
 * uploadTextures later decodes it again, pads it where needed and uploads it; without GL the
 * bitmap is kept. invalidateTextures, reset and deleteTextures undo this state at growing depth:
 * forgetting GL names, clearing slots, or deleting GL textures first.
 */
package dk.lantevik.opengl;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.opengl.GLU;
import android.opengl.GLUtils;
import android.util.Log;

import app.game.Bitmaps;
import app.game.MathUtil;
import game.ProfileSection;
import app.game.Profiler;

import dk.lantevik.views.GameActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * An opengl texture storage buffer. Textures are decoded through a BitmapProvider and uploaded to opengl.
 */

public final class TextureLibrary {

  /**
   * Corner UVs of a full quad, in the order given to Batch.setUvs.
   */
  private static final float[][] QUAD_UVS = new float[][] { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 } };
  /**
   * Generated ids start at -2 and only decrease, so they never equal the -1 empty marker or any
   * non-negative key.
   */
  private static int idCounter = -2;
  private static final DefaultDecoder defaultDecoder = new DefaultDecoder();
  /**
   * Static and shared by every instance; each constructor sets it to RGB_565.
   */
  static final Options decodeOptions = new Options();
  private Batch batch;
  private final GameActivity activity;
  private final boolean usingGl;
  /**
   * Fixed at 512 slots; the table never grows, and decodeTexture throws once no empty slot is
   * reachable.
   */
  private final Texture[] textures;
  private final int[] tempTextureIds;
  private final GlResourceManager glResources;

  /**
   * @return a texture-id that has not been used yet
   */
  public static final int nextId() {
    return idCounter--;
  }

  /**
   * @param activity the activity to use for decoding textures
   * @param usingGl whether opengl rendering is available
   */
  public TextureLibrary(GameActivity activity, boolean usingGl) {
    this.activity = activity;
    this.usingGl = usingGl;
    this.textures = new Texture[512];
    for (int i = 0; i < textures.length; i++) {
      textures[i] = new Texture();
    }
    this.tempTextureIds = new int[1];
    decodeOptions.inPreferredConfig = Config.RGB_565;
    this.glResources = new GlResourceManager();
  }

  public final Texture getTexture(int key) {
    return getOrLoadTexture(key, false);
  }

  /**
   * useRepeat only matters when the texture is first decoded; an existing texture comes back with
   * its earlier wrap setting.
   */
  public final Texture getOrLoadTexture(int key, boolean useRepeat) {
    Texture texture = findTexture(key);
    return texture == null ? decodeTexture(key, useRepeat, defaultDecoder) : texture;
  }

  public final Texture getOrDecodeTexture(int key, BitmapProvider decoder) {
    if (decoder == null)
      throw new IllegalArgumentException("decoder was null");
    Texture texture = findTexture(key);
    return texture == null ? decodeTexture(key, false, decoder) : texture;
  }

  public final Texture decodeNewTexture(BitmapProvider decoder) {
    return getOrDecodeTexture(nextId(), decoder);
  }

  /**
   * An even size is kept when the screen supports non-power-of-two textures, e.g. 300 stays 300;
   * odd sizes, or no support, go through MathUtil.nextPowerOfTwo.
   */
  public static int roundSize(int size) {
    if (RuntimeState.screen.supportsNonPowerOfTwoTextures && size % 2 == 0)
      return size;
    return MathUtil.nextPowerOfTwo(size);
  }

  /**
   * (Re)uploads pending texture data to opengl.
   * 
   * @param gl the opengl instance to use
   */
  public final void uploadTextures(GL10 gl) {
    activity.checkThread();
    if (!usingGl)
      throw new IllegalStateException("not usingopengl");

    glResources.uploadAll(gl);
    for (int i = 0; i < textures.length; i++) {
      // Only slots that hold a texture and are not yet uploaded are processed, so later calls skip
      // finished textures.
      if (textures[i].id != -1 && !textures[i].loaded) {
        Texture texture = textures[i];
        if (texture.loaded || texture.id == -1)
          continue;

        gl.glGenTextures(1, tempTextureIds, 0);
        int error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR)
          Log.e("Texture Load 1", "GLError: " + error + " (" + GLU.gluErrorString(error) + "): " + texture.id);

        int textureId = tempTextureIds[0];
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

        error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR)
          Log.e("Texture Load 2", "GLError: " + error + " (" + GLU.gluErrorString(error) + "): " + texture.id);

        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        // Repeat wrapping is chosen per texture; all others clamp to the edge.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, texture.repeat ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, texture.repeat ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
        // MODULATE makes the glColor4f tint set before drawing multiply the texture colors.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        BitmapProvider decoder = texture.decoder;
        if (decoder == null)
          throw new IllegalStateException("Texture decoder was null");

        long startTime = Profiler.now();
        // The bitmap is decoded again here, because decodeTexture recycled its copy after reading
        // the size.
        Bitmap bitmap = decoder.createBitmap(activity, texture.id, true);
        Profiler.record(startTime, ProfileSection.DECODE);

        // Sizes set by decodeTexture are kept, so maxU and maxV compare them with the bitmap
        // actually uploaded.
        if (texture.width == 0 || texture.height == 0) {
          texture.width = bitmap.getWidth();
          texture.height = bitmap.getHeight();
        }
        Bitmap conversionBitmap = null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Padding is skipped when both sides are even and non-power-of-two textures are supported,
        // or when both sides are already powers of two.
        boolean requiresPadding = !((RuntimeState.screen.supportsNonPowerOfTwoTextures && width % 2 == 0 && height % 2 == 0) || (MathUtil.isPowerOfTwo(width) && MathUtil
            .isPowerOfTwo(height)));

        // The bitmap is copied to the top-left of a larger one; e.g. 300x200 without support
        // becomes 512x256, giving maxU 300/512 (about 0.586) and maxV 0.78125.
        if (requiresPadding) {
          Config argb = Bitmaps.getConfig(bitmap);
          conversionBitmap = Bitmaps.createBitmap(MathUtil.nextPowerOfTwo(bitmap.getWidth()),
              MathUtil.nextPowerOfTwo(bitmap.getHeight()), argb);
          Canvas canvas = new Canvas(conversionBitmap);
          Bitmaps.prepareCanvas(canvas);
          canvas.drawBitmap(bitmap, 0, 0, null);
          Profiler.record(startTime, ProfileSection.CONVERT);
          bitmap.recycle();
          bitmap = conversionBitmap;
          // Clearing conversionBitmap after the swap makes the later recycle check skip it; the
          // swapped-in bitmap is recycled further down.
          conversionBitmap = null;
        }

        // texImage2D copies the pixels into GL, so the bitmap can be recycled after this call.
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

        error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR)
          Log.e("Texture Load 3", "GLError: " + error + " (" + GLU.gluErrorString(error) + "): " + texture.id);

        texture.glId = textureId;
        texture.age = 0;
        GlState.setTextureSize(gl, texture, texture.width, texture.height);
        texture.maxU = ((float) texture.width) / bitmap.getWidth();
        texture.maxV = ((float) texture.height) / bitmap.getHeight();

        if (conversionBitmap != null) {
          conversionBitmap.recycle();
        }

        if (!bitmap.isRecycled()) {
          bitmap.recycle();
        }

        error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR)
          Log.e("Texture Load 4", "GLError: " + error + " (" + GLU.gluErrorString(error) + "): " + texture.id);

        texture.loaded = true;
        // Textures that use only part of their bitmap get their own batch with the texture
        // attached; full-size textures share one unit-quad batch owned by this library.
        if (texture.batch == null) {
          if (texture.maxU != 1 || texture.maxV != 1) {
            Batch batch = new Batch(1, 1, false, true, false, glResources, true, true, true);
            batch.setUvs(0, 0, QUAD_UVS);
            batch.setTexture(texture);
            texture.batch = batch;
          }
          else {
            if (this.batch == null) {
              this.batch = new Batch(1, 1, false, true, false, glResources, true, true, true);
              this.batch.setUvs(0, 0, QUAD_UVS);
              this.batch.setQuad(0, 0, 0, 1, 1);
            }
            texture.batch = this.batch;
          }
        }
      }
    }
  }

  /**
   * Marks all textures as in need of re-uploading
   */
  public final void invalidateTextures() {
    // Textures keep their ids and decoders, so findTexture still returns them, and the next
    // uploadTextures creates new GL names.
    glResources.markAllDirty();
    for (int i = 0; i < textures.length; i++) {
      if (textures[i].id != -1 && textures[i].loaded) {
        textures[i].glId = -1;
        textures[i].loaded = false;
      }
    }
  }

  /**
   * Clears all loaded resource data. Does not delete actual opengl textures.
   */
  public final void reset() {
    // The shared batch is dropped too, so the next upload builds a new one.
    glResources.releaseAll();
    for (int i = 0; i < textures.length; i++)
      textures[i].reset();
    this.batch = null;
  }

  /**
   * Deletes/unloads all loaded texture resources. Not to be confused with marking all textures in need of re-uploading
   * 
   * @param gl the opengl instance to use
   */
  public final void deleteTextures(GL10 gl) {
    glResources.deleteAll(gl);
    for (int i = 0; i < textures.length; i++) {
      if (textures[i].id != -1 && textures[i].loaded) {
        // Each GL name is deleted through the one-element tempTextureIds array before reset clears
        // the slots.
        tempTextureIds[0] = textures[i].glId;
        textures[i].glId = -1;
        textures[i].loaded = false;
        gl.glDeleteTextures(1, tempTextureIds, 0);
      }
    }
    reset();
  }

  /**
   * Decodes all occupied textures
   */
  public final void decodePending() {
    activity.checkThread();
    for (int i = 0; i < textures.length; i++) {
      Texture texture = textures[i];
      // Decodes with false as the third argument and stores the bitmap on the texture.
      if (!texture.loaded && texture.isOccupied()) {
        texture.bitmap = texture.decoder.createBitmap(activity, texture.id, false);
        texture.loaded = true;
      }
    }
  }

  /**
   * Recycles all decoded textures
   */
  public final void recycleDecoded() {
    for (int i = 0; i < textures.length; i++) {
      Texture texture = textures[i];
      // Loaded slots give up their bitmap and return to unloaded, so decodePending decodes them
      // again.
      if (texture.loaded) {
        texture.bitmap.recycle();
        texture.bitmap = null;
        texture.loaded = false;
      }
    }
  }

  /**
   * Finds the texture with the given id.
   * 
   * @param textureId the id of the texture to find
   * @return the texture or null if no such texture was found
   */
  public final Texture findTexture(int textureId) {
    int slot = findSlot(indexFor(textureId), textureId);
    return slot != -1 ? textures[slot] : null;
  }

  private int indexFor(int id) {
    return Math.abs(id) % textures.length;
  }

  /**
   * Probes from index and wraps around; e.g. with 512 slots, id 515 starts at slot 3. The search
   * stops at an empty slot, so emptying a single entry would hide the entries placed after it.
   * Passing -1 finds the first empty slot, and -1 is returned when nothing matches.
   */
  private int findSlot(int index, int textureId) {
    for (int i = 0; i < textures.length; i++) {
      int limit = (index + i) % textures.length;
      if (textures[limit].id == textureId)
        return limit;
      if (textures[limit].id == -1)
        break; // do not search below this
    }
    return -1;
  }

  private Texture decodeTexture(int textureId, boolean useRepeat, BitmapProvider decoder) {
    activity.checkThread();
    // The free slot is found from the same probe start that findTexture uses, so a later lookup
    // for this id walks the same path.
    int slot = findSlot(indexFor(textureId), -1);
    if (slot == -1)
      throw new IllegalStateException(
          "Texture buffer capacity exhausted, unable to locate empty texture, please increase the limit of the texture library");

    Texture texture = textures[slot];
    texture.id = textureId;
    texture.glId = -1;
    texture.decoder = decoder;
    texture.repeat = useRepeat;
    long startTime = Profiler.now();
    // With GL, the bitmap only supplies the size and is recycled, and the upload decodes it again;
    // without GL it is kept, and the texture counts as loaded at once.
    Bitmap bitmap = decoder.createBitmap(activity, textureId, usingGl);
    texture.width = bitmap.getWidth();
    texture.height = bitmap.getHeight();
    if (usingGl) {
      bitmap.recycle();
      texture.loaded = false;
    }
    else {
      texture.bitmap = bitmap;
      texture.loaded = true;
    }

    Profiler.record(startTime, ProfileSection.DECODE_NEW);

    return texture;
  }

  @Override
  public final String toString() {
    // Counts the slots that isOccupied reports as free.
    int size = 0;
    for (int i = 0; i < textures.length; i++) {
      if (!textures[i].isOccupied())
        size++;
    }
    return "TextureLibrary[free texture space=" + size + "]";
  }
}
