/*
 * Runs GL rendering for a SurfaceView through a GLThread. The view registers as its own holder's
 * callback and collects the config, context and window-surface strategies. setRenderer fills any
 * unset strategy with a default and starts the thread. Surface, size, focus, pause and detach
 * events are then forwarded to that thread. Strategy setters and setEGLContextClientVersion must
 * come before setRenderer, which may run only once; later calls throw IllegalStateException. The
 * forwarding methods need setRenderer first, because glThread is null until then.
 */
package dk.lantevik.opengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * An implementation of SurfaceView that uses EGL to render.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Parsed from the SDK string. It decides the holder setup in init and whether the render
     * thread needs focus before it draws.
     */
    static final int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    /**
     * Shared by every view in the process: GLThread locks, waits and notifies on this one object.
     */
    static final GLThreadManager threadManager = new GLThreadManager();

    final Context context;
    /** Strong reference to the GL thread run by this view.*/
    GLThread glThread;
    /** Pluggable strategy for choosing configs.*/
    ConfigChooser configChooser;
    /** Pluggable strategy for creating contexts.*/
    ContextFactory contextFactory;
    /** Pluggable strategy for creating window surfaces. A default, hard-coded implementation simply calls eglCreateWindowSurface.*/
    WindowSurfaceFactory windowSurfaceFactory;
    /** Pluggable strategy for wrapping the GL object.*/
    GlProvider glWrapper;
    int debugFlags;
    int clientVersion;
    /**
     * Starts true so the first frame reports its size to the renderer; GLThread clears it once
     * read, and onWindowResize sets it again.
     */
    boolean sizeChanged = true;

    public GLSurfaceView(Context context){
        super(context);
        this.context = context;
        init();
    }

    public GLSurfaceView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init(){
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        // Level 4 and below request a GPU surface, levels 5 to 8 an RGB_565 format, and newer
        // levels keep the holder's default.
        if (sdkVersion <= 4){
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        } else if (sdkVersion <= 8){
            holder.setFormat(PixelFormat.RGB_565);
        }
    }

    /** Sets the GL wrapper. */
    public void setGLWrapper(GlProvider glWrapper) {
        this.glWrapper = glWrapper;
    }

    public void setDebugFlags(int debugFlags) {
        this.debugFlags = debugFlags;
    }

    public void setRenderer(Renderer renderer) {
        checkRendererNotSet();
        if (configChooser == null){
            // Default is 5-6-5 with no alpha, with depth requested.
            configChooser = new ComponentSizeChooser(this, 5, 6, 5, 0, true);
        }
        if (contextFactory == null){
            contextFactory = new DefaultContextFactory(this);
        }
        if (windowSurfaceFactory == null){
            windowSurfaceFactory = new DefaultWindowSurfaceFactory();
        }

        glThread = new GLThread(this, renderer);
        glThread.start();
    }

    public void setEGLContextFactory(ContextFactory factory) {
        checkRendererNotSet();
        this.contextFactory = factory;
    }

    public void setEGLWindowSurfaceFactory(WindowSurfaceFactory factory) {
        checkRendererNotSet();
        this.windowSurfaceFactory = factory;
    }

    public void setEGLConfigChooser(ConfigChooser configChooser) {
        checkRendererNotSet();
        this.configChooser = configChooser;
    }

    public void setEGLConfigChooser(boolean needDepth) {
        setEGLConfigChooser(new ComponentSizeChooser(this, 5, 6, 5, 0, needDepth));
    }

    public void setEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, boolean needDepth) {
        setEGLConfigChooser(new ComponentSizeChooser(this, redSize, greenSize, blueSize, alphaSize, needDepth));
    }

    /**
     * Unlike the other overloads, this chooser also takes explicit depth and stencil sizes.
     */
    public void setEGLConfigChooserStrict(int rSize, int gSize, int bSize, int aSize, int depthSize, int stencilSize) {
        setEGLConfigChooser(new RgbConfigChooser(this, rSize, gSize, bSize, aSize, depthSize, stencilSize));
    }
    
    /**
     * Returning true makes GLThread throw EglException on an unexpected eglSwapBuffers error; the
     * thread's run method catches that and exits quietly instead of failing with a
     * RuntimeException.
     */
    public boolean onEglError(Context context, String function, String error) {
    	return false;
    }

    public void setEGLContextClientVersion(int version) {
        checkRendererNotSet();
        clientVersion = version;
    }

    /**
     * Mode 1 renders continuously and 0 only on demand; any other value makes GLThread throw
     * IllegalArgumentException.
     */
    public void setRenderMode(int renderMode){
    	glThread.setRenderMode(renderMode);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        // Blocks until the render thread has seen the new surface or has exited.
        glThread.surfaceCreated();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder){
        // Blocks until the render thread has let go of the surface or has exited.
        glThread.surfaceDestroyed();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h){
    	// Stores the new size and may wait until a frame has been rendered at that size.
    	glThread.onWindowResize(w, h);
    }

    public final void onPause(){
    	// Blocks until the thread reports paused, at which point it drops its EGL surface and
    	// context.
    	glThread.onPause();
    }

    public final void onResume(){
    	glThread.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // A focus change forces a redraw; in continuous mode, frames keep coming only while the
        // view has focus.
        glThread.setHasFocus(hasFocus);
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Waits for the render thread to exit, which destroys its EGL surface and context.
        glThread.requestExitAndWait();
    }

    private void checkRendererNotSet(){
        if (glThread != null){
            throw new IllegalStateException("setRenderer has already been called for this instance.");
        }
    }
}
