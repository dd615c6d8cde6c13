package app.threed.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the camera through the two-colour shift: the picture is laid twice, once in the first
 * colour moved by the distance and once in the second colour where it is, and the two are added.
 * A pair of opposite colours (red and cyan) gives back the picture where the layers agree and
 * coloured fringes where they don't.
 */
public class EffectRenderThread extends RenderThread {

    public static final String VERTEX_SHADER =
            "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "uniform vec2 uScale;\n"
                    + "uniform vec2 uShift;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "varying vec2 vShiftedCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = aPosition;\n"
                    + "    vec2 still = (aTexCoord - 0.5) * uScale + 0.5;\n"
                    + "    vec2 shifted = (aTexCoord - uShift - 0.5) * uScale + 0.5;\n"
                    + "    vTexCoord = (uTexMatrix * vec4(still, 0.0, 1.0)).xy;\n"
                    + "    vShiftedCoord = (uTexMatrix * vec4(shifted, 0.0, 1.0)).xy;\n"
                    + "}\n";

    public static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "uniform vec3 uFirstColor;\n"
                    + "uniform vec3 uSecondColor;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "varying vec2 vShiftedCoord;\n"
                    + "void main() {\n"
                    + "    vec3 shifted = texture2D(sTexture, vShiftedCoord).rgb;\n"
                    + "    vec3 still = texture2D(sTexture, vTexCoord).rgb;\n"
                    + "    gl_FragColor = vec4(min(uFirstColor * shifted + uSecondColor * still, 1.0), 1.0);\n"
                    + "}\n";

    // A quad over the whole surface: x, y, then s, t.
    public static final float[] QUAD = {
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f};

    public FloatBuffer quad;
    public int program;

    // Shift as a fraction of the picture, and the two colours; until setEffectParams they are no
    // shift and red over cyan, the screen's starting pair.
    public volatile float shiftY = 0f;
    public volatile float shiftX = 0f;
    public volatile float[] firstColor = {1f, 0f, 0f};
    public volatile float[] secondColor = {0f, 1f, 1f};

    public EffectRenderThread(Context context, SurfaceTexture surface, int width, int height) {
        super(context, surface, width, height);
    }

    /**
     * dy moves the first colour's layer down and dx right, as fractions of the picture's height
     * and width; the colours' channels are 0..1.
     */
    public void setEffectParams(float dy, float dx, float r1, float g1, float b1, float r2, float g2, float b2) {
        shiftY = dy;
        shiftX = dx;
        firstColor = new float[]{r1, g1, b1};
        secondColor = new float[]{r2, g2, b2};
    }

    @Override
    public void onSetup() {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    public void onDrawFrame(int textureId, float[] textureMatrix, float scaleX, float scaleY) {
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sTexture"), 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, textureMatrix, 0);
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uScale"), scaleX, scaleY);
        // Texture t grows upwards, so moving the layer down is a negative t.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uShift"), shiftX, -shiftY);
        float[] first = firstColor;
        float[] second = secondColor;
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "uFirstColor"), first[0], first[1], first[2]);
        GLES20.glUniform3f(GLES20.glGetUniformLocation(program, "uSecondColor"), second[0], second[1], second[2]);

        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(texCoord);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);
    }

    @Override
    public void onRelease() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("shader program not linked: " + log);
        }
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return program;
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("shader not compiled: " + log);
        }
        return shader;
    }
}
