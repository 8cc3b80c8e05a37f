/*
 * Decodes drawable resources into bitmaps and uploads them as OpenGL ES 2D textures, either as a
 * whole resource or as a rectangle cropped from an atlas bitmap. loadBitmap holds one atlas bitmap
 * that createRegionTexture and uploadRegionToTexture crop from until releaseBitmap recycles it;
 * without that bitmap they return null or do nothing. Every upload binds the texture, sends mip
 * level 0, then applies clamping, linear filtering and fresh mipmaps.
 */
package es.pridevan.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/*
 * Cargador de texturas.
 * Texturas de OpenGL ES.
 */
public class TextureLoader {

	private Context context;
	private Bitmap bitmap;
	
	public TextureLoader(Context context) {
		this.context = context;
	}

	/**
	 * Acts on whatever texture is currently bound to GL_TEXTURE_2D, so callers bind and upload
	 * first; the mipmaps are built from the level 0 image just sent, which the mipmapped minifying
	 * filter needs.
	 */
	private void setTextureParams() {
		 //Situamos las texturas (Wrap horizontal y vertical)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        //Filtrados para reducir las texturas
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR_MIPMAP_LINEAR);
        //Filtrados para ampliar las texturas
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,
                GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

        // MipMap
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }
	
	private Bitmap decodeResource(int resource) {
		// Carga del Bitmap de recurso sin escalado por densidad
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Keeps the stored pixel size, so atlas region boundaries match the bitmap's real pixels.
		options.inScaled = false;
		return BitmapFactory.decodeResource(context.getResources(), resource, options);
	}
	
	public Texture createTexture(int resource) {
		Bitmap img;
		int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        
        img = decodeResource(resource);
        
		// Texturizado
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);

		setTextureParams();
        Texture texture = new Texture(textureIds[0]);
		// The pixels have already been copied into GL, so the bitmap can be recycled.
		img.recycle();

		return texture;
	}
	
	public void loadBitmap(int resource) {
		// Recycles any earlier atlas bitmap before its reference is overwritten.
		releaseBitmap();
		this.bitmap = decodeResource(resource);
	}
	
	public Texture createRegionTexture(int[] boundaries) {
		if (bitmap == null) return null;

		int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);
        
        // Boundaries are left, top, right, bottom: {10, 20, 74, 52} crops a 64 by 32 region
        // starting at (10, 20).
        Bitmap region = Bitmap.createBitmap(bitmap,
        		boundaries[0], boundaries[1], boundaries[2] - boundaries[0], boundaries[3] - boundaries[1]);
        
		// Texturizado
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, region, 0);

		setTextureParams();
        Texture texture = new Texture(textureIds[0]);
        region.recycle();
        
		return texture;
	}
	
	public void releaseBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	/**
	 * Replaces the image of an existing texture name instead of generating a new one.
	 */
	public void uploadToTexture(int resource, int glId) {
		Bitmap img = decodeResource(resource);
        
		// Texturizado
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);

		setTextureParams();
		img.recycle();
	}
	
	public void uploadRegionToTexture(int[] boundaries, int glId) {
		if (bitmap == null) return;
        
        Bitmap region = Bitmap.createBitmap(bitmap,
        		boundaries[0], boundaries[1], boundaries[2] - boundaries[0], boundaries[3] - boundaries[1]);
        
		// Texturizado
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, region, 0);

		setTextureParams();
        region.recycle();
	}
}
