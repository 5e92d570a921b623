/*
 * Gives the camera preview a film look through a colour-lookup shader inside a CameraView
 * BaseFilter. setLookupBitmap only stores the image. On the GL thread, onCreate finds the sLookup
 * uniform, and the first onPreDraw that has a bitmap uploads it as a texture. Every draw then
 * binds that texture to unit 3, and onDestroy deletes it. onCopy makes a fresh filter on the same
 * bitmap, and that filter uploads its own texture when it first draws.
 */
package app.camera.core.common.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.filter.BaseFilter;

/**
 * Preview film filter: maps each colour through a 512x512 lookup image of 8x8 tiles (blue picks
 * the tile, red and green the texel), as GPUImageLookupFilter does for the saved photo. Inside
 * MultiFilter the input sampler becomes a sampler2D; the lookup texture sits on unit 3.
 */
public class LookupFilter extends BaseFilter {

    /**
     * Worked example: blue 0.5 gives 31.5, so quad1 is tile 31 at column 7, row 3, and quad2 is
     * tile 32 at column 0, row 4. Both are sampled at the same red/green texel and mixed half and
     * half, which smooths the step between the 64 blue levels. The half-texel offset and the 1/512
     * shrink keep each sample inside its tile's edge texels.
     */
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform sampler2D sLookup;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(sTexture, vTextureCoord);\n"
            + "  float blue = color.b * 63.0;\n"
            + "  vec2 quad1 = vec2(mod(floor(blue), 8.0), floor(floor(blue) / 8.0));\n"
            + "  vec2 quad2 = vec2(mod(ceil(blue), 8.0), floor(ceil(blue) / 8.0));\n"
            + "  vec2 texel = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * color.rg;\n"
            + "  vec4 color1 = texture2D(sLookup, quad1 * 0.125 + texel);\n"
            + "  vec4 color2 = texture2D(sLookup, quad2 * 0.125 + texel);\n"
            + "  gl_FragColor = vec4(mix(color1, color2, fract(blue)).rgb, color.a);\n"
            + "}\n";
    private static final int LOOKUP_UNIT = 3;

    public Bitmap mLookupBitmap;
    /**
     * -1 means no texture has been uploaded yet; both onPreDraw and onDestroy test it.
     */
    public int mTextureId = -1;
    public int mLookupLocation = -1;

    public void setLookupBitmap(Bitmap bitmap) {
        mLookupBitmap = bitmap;
    }

    /**
     * Drops the lookup image; the GL texture is freed on the GL thread in onDestroy.
     */
    public void release() {
        mLookupBitmap = null;
    }

    @NonNull
    @Override
    public String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    public void onCreate(int programHandle) {
        super.onCreate(programHandle);
        mLookupLocation = GLES20.glGetUniformLocation(programHandle, "sLookup");
    }

    @Override
    protected void onPreDraw(long timestampUs, @NonNull float[] transformMatrix) {
        super.onPreDraw(timestampUs, transformMatrix);
        Bitmap bitmap = mLookupBitmap;
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + LOOKUP_UNIT);
        // 第一次绘制时在 GL 线程上传查找表纹理
        if (mTextureId == -1 && bitmap != null) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTextureId = textures[0];
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId == -1 ? 0 : mTextureId);
        GLES20.glUniform1i(mLookupLocation, LOOKUP_UNIT);
        // Restores unit 0 as the active unit, so texture binds made after this method do not
        // replace the lookup on unit 3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }

    // 录像快照使用滤镜副本，副本共用同一张查找表
    @Override
    protected BaseFilter onCopy() {
        LookupFilter filter = new LookupFilter();
        filter.setLookupBitmap(mLookupBitmap);
        return filter;
    }
}
