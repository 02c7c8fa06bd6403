/*
 * Gallery adapter over a list of image addresses. Each row inflates the listitem layout, sizes its
 * ImageView to the width and height passed in and hands the address to ImageList's static
 * ImageDownloader for loading. ImageList must assign that downloader before the gallery asks for
 * views.
 */
package com.zalsalor.gall.lady;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class ImageListAdapter extends BaseAdapter{
	
	private Context m_context;
	private GetImage getImage = null;
    private LayoutInflater li = null;
    private List<Bitmap> bitmapList = null; 
	private int displayWidth = 0;
	private int displayHeight = 0;
	private List<String> imageAddresList = null;
	private Bitmap bit = null;
	
    public ImageListAdapter(Context c, List<String> imageAddresList, LayoutInflater li, int displayWidth, int displayHeight, Bitmap bit) {
		m_context = c;
		this.li = li;
		this.displayWidth = displayWidth;
		this.displayHeight = displayHeight;
		this.imageAddresList = imageAddresList;
		this.bit = bit;
    }
    
    @Override
	public long getItemId(int position) {
		// Every item reports id 0; ImageList's selection listener goes by position instead.
		return 0;
	}
    
	@Override
	public int getCount() {
		// ImageAddressPaser returns an empty list when every app id fails, so the gallery shows
		// nothing rather than failing here.
		return imageAddresList.size();
	}
	
    @Override
	public String getItem(int position) {
		return imageAddresList.get(position);
	}
	
	@Override
	public View getView(int position, View conView, ViewGroup parent) {
		getImage = new GetImage();
		// Reuses a recycled row when the gallery offers one; the size and address are reapplied
		// either way.
		if( conView == null ){
			conView = li.inflate(R.layout.listitem, null);
		}
		ImageView img = (ImageView)conView.findViewById(R.id.imageitem);
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(displayWidth, displayHeight);
		img.setLayoutParams(imgParams);
		// Throws NullPointerException if ImageList.imgdown has not been assigned yet.
		ImageList.imgdown.download(imageAddresList.get(position), img);
		Log.i("From1", imageAddresList.get(position).toString());
		return conView;
	}
}
