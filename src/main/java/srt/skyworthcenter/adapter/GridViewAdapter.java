/*
 * Builds the grid cells for a list of desktop items, each cell showing an icon and a name. When
 * the type string is "database", the icon is loaded asynchronously from the item's icon URL, with
 * a default drawable shown meanwhile, and the icon-to-package pair is recorded. Otherwise the
 * item's own drawable is used. The cell for position 0 is built once and returned unchanged on
 * later calls; other positions are inflated fresh each time, and convertView is ignored.
 */
package srt.skyworthcenter.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import obbetia.android.ApplicationManager;
import obbetia.android.AsyncImageLoader;
import obbetia.logger.ConsoleLogAppender;
import obbetia.logger.LogManager;
import obbetia.logger.Logger;
import obbetia.net.HttpFileDownloader;
import obbetia.ui.ListUIData;
import obbetia.ui.destop.ItemDestopUIData;

import srt.skyworthcenter.R;

public class GridViewAdapter extends BaseAdapter implements AsyncImageLoader.ILoadFinishedListener{
	ListUIData<ItemDestopUIData> appList;
	private ItemDestopUIData item = null;
	private ImageView appImg = null;
	private HashMap<String, String> packageByIcon;
	private View firstView=null;
	private String type;
	private Context context;
	
	public GridViewAdapter(Context context,ApplicationManager am,ListUIData<ItemDestopUIData> appList,String type)
	{
		// Logging is configured through a static call, so this runs again every time an adapter is
		// constructed.
		Logger.setManager(new LogManager(new ConsoleLogAppender(),
				-1, -1));
		this.context=context;
		this.appList = appList;
		this.type=type;
		item = new ItemDestopUIData();
		packageByIcon=new HashMap<String, String>();
	}
	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an id follows the slot rather than the item if the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View convert = null;
		// The first cell is inflated once and reused
		if (position == 0 && firstView != null) {
			convert = firstView;
		} else {
			convert = LayoutInflater.from(context).inflate(
					R.layout.app_item_layout, null);
			appImg = (ImageView) convert.findViewById(R.id.app_icon);
			TextView appName = (TextView) convert
					.findViewById(R.id.app_name);
			// The item field is overwritten for each cell, so it holds the item bound most
			// recently.
			item = appList.getItem(position);
			// The type must be non-null, or this comparison throws.
			if (type.equals("database")) {
				HttpFileDownloader.getFileName(item.ap_icon);
				packageByIcon.put(item.ap_icon, item.ap_package);
				AsyncImageLoader.LoadImage(appImg, item.ap_icon, context
						.getResources().getDrawable(R.drawable.default_icon));
				// The listener is registered on the static loader again for every database cell
				// that is built.
				AsyncImageLoader.setLoadFinishedListener(this);
				appName.setText(item.ap_name);
			} else {
				appImg.setImageDrawable(item.icon);
				appName.setText(item.ap_name);
			}

			// Position 0 keeps the content it got on its first build, because later calls return
			// the cached view without binding it again.
			if ((position == 0) && (firstView == null)) {
				firstView = convert;
			}
		}
		return convert;
	}
	@Override
	public void onLoadFinished(String imageUrl, Drawable d) {
	}

}
