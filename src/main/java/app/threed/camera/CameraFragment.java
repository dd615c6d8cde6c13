package app.threed.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.TextureView;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.util.List;

/**
 * A fragment without a view that owns the device camera of the 3D screen. The camera's preview
 * goes into the SurfaceTexture the render thread created (setCameraTexture), never straight into
 * the TextureView; the view only tells which way the display is turned.
 */
public class CameraFragment extends Fragment {

    public Camera camera;
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public TextureView textureView;
    public SurfaceTexture cameraTexture;
    public int surfaceWidth;
    public int surfaceHeight;
    public Camera.Size previewSize;
    public int displayOrientation;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public void setTextureView(TextureView textureView) {
        this.textureView = textureView;
    }

    /**
     * The preview size is picked to match this size's shape on the next start.
     */
    public void setSurfaceSize(int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    public void setCameraTexture(SurfaceTexture cameraTexture) {
        this.cameraTexture = cameraTexture;
    }

    /**
     * Opens the camera facing cameraFacing and starts its preview into cameraTexture. Does nothing
     * while a camera is open, before a texture is set, or on a device without such a camera.
     */
    public void startCamera() {
        if (camera != null || cameraTexture == null) {
            return;
        }
        int cameraId = findCamera(cameraFacing);
        if (cameraId < 0) {
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            displayOrientation = getDisplayOrientation(info);
            camera.setDisplayOrientation(displayOrientation);

            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            camera.setParameters(parameters);
            previewSize = parameters.getPreviewSize();

            camera.setPreviewTexture(cameraTexture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Another app holds the camera, or it failed to start: leave it closed.
            e.printStackTrace();
            stopCamera();
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Turns to the other side; an open camera is reopened on that side at once.
     */
    public void switchCamera() {
        if (cameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        if (camera != null) {
            stopCamera();
            startCamera();
        }
    }

    /**
     * Width over height of the preview as it shows upright, or 0 before a preview has started.
     */
    public float getPreviewAspect() {
        Camera.Size size = previewSize;
        if (size == null || size.width == 0 || size.height == 0) {
            return 0;
        }
        if (displayOrientation % 180 != 0) {
            return (float) size.height / size.width;
        }
        return (float) size.width / size.height;
    }

    public static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The rotation that shows the camera upright on the texture view's display, as
     * Camera.setDisplayOrientation describes it; the front camera's is mirrored.
     */
    public int getDisplayOrientation(Camera.CameraInfo info) {
        int degrees = 0;
        Display display = textureView != null ? textureView.getDisplay() : null;
        if (display != null) {
            switch (display.getRotation()) {
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
            }
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size closest in shape to the surface, the largest of those; the largest of
     * all while the surface size is unknown.
     */
    public Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        float target = 0;
        if (surfaceWidth > 0 && surfaceHeight > 0) {
            target = displayOrientation % 180 != 0
                    ? (float) surfaceHeight / surfaceWidth : (float) surfaceWidth / surfaceHeight;
        }
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float diff = target == 0 ? 0 : Math.abs((float) size.width / size.height - target);
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
