/*
 * Chooses an EGL config from the candidates. It drops configs below the requested depth or stencil
 * size, keeps the one whose red, green, blue and alpha sizes are nearest the request, and on SDK 8
 * or lower sets the surface holder's pixel format to match. The same sizes also go to the base
 * class as an EGL_NONE-terminated attribute list.
 */
package dk.lantevik.opengl;

import android.graphics.PixelFormat;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class RgbConfigChooser extends BaseConfigChooser {

    protected int redSize, greenSize, blueSize;
	/**
	 * Scratch buffer for attribute queries, shared by every call on this instance.
	 */
	private int[] values = new int[1];
	private int alphaSize, depthSize, stencilSize;
	private GLSurfaceView surfaceView;

	public RgbConfigChooser(GLSurfaceView surfaceView, int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		super(surfaceView, new int[] {
                EGL10.EGL_RED_SIZE, redSize,
                EGL10.EGL_GREEN_SIZE, greenSize,
                EGL10.EGL_BLUE_SIZE, blueSize,
                EGL10.EGL_ALPHA_SIZE, alphaSize,
                EGL10.EGL_DEPTH_SIZE, depthSize,
                EGL10.EGL_STENCIL_SIZE, stencilSize,
                EGL10.EGL_NONE });
		this.surfaceView = surfaceView;
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
    	this.alphaSize = alphaSize;
    	this.depthSize = depthSize;
    	this.stencilSize = stencilSize;
    }

    /**
     * Picks the config with at least the requested depth and stencil sizes
     * whose color sizes are closest to the requested ones.
     * @return config the chosen EGL configuration
     */
    @Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
    	int candidateDistance = Integer.MAX_VALUE;
    	EGLConfig candidateConfig = null;
    	for(EGLConfig config : configs) {
    		int d = this.getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
    		int s =  this.getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
    		
    		// Depth and stencil are minimums; any larger value passes without penalty.
    		if(d < this.depthSize || s < this.stencilSize) {
    			continue;
    		}
    		
    		int r = this.getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
    		int g = this.getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
    		int b = this.getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
    		int a = this.getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
    		// Sum of absolute differences: a request of 5,6,5,0 scores 8,8,8,8 as 3+2+3+8=16 and
    		// 5,6,5,0 as 0.
    		int distance = Math.abs(r - this.redSize) + Math.abs(g - this.greenSize) + Math.abs(b - this.blueSize) + Math.abs(a - this.alphaSize);
    		// Strict less-than keeps the earliest config among ties; if no config passes the
    		// filter, null is returned.
    		if(distance < candidateDistance) {
    			candidateDistance = distance;
    			candidateConfig = config;
    		}
    	}

		/*
    	 * On older platforms, set the surface pixel format to match the chosen config.
    	 */
		if (GLSurfaceView.sdkVersion <= 8 && candidateConfig != null) {
			final int r = this.getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_RED_SIZE);
    		final int g = this.getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_GREEN_SIZE);
    		final int b = this.getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_BLUE_SIZE);
    		final int a = this.getConfigAttrib(egl, display, candidateConfig, EGL10.EGL_ALPHA_SIZE);
    		final int pixelFormat;
			// With no alpha, anything other than 8/8/8 falls back to RGB_565, for example 4/4/4.
			if (a == 0) {
				if (r == 8 && g == 8 && b == 8) {
					pixelFormat = PixelFormat.RGB_888;
				} else {
					pixelFormat = PixelFormat.RGB_565;
				}
			} else {
				if (r == 8 && g == 8 && b == 8) {
					pixelFormat = PixelFormat.RGBA_8888;
				} else if (r == 5 && g == 5 && b == 5) {
					pixelFormat = PixelFormat.RGBA_5551;
				} else if (a > 1) {
					pixelFormat = PixelFormat.TRANSLUCENT;
				} else {
					pixelFormat = PixelFormat.TRANSPARENT;
				}
			}
			this.surfaceView.getHolder().setFormat(pixelFormat);
		}

    	
    	return candidateConfig;
    }

    /**
     * Returns 0 when the query fails, which counts as zero bits in both the filter and the
     * distance.
     */
    private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
        return egl.eglGetConfigAttrib(display, config, attribute, this.values) ? this.values[0] : 0;
    }
}
