/*
 * Stand-in for the cloud SDK's sign-in, com.biaoqi.cloud.auth.CloudAuth, which cannot be had here.
 * Only the members the project calls. getAuth answers on another thread with a token for the id
 * that setAuthPara last set, or with an error when no id is set.
 */
package com.biaoqi.cloud.auth;

public class CloudAuth {
	private static String authId;

	public interface IAuthListener {
		void onFinish(AuthResult result);
	}

	public static class AuthResult {
		private final int errorCode;
		private final String token;

		AuthResult(int errorCode, String token) {
			this.errorCode = errorCode;
			this.token = token;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String getToken() {
			return token;
		}
	}

	/** dir is where the SDK would keep its files; the stand-in keeps none. */
	public static void setAuthPara(String id, String dir) {
		authId = id;
	}

	public void getAuth(final IAuthListener listener) {
		final String id = authId;
		new Thread(new Runnable() {
			public void run() {
				if (id == null || id.length() == 0) {
					listener.onFinish(new AuthResult(1, null));
				} else {
					listener.onFinish(new AuthResult(0, "token-" + id));
				}
			}
		}, "CloudAuth").start();
	}
}
