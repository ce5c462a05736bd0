/*
 * Backs the video gallery's grid with two lists: the LoadVideo items in display order, and the
 * marked positions kept as decimal strings. getView reads both to set each cell's cover and mark.
 * Each change to either list calls notifyDataSetChanged so the grid redraws. Cells are reused
 * through a ViewHolder tag, so the sizing and the mark image are set once per inflated cell.
 */
package com.cybevia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cybevia.VideoActivity.LoadVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * The video gallery's cells: each shows a recording's cover, with the select mark over the ones
 * whose positions are marked.
 */
public class VideoAdapter extends BaseAdapter {
	private List<LoadVideo> videoList = new ArrayList<LoadVideo>();
	private int Y = MyApplication.height;
	/**
	 * Positions are stored as strings such as "0" or "2", and getView matches them with "" +
	 * position.
	 */
	private List<String> videoNumber = new ArrayList<String>();
	private LayoutInflater inflater;

	public VideoAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the file name, not the item; getItemL returns the LoadVideo itself.
		return videoList.get(position).getFileName();
	}

	public LoadVideo getItemL(int position) {
		return videoList.get(position);
	}

	public void addPhoto(LoadVideo video) {
		videoList.add(video);
		notifyDataSetChanged();
	}

	public void addNumber(String position) {
		videoNumber.add(position);
		notifyDataSetChanged();
	}

	/**
	 * The String argument makes this List.remove(Object), which drops the first equal entry, not
	 * the entry at an index.
	 */
	public void delNumber(String position) {
		videoNumber.remove(position);
		notifyDataSetChanged();
	}

	public void clear() {
		videoNumber.clear();
		notifyDataSetChanged();
	}

	/** Removes the items and every mark, since the remaining positions shift. */
	public void deletePhoto(List<LoadVideo> videos) {
		// Marks are cleared along with the items because removing the item at 0 would make the old
		// "1" point at another video.
		videoList.removeAll(videos);
		videoNumber.clear();
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Items are read by position on every call, so position must be below getCount().
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The image height set below is (Y*0.65 - Y*0.02)/2; for Y = 1080 that is (702 -
			// 21.6)/2 = 340.2, truncated to 340 px.
			convertView = inflater.inflate(R.layout.imagelayout, null);
			holder.snapshotImage = (ImageView) convertView.findViewById(R.id.snapshot_image);
			// Two rows fill the grid, as in PhotoAdapter.
			holder.snapshotImage.getLayoutParams().height = (int) ((Y * 0.65 - Y * 0.6 / 30) / 2.0);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.check_image);
			holder.checkImage.setImageResource(R.drawable.selecticon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recording without a cover shows an empty cell.
		holder.snapshotImage.setImageBitmap(videoList.get(position).getBitmap());
		// GONE rather than INVISIBLE, so a reused cell that was marked loses its mark when its new
		// position is not in the list.
		holder.checkImage.setVisibility(videoNumber.contains("" + position) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView snapshotImage, checkImage;
	}
}
