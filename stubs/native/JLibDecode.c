/* Stand-in for the native library JLibDecode behind obbetia.decode.PngSoftDecoder: decodes a PNG
 * file with libpng into ARGB pixels, four bytes each (alpha, red, green, blue). One image at a time. */
#include <jni.h>
#include <png.h>
#include <stdlib.h>
#include <string.h>

static png_image image;
static png_bytep pixels;

JNIEXPORT jintArray JNICALL Java_obbetia_decode_PngSoftDecoder_preDecode(JNIEnv *env, jobject self, jstring filename)
{
	const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
	memset(&image, 0, sizeof image);
	image.version = PNG_IMAGE_VERSION;
	int ok = png_image_begin_read_from_file(&image, path);
	(*env)->ReleaseStringUTFChars(env, filename, path);
	if (!ok)
		return NULL;
	image.format = PNG_FORMAT_ARGB;
	jint size[2] = { (jint) image.width, (jint) image.height };
	jintArray result = (*env)->NewIntArray(env, 2);
	(*env)->SetIntArrayRegion(env, result, 0, 2, size);
	return result;
}

JNIEXPORT jbyteArray JNICALL Java_obbetia_decode_PngSoftDecoder_decode(JNIEnv *env, jobject self)
{
	free(pixels);
	pixels = malloc(PNG_IMAGE_SIZE(image));
	if (pixels == NULL || !png_image_finish_read(&image, NULL, pixels, 0, NULL))
		return NULL;
	jbyteArray result = (*env)->NewByteArray(env, PNG_IMAGE_SIZE(image));
	(*env)->SetByteArrayRegion(env, result, 0, PNG_IMAGE_SIZE(image), (jbyte *) pixels);
	return result;
}

JNIEXPORT void JNICALL Java_obbetia_decode_PngSoftDecoder_finish(JNIEnv *env, jobject self)
{
	png_image_free(&image);
	free(pixels);
	pixels = NULL;
}
