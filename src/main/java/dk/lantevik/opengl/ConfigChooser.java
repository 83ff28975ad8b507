package dk.lantevik.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * An interface used to choose the EGLConfig.
 */
public interface ConfigChooser {

    /**
     * Chooses an EGL configuration for the given display.
     * @return config the chosen configuration
     */
     EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);

}
