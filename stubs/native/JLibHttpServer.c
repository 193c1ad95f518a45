/* Stand-in for the native library JLibHttpServer behind obbetia.net.HttpServer: serves the files
 * of a folder over HTTP with libmicrohttpd. */
#include <jni.h>
#include <microhttpd.h>
#include <fcntl.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

static struct MHD_Daemon *daemon_;
static char home[4096];

static enum MHD_Result serve(void *cls, struct MHD_Connection *connection, const char *url,
		const char *method, const char *version, const char *upload_data,
		size_t *upload_data_size, void **state)
{
	char path[8192];
	struct stat st;
	struct MHD_Response *response;
	int fd = -1;
	unsigned int status = MHD_HTTP_NOT_FOUND;
	snprintf(path, sizeof path, "%s%s", home, url);
	if (strstr(url, "..") == NULL && stat(path, &st) == 0 && S_ISREG(st.st_mode))
		fd = open(path, O_RDONLY);
	if (fd >= 0) {
		response = MHD_create_response_from_fd(st.st_size, fd);
		status = MHD_HTTP_OK;
	} else
		response = MHD_create_response_from_buffer(0, "", MHD_RESPMEM_PERSISTENT);
	enum MHD_Result ret = MHD_queue_response(connection, status, response);
	MHD_destroy_response(response);
	return ret;
}

JNIEXPORT jboolean JNICALL Java_obbetia_net_HttpServer_start(JNIEnv *env, jclass cls, jint port, jstring homeDir)
{
	if (daemon_ != NULL)
		return JNI_FALSE;
	const char *dir = (*env)->GetStringUTFChars(env, homeDir, NULL);
	snprintf(home, sizeof home, "%s", dir);
	(*env)->ReleaseStringUTFChars(env, homeDir, dir);
	daemon_ = MHD_start_daemon(MHD_USE_INTERNAL_POLLING_THREAD, (unsigned short) port, NULL, NULL,
			&serve, NULL, MHD_OPTION_END);
	return daemon_ != NULL;
}

JNIEXPORT jboolean JNICALL Java_obbetia_net_HttpServer_stop(JNIEnv *env, jclass cls)
{
	if (daemon_ == NULL)
		return JNI_FALSE;
	MHD_stop_daemon(daemon_);
	daemon_ = NULL;
	return JNI_TRUE;
}
