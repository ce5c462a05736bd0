/*
 * Adapter that backs the snapshot grid with a list of LoadImage entries and a separate list of
 * checked positions, each stored as a decimal string. getView reads both lists to draw the bitmap
 * and show or hide the check mark. Every change calls notifyDataSetChanged so the grid redraws.
 */
package com.cybevia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybevia.PhotoActivity.LoadImage;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Instantiatable")
public class PhotoAdapter extends BaseAdapter {
	private List < LoadImage> picList = new ArrayList < LoadImage>();
	private int Y = MyApplication.height;
	/**
	 * Checked positions, such as "3" for the fourth cell; they are positions, not files.
	 */
	private List<String> picNumber = new ArrayList<String>();
	private LayoutInflater inflater;
	
	public PhotoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return picList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the file path, which the activity uses to build the view intent.
		return picList.get(position).getFileName();
	}
	
	public LoadImage getItemL(int position){
		return picList.get(position);
	}
	
	
	public void addPhoto(LoadImage image){
		picList.add(image);
		notifyDataSetChanged();
	}
	
	public void addNumber(String position) {
		picNumber.add(position);
		notifyDataSetChanged();
	}

	public void delNumber(String position) {
		picNumber.remove(position);
		notifyDataSetChanged();
	}
	public void clear() {
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}
	
	public void deletePhoto(List<LoadImage> loadimgLs){
		for(LoadImage loadimg:loadimgLs){
			if(picList.contains(loadimg)){
				picList.remove(loadimg);
			}
		}
		// All marks are cleared after removal, because the remaining images shift to new
		// positions.
		picNumber.removeAll(picNumber);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imagelayout, null); 
			holder.snapshotImage = (ImageView) convertView.findViewById(R.id.snapshot_image);
			// Cell height is half the grid height less one spacing; with Y=720 that is
			// (468-14.4)/2, about 226, so two rows fill the grid.
			holder.snapshotImage.getLayoutParams().height= (int) ((Y * 0.65 - Y * 0.6 / 30) / 2.0);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
			holder.checkImage.setImageResource(R.drawable.selecticon);
			convertView.setTag(holder);
		} else {
			// A recycled view keeps its holder in the tag, so it skips inflating and lookups.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.snapshotImage.setImageBitmap(picList.get(position).getBitmap());
		// The check mark is set on every bind, because a recycled view may still show the mark
		// from another position.
		if (picNumber.contains(""+position)) {
			holder.checkImage.setVisibility(View.VISIBLE);
		} else {
			holder.checkImage.setVisibility(View.GONE);
		}
		System.out.println("photoadapter");
		return convertView;
	}
	public static class ViewHolder {
		public ImageView snapshotImage, checkImage;
	}
}
