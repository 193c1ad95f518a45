/*
 * Keeps an ordered playlist and a cursor to the current item. moveToFirst restarts an iterator
 * over the list, and moveToNext moves the cursor by play mode. It can step forward, wrap around,
 * stay put or jump to a random index. In sequential or loop mode, moveToFirst must run before the
 * first moveToNext, because that is where the iterator is created.
 */
package obbetia.media;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

public class MediaList {
	private LinkedList<MediaItem> mediaItems;
	private Iterator<MediaItem> iterator;
	private IMediaPlayer.PlayMode moveMode;
	private MediaItem currentMediaItem=null;
	
	public MediaList()
	{
		mediaItems=new LinkedList<MediaItem>();
	}
	public void setMode(IMediaPlayer.PlayMode mode)
	{
		moveMode=mode;
	}
	public void addMedia(MediaItem item)
	{
		mediaItems.add(item);
	}
	public void removeMedia(MediaItem item)
	{
		mediaItems.remove(item);
	}
	public void clear()
	{
		mediaItems.clear();
	}
	public MediaItem getCurrentItem()
	{
		return currentMediaItem;
	}
	public void moveToFirst()
	{
		iterator=mediaItems.iterator();
		if (iterator.hasNext())
		{
			currentMediaItem=iterator.next();
		}
		else
			currentMediaItem=null;
	}
	public boolean moveToNext()
	{
		boolean brt=false;
		// Sequential mode returns false past the last item, and loop mode wraps to the first item
		// and returns true.
		if (moveMode==IMediaPlayer.PlayMode.MP_MODE_SEQ|| moveMode==IMediaPlayer.PlayMode.MP_MODE_LOP)
		{
			if (iterator.hasNext())
				currentMediaItem=iterator.next();
			else
			{
				if (moveMode==IMediaPlayer.PlayMode.MP_MODE_LOP)
				{
					moveToFirst();
				}
				else
					return false;
					
			}
			brt=true;
		}
		else
		if (moveMode==IMediaPlayer.PlayMode.MP_MODE_SIN)
		{
			// Single mode keeps the current item, so the same entry plays again.
			brt=true;
		}
		else 
		if (moveMode==IMediaPlayer.PlayMode.MP_MODE_RND)
		{
			// Any index from 0 to size-1 may be picked, including the current one.
			Random r=new Random();
			int i=r.nextInt(mediaItems.size());
			currentMediaItem=getItem(i);
			brt=true;
		}
		else
		{
			brt=true;
		}
		
		return brt;
	}
	public MediaItem getItem(int index)
	{
		return mediaItems.get(index);
	}
	
	public static void main(String args[])
	{
		MediaList list=new MediaList();
		for (int i=0;i<10;i++)
		{
			MediaItem item=new MediaItem();
			item.mediaURL="http://xxx"+i;
			item.mediaName="Film"+i;
			list.addMedia(item);
		}
		list.moveToFirst();
		list.setMode(IMediaPlayer.PlayMode.MP_MODE_RND);
		list.getCurrentItem();
		for (int i=0;i<15;i++)
		{
			list.moveToNext();
			MediaItem item=list.getCurrentItem();
			System.out.println(item.mediaName);
		}
		
	}
}
