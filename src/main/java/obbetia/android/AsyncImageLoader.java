/*
 * Loads images from URLs into ImageViews through one shared instance that is created lazily.
 * Decoded drawables are kept in a static map of soft references keyed by URL. The static LoadImage
 * methods check that cache first and set the image at once on a hit. On a miss they queue a
 * LoadTask on a pool of six worker threads. The task downloads and decodes the image, caches it
 * and posts a LoadResult to the handler. The handler applies the result to the views on its own
 * thread and then notifies the optional finish listener.
 */
package obbetia.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import obbetia.threading.ITask;
import obbetia.threading.ThreadPool;

public class AsyncImageLoader {
	// 声明变量
	private static HashMap<String, SoftReference<Drawable>> drawableCache = null;
	/**
	 * Created by whichever static method runs first; every static entry point performs the same
	 * null check before use.
	 */
	private static AsyncImageLoader globalInstance = null;
	/**
	 * Called only for results delivered through the handler, with the URL and the loaded drawable,
	 * which is null when the download failed; cache hits applied directly in LoadImage do not call
	 * it.
	 */
	private ILoadFinishedListener listener = null;
	private ThreadPool threadPool = null;
	private Handler handler = null;
	private int imgWidth = 0;
	private int imgHeight = 0;

	// 设置接口
	public interface ILoadFinishedListener {
		void onLoadFinished(String strUrl, Drawable d);
	}

	// 结果类
	class LoadResult {
		/**
		 * Holds everything needed to show an image once loading ends; built on a worker thread for
		 * the handler, or directly on the caller's thread for a cache hit.
		 */
		ImageView imgView = null;
		Drawable loadDrawable = null;
		Drawable defaultDrawable = null;
		Drawable maskDrawable = null;
		ImageView markImgView = null;
		ImageView bgImgView = null;
		String url = "";

		LoadResult(String url, ImageView imgView, Drawable loadDrawable,
				Drawable defaultDrawable, Drawable maskDrawable) {
			this.url = url;
			this.imgView = imgView;
			this.loadDrawable = loadDrawable;
			this.defaultDrawable = defaultDrawable;
			this.maskDrawable = maskDrawable;
		}

		LoadResult(String url, ImageView imgView, Drawable loadDrawable,
				Drawable defaultDrawable, Drawable maskDrawable,
				ImageView markImgView) {
			this.url = url;
			this.imgView = imgView;
			this.loadDrawable = loadDrawable;
			this.defaultDrawable = defaultDrawable;
			this.maskDrawable = maskDrawable;
			this.markImgView = markImgView;
		}

		LoadResult(String url, ImageView imgView, Drawable loadDrawable,
				Drawable defaultDrawable, Drawable maskDrawable,
				ImageView markImgView, ImageView bgImgView) {
			this.url = url;
			this.imgView = imgView;
			this.loadDrawable = loadDrawable;
			this.defaultDrawable = defaultDrawable;
			this.maskDrawable = maskDrawable;
			this.markImgView = markImgView;
			this.bgImgView = bgImgView;
		}

		float getScaleFactor(Rect pic, int viewWidth, int viewHeight) {
			return pic.width() >= pic.height() ? (float) pic.width()
					/ (float) viewWidth : (float) pic.height()
					/ (float) viewHeight;
		}

		/**
		 * Picks the loaded drawable, or the default when loading failed. It then either layers the
		 * mask over that drawable or puts the mask into its own view.
		 */
		void setImage() {
			Drawable target = defaultDrawable;
			if (loadDrawable != null)
				target = loadDrawable;

			if (target != null && maskDrawable != null) {
				Drawable[] array = new Drawable[2];
				array[0] = target;
				array[1] = maskDrawable;
				LayerDrawable layerDrawable = new LayerDrawable(array);
				layerDrawable.setLayerInset(0, 0, 0, 0, 0);
				// Insets are in pixels, so the mask layer is 60 px in from each edge: 120 px
				// narrower and shorter than the bounds, centred over the image.
				layerDrawable.setLayerInset(1, 60, 60, 60, 60);

				// With no mark view the combined layer goes into imgView. With one, the image and
				// mask go into separate views, and the background view, if given, is made visible.
				if (markImgView == null) {
					imgView.setImageDrawable(layerDrawable);
				} else {
					if (bgImgView != null)
						bgImgView.setVisibility(ImageView.VISIBLE);
					imgView.setImageDrawable(target);
					markImgView.setImageDrawable(maskDrawable);
				}
			} else if (null != target) {
				// 放在ImageView中
				imgView.setImageDrawable(target);
			}
		}
	}

	// 添加任务类
	class LoadTask implements ITask {
		/**
		 * Copies of the request, carried through the worker thread into the LoadResult.
		 */
		ImageView imgView = null;
		String url = "";
		Drawable defaultDrawable = null;
		Drawable maskDrawable = null;
		ImageView markImgView = null;
		ImageView bgImgView = null;

		private LoadTask(ImageView imgView, String url,
				Drawable defaultDrawable, Drawable maskDrawable) {
			this.imgView = imgView;
			this.url = url;
			this.defaultDrawable = defaultDrawable;
			this.maskDrawable = maskDrawable;
		}

		private LoadTask(ImageView imgView, String url,
				Drawable defaultDrawable, Drawable maskDrawable,
				ImageView markImgView) {
			this.imgView = imgView;
			this.url = url;
			this.defaultDrawable = defaultDrawable;
			this.maskDrawable = maskDrawable;
			this.markImgView = markImgView;
		}

		private LoadTask(ImageView imgView, String url,
				Drawable defaultDrawable, Drawable maskDrawable,
				ImageView markImgView, ImageView bgImgView) {
			this.imgView = imgView;
			this.url = url;
			this.defaultDrawable = defaultDrawable;
			this.maskDrawable = maskDrawable;
			this.markImgView = markImgView;
			this.bgImgView = bgImgView;
		}

		/**
		 * Runs on a pool thread. A result is posted even when the download fails, so the default
		 * drawable still gets shown.
		 */
		@Override
		public void execute() {
			// 从cache获取图片
			Drawable loadDrawable = getImgFromCache(this.url);
			// The cache is checked again because another task for the same URL may have filled it
			// after LoadImage missed.
			if (null == loadDrawable) {
				// 下载图片
				loadDrawable = downloadImg(this.url);

				// Failed downloads are not cached, so a later request for the same URL tries the
				// network again.
				if (null != loadDrawable) {
					// The map is shared by the pool threads and the callers of LoadImage, so every
					// access locks on it.
					synchronized (drawableCache) {
						drawableCache.put(url, new SoftReference<Drawable>(
								loadDrawable));
					}
				}
			}

			// 发送消息
			AsyncImageLoader.this.handler.sendMessage(AsyncImageLoader.this.handler.obtainMessage(0, new LoadResult(url,
					imgView, loadDrawable, defaultDrawable, maskDrawable,
					markImgView, bgImgView)));
		}
	}

	// 私有构造函数
	private AsyncImageLoader() {
		// Runs only when the shared instance is first created, so cached entries last until
		// clearCacheImage or until their soft references are cleared.
		drawableCache = new HashMap<String, SoftReference<Drawable>>();
		// A Handler built without a looper binds to the constructing thread's looper, so the
		// thread of the first static call is the one that applies loaded images to views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				System.out.println("Handler--The ThreadId is: "
						+ Thread.currentThread().getId());
				LoadResult r = (LoadResult) (msg.obj);
				r.setImage();
				
				if (AsyncImageLoader.this.listener != null) {
					AsyncImageLoader.this.listener.onLoadFinished(r.url,
							r.loadDrawable);
				}
			}
		};

		// Six worker threads run downloads in parallel; the pool is started once, together with
		// the instance.
		this.threadPool = new ThreadPool(6);
		this.threadPool.startUp();
	}

	// 设置完成执行接口
	static public void setLoadFinishedListener(ILoadFinishedListener listener) {
		if (null == globalInstance) {
			globalInstance = new AsyncImageLoader();
		}
		globalInstance.listener = listener;
	}
	
	static public void setImageViewRect(int width, int height){
		if (null == globalInstance) {
			globalInstance = new AsyncImageLoader();
		}
		globalInstance.imgWidth = width;
		globalInstance.imgHeight = height;
	}

	// 静态全局实例化方法
	static public void LoadImage(ImageView imgView, String url,
			Drawable defaultDrawable) {
		// Passes no mask, so setImage just shows the loaded or default drawable.
		LoadImage(imgView, url, defaultDrawable, null);
	}

	/**
	 * On a hit the image is set synchronously on the calling thread. On a miss nothing is shown
	 * until the task's result reaches the handler, and then the default is used if the download
	 * failed.
	 */
	static public void LoadImage(ImageView imgView, String url,
			Drawable defaultDrawable, Drawable maskDrawable) {
		if (null == globalInstance) {
			globalInstance = new AsyncImageLoader();
		}
		Drawable loadDrawable = globalInstance.getImgFromCache(url);
		if (null != loadDrawable) {// 缓存中存在
			System.out.println("Load in cache");
			globalInstance.new LoadResult(url, imgView, loadDrawable,
					defaultDrawable, maskDrawable).setImage();
		} else {
			System.out.println("new task");
			globalInstance.addLoadTask(imgView, url, defaultDrawable,
					maskDrawable);
		}
	}

	/**
	 * Same as the four-argument form, plus a mark view that receives the mask separately from the
	 * image.
	 */
	static public void LoadImage(ImageView imgView, String url,
			Drawable defaultDrawable, Drawable maskDrawable,
			ImageView markImgView) {
		if (null == globalInstance) {
			globalInstance = new AsyncImageLoader();
		}
		Drawable loadDrawable = globalInstance.getImgFromCache(url);
		if (null != loadDrawable) {// 缓存中存在
			globalInstance.new LoadResult(url, imgView, loadDrawable,
					defaultDrawable, maskDrawable, markImgView).setImage();
		} else {
			globalInstance.addLoadTask(imgView, url, defaultDrawable,
					maskDrawable, markImgView);
		}
	}

	/**
	 * Adds a background view that setImage makes visible when a mask is shown in the mark view.
	 */
	static public void LoadImage(ImageView imgView, String url,
			Drawable defaultDrawable, Drawable maskDrawable,
			ImageView markImgView, ImageView bgImgView) {
		if (null == globalInstance) {
			globalInstance = new AsyncImageLoader();
		}
		Drawable loadDrawable = globalInstance.getImgFromCache(url);
		if (null != loadDrawable) {// 缓存中存在
			globalInstance.new LoadResult(url, imgView, loadDrawable,
					defaultDrawable, maskDrawable, markImgView, bgImgView)
					.setImage();
		} else {
			globalInstance.addLoadTask(imgView, url, defaultDrawable,
					maskDrawable, markImgView, bgImgView);
		}
	}

	// 添加任务
	private void addLoadTask(ImageView imgView, String url,
			Drawable defaultDrawable, Drawable maskDrawable) {
		this.threadPool.addTasks(new LoadTask(imgView, url, defaultDrawable,
				maskDrawable));
	}

	private void addLoadTask(ImageView imgView, String url,
			Drawable defaultDrawable, Drawable maskDrawable,
			ImageView markImgView) {
		this.threadPool.addTasks(new LoadTask(imgView, url, defaultDrawable,
				maskDrawable, markImgView));
	}

	private void addLoadTask(ImageView imgView, String url,
			Drawable defaultDrawable, Drawable maskDrawable,
			ImageView markImgView, ImageView bgImgView) {
		this.threadPool.addTasks(new LoadTask(imgView, url, defaultDrawable,
				maskDrawable, markImgView, bgImgView));
	}

	// 获取在cache中的drawable
	private Drawable getImgFromCache(String url) {
		// Returns null both for a URL that was never cached and for one whose soft reference the
		// garbage collector has cleared; either way the caller downloads again.
		Drawable d = null;
		SoftReference<Drawable> rd;
		synchronized (drawableCache) {
			rd = drawableCache.get(url);
		}
		if (rd != null)
			d = rd.get();
		return d;
	}

	/**
	 * @param url 外网图片的地址
	 * 
	 * @return 下载成功返回Drawable，否则返回null
	 */
	private Drawable downloadImg(String url) {
		Drawable d = null;

		// A null or empty URL returns null without touching the network.
		if (null != url && !url.equals("")) {
			try {
				URL m = new URL(url);
				InputStream i = m.openStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An OutOfMemoryError while decoding is swallowed and yields null, the same as a
				// stream that decodes to no bitmap.
				try {
					Bitmap bmp = BitmapFactory.decodeStream(i, null, options);
					if (bmp != null)
						d = new BitmapDrawable(bmp);
				} catch (OutOfMemoryError err) {
				}
			}

			catch (MalformedURLException e) { // URL类需要的异常
				// Every failure path logs and returns null, so the task still posts a result and
				// the default drawable is shown.
				d = null;
				System.out.println(e.getMessage() + "for url:" + url);
				e.printStackTrace();
			}

			catch (IOException e) { // 读取流需要的异常
				d = null;
				System.out.println(e.getMessage() + "for url:" + url);
				e.printStackTrace();
			} catch (NullPointerException e2) {
				d = null;
				System.out.println(e2.getMessage() + "for url:" + url);
				e2.printStackTrace();
			} catch (IllegalStateException e3) {
				d = null;
				System.out.println(e3.getMessage() + "for url:" + url);
				e3.printStackTrace();
			}
		}
		return d;
	}

	/**
	 * The map is made in the constructor, so the shared instance must exist before this is called.
	 */
	public static void clearCacheImage() {
		drawableCache.clear();
	}
}
