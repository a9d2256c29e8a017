/*
 * Static GL helpers: identity matrices, native float buffers for vertex data, an external-texture
 * object, and compiling and linking shader programs. createProgram calls loadShader for each
 * stage, then links, and each step either checks glGetError through checkGlError or reads a status
 * flag. A failure therefore surfaces as a RuntimeException carrying GL's message rather than as a
 * zero or -1 handle. The attribute and uniform lookups throw instead of returning -1, so a name
 * that does not match the shader fails at init rather than drawing nothing.
 */
package com.linecorp.zeus.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the nodes, programs and the transcoder's decoder surface. Every call must
 * run on a thread with a current GL context.
 */
public class GlUtil {
    /**
     * Log tag used by checkGlError before it throws.
     */
    private static final String TAG = "GlUtil";
    /**
     * Bytes per float, used to size direct buffers; the 8 values of the rectangle take 32 bytes.
     */
    private static final int SIZEOF_FLOAT = 4;

    /**
     * Private: the class has only static members.
     */
    private GlUtil() {
    }

    /**
     * A new 4x4 identity matrix.
     */
    public static float[] createIdentityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    /**
     * A direct, native-order buffer holding the values, positioned at 0.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Direct memory is needed because GLES20's Buffer-taking vertex calls read outside the
        // Java heap.
        ByteBuffer bytes = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        // Native order makes GL read each float with the byte order the device uses.
        bytes.order(ByteOrder.nativeOrder());
        FloatBuffer buffer = bytes.asFloatBuffer();
        buffer.put(coords);
        // put leaves the position at the end, so it is reset to let a reader start at the first
        // value.
        buffer.position(0);
        return buffer;
    }

    /**
     * A texture for SurfaceTexture frames (GL_TEXTURE_EXTERNAL_OES), linear filtered and clamped.
     */
    public static int createExtTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");

        int textureId = textures[0];
        // Binding makes the following glTexParameteri calls apply to this texture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        checkGlError("glBindTexture " + textureId);

        // The external-texture target accepts no mipmaps and only CLAMP_TO_EDGE wrapping, so
        // linear filtering and clamping are set explicitly.
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGlError("glTexParameter");

        // Unbinds so later texture calls on this unit do not change the new texture.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        return textureId;
    }

    /**
     * Compiles both shaders and links them. Throws RuntimeException with the GL log on failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);

        int program = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        // glCreateProgram returns 0 when it cannot create a program.
        if (program == 0) {
            throw new RuntimeException("glCreateProgram failed");
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader vertex");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader fragment");
        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // The shaders are owned by the program from here on; flagging them lets GL free them
        // together with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // The info log is read before glDeleteProgram, because the log belongs to the program
        // object.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("could not link program: " + log);
        }
        return program;
    }

    /**
     * Returns a compiled shader handle that the caller must attach or delete; on a compile failure
     * it deletes the shader and throws with GL's info log.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // A status of 0 is GL_FALSE, meaning the compile failed.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + shaderType + ": " + log);
        }
        return shader;
    }

    public static int getAttribLocation(int program, String name) {
        int location = GLES20.glGetAttribLocation(program, name);
        // GL returns -1 for a name that is not an active attribute, which includes one the
        // compiler dropped because it was unused.
        if (location < 0) {
            throw new RuntimeException("attribute not found: " + name);
        }
        return location;
    }

    public static int getUniformLocation(int program, String name) {
        int location = GLES20.glGetUniformLocation(program, name);
        if (location < 0) {
            throw new RuntimeException("uniform not found: " + name);
        }
        return location;
    }

    /**
     * Throws RuntimeException naming the operation when GL reports an error.
     */
    public static void checkGlError(String op) {
        // glGetError returns one recorded flag and clears it, so each call reports at most one
        // error; for example GL_INVALID_ENUM prints as "glError 0x500".
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Logger.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }
}
