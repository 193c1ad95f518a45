/*
 * Callbacks through which a movie service hands results to the UI: bitmaps tagged with an id,
 * result pages, content sets, class lists and ad info.
 */
package obbetia.netmovie;

import android.graphics.Bitmap;

import java.util.List;

public interface CoocaaMovieServiceListener {

	public void OnUpdateBitmap(Bitmap bm, int id); // 用于用图片更新显示
	
	public void OnUpdatePage(CoocaaMoviePage page); 
	
	public void OnUpdateContentSet(CoocaaMovieContentSet cs);

    public void OnUpdateTypes(List<CoocaaMovieClass> types); // 提供分类表给UI
    
    public void OnUpdateClasses();
    
    public void OnUpdateADInfo(CoocaaMovieItem ci);
}
