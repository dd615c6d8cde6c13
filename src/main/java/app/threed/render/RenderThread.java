/*
 * Runs OpenGL ES 2 drawing on its own looper thread. run() creates the handler, an EGL context on
 * the given SurfaceTexture, the external texture the camera previews into, and the subclass's
 * program, then tells the callback it is ready and loops. Each camera frame posts MSG_FRAME, and
 * the handler answers with drawFrame, which takes the frame, crops it to keep the preview's shape
 * and swaps buffers. After shutdown() quits the looper, run releases the camera texture, GL
 * objects and EGL, clears the handler and reports finished. Both callbacks run on this thread.
 */
package app.threed.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.threed.camera.CameraFragment;

/**
 * A thread with its own looper and EGL context that draws into the surface it is given (the
 * texture view's). It makes the SurfaceTexture the camera previews into (getCameraTexture) and
 * draws each camera frame with the subclass's shader. The callback hears when that texture is
 * ready for the camera and when the thread has finished after getHandler().shutdown().
 */
public abstract class RenderThread extends Thread implements SurfaceTexture.OnFrameAvailableListener {

    /**
     * Also used as the thread's name.
     */
    public static final String TAG = "RenderThread";

    public interface Callback {
        void onRenderThreadReady();

        void onRenderThreadFinished();
    }

    public Context context;
    public SurfaceTexture surface;
    public int width;
    public int height;
    public Callback callback;
    public CameraFragment cameraFragment;
    /**
     * Written on the render thread and read from others, so it is volatile. It is null before run
     * starts and after it ends, so callers must check it.
     */
    public volatile RenderHandler handler;
    /**
     * Null until initCameraTexture runs and again after release.
     */
    public volatile SurfaceTexture cameraTexture;
    public int cameraTextureId;
    /**
     * Refilled every frame from the SurfaceTexture as a 4x4 column-major matrix, the layout GL
     * takes.
     */
    public float[] textureMatrix = new float[16];

    /**
     * The EGL_NO_* values let release tell which EGL objects were made.
     */
    public EGLDisplay eglDisplay = EGL14.EGL_NO_DISPLAY;
    public EGLContext eglContext = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    public RenderThread(Context context, SurfaceTexture surface, int width, int height) {
        super(TAG);
        this.context = context;
        this.surface = surface;
        this.width = width;
        this.height = height;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The camera's preview shape is read from it, so the preview fills the surface without being
     * stretched.
     */
    public void setCameraFragment(CameraFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    public SurfaceTexture getCameraTexture() {
        return cameraTexture;
    }

    public RenderHandler getHandler() {
        return handler;
    }

    // Builds the shader program; the EGL context is current.
    public abstract void onSetup();

    // Draws the camera texture; scaleX and scaleY are the part of it (0..1) that shows.
    public abstract void onDrawFrame(int textureId, float[] textureMatrix, float scaleX, float scaleY);

    public abstract void onRelease();

    @Override
    public void run() {
        Looper.prepare();
        // This must come after Looper.prepare, because RenderHandler binds to Looper.myLooper(),
        // which would be null without it.
        handler = new RenderHandler(this);
        try {
            initEgl();
            initCameraTexture();
            onSetup();
            if (callback != null) {
                // By this point cameraTexture exists, so the listener can hand it to the camera.
                callback.onRenderThreadReady();
            }
            Looper.loop();
        } catch (RuntimeException e) {
            Log.e(TAG, "rendering stopped", e);
        }
        release();
        // Cleared so onFrameAvailable stops posting once the thread is done.
        handler = null;
        if (callback != null) {
            callback.onRenderThreadFinished();
        }
    }

    public void initEgl() {
        eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major version to version[0] and the minor version to
        // version[1].
        if (eglDisplay == null || eglDisplay == EGL14.EGL_NO_DISPLAY
                || !EGL14.eglInitialize(eglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("EGL display unavailable");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for a single config, the first match for 8-bit RGBA that can render ES 2.
        if (!EGL14.eglChooseConfig(eglDisplay, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            throw new RuntimeException("no EGL config for OpenGL ES 2");
        }
        int[] contextAttributes = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
        // The window surface draws into the texture view's SurfaceTexture.
        eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (eglContext == null || eglSurface == null
                || !EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
            throw new RuntimeException("EGL surface unavailable");
        }
    }

    public void initCameraTexture() {
        int[] textures = new int[1];
        // An external OES texture is what camera frames stream into; the shader samples it with
        // samplerExternalOES.
        GLES20.glGenTextures(1, textures, 0);
        cameraTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamping makes coordinates pushed past the edge, such as by the shift, repeat the border
        // pixels.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        SurfaceTexture texture = new SurfaceTexture(cameraTextureId);
        // Created on this thread, so frame callbacks arrive on its looper.
        texture.setOnFrameAvailableListener(this);
        cameraTexture = texture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Read into a local once, because another thread may null the field between the check and
        // the send.
        RenderHandler renderHandler = handler;
        if (renderHandler != null) {
            renderHandler.sendEmptyMessage(RenderHandler.MSG_FRAME);
        }
    }

    public void drawFrame() {
        // Latches the newest camera frame into the texture; this needs the EGL context current on
        // this thread.
        cameraTexture.updateTexImage();
        cameraTexture.getTransformMatrix(textureMatrix);

        // Cut the longer side of the preview so it keeps its shape on the surface.
        float scaleX = 1;
        float scaleY = 1;
        // Zero until a preview has started, and then the whole texture is stretched over the
        // surface.
        float previewAspect = cameraFragment != null ? cameraFragment.getPreviewAspect() : 0;
        if (previewAspect > 0 && width > 0 && height > 0) {
            float surfaceAspect = (float) width / height;
            // For example, a 1080x1920 surface has aspect 0.5625 and an upright 3:4 preview has
            // 0.75; the preview is wider, so scaleX = 0.5625 / 0.75 = 0.75 and only the middle
            // three quarters of its width shows.
            if (previewAspect > surfaceAspect) {
                scaleX = surfaceAspect / previewAspect;
            } else {
                scaleY = previewAspect / surfaceAspect;
            }
        }

        // The viewport comes from the width and height given at construction.
        GLES20.glViewport(0, 0, width, height);
        onDrawFrame(cameraTextureId, textureMatrix, scaleX, scaleY);
        EGL14.eglSwapBuffers(eglDisplay, eglSurface);
    }

    public void release() {
        if (cameraTexture != null) {
            cameraTexture.release();
            cameraTexture = null;
        }
        if (eglDisplay != null && eglDisplay != EGL14.EGL_NO_DISPLAY) {
            if (eglContext != null && eglContext != EGL14.EGL_NO_CONTEXT) {
                // The texture and program are deleted while the context is still current, before
                // the unbind below.
                GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
                onRelease();
            }
            // Unbinds the context and surface so they can be destroyed.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (eglSurface != null) {
                EGL14.eglDestroySurface(eglDisplay, eglSurface);
            }
            if (eglContext != null) {
                EGL14.eglDestroyContext(eglDisplay, eglContext);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(eglDisplay);
        }
        // Resetting the fields makes a second release skip all EGL calls.
        eglDisplay = EGL14.EGL_NO_DISPLAY;
        eglContext = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
    }

    /**
     * Runs on the render thread: draws each camera frame and quits the looper on shutdown().
     */
    public static class RenderHandler extends Handler {

        public static final int MSG_FRAME = 1;
        public static final int MSG_SHUTDOWN = 2;

        public RenderThread renderThread;

        public RenderHandler(RenderThread renderThread) {
            // Binds to the calling thread's looper, which is the render thread when called from
            // run.
            super(Looper.myLooper());
            this.renderThread = renderThread;
        }

        public void shutdown() {
            sendEmptyMessage(MSG_SHUTDOWN);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FRAME:
                    renderThread.drawFrame();
                    break;
                case MSG_SHUTDOWN:
                    // Ends Looper.loop in run, which then goes on to release. Messages still
                    // queued are dropped.
                    Looper.myLooper().quit();
                    break;
            }
        }
    }
}
