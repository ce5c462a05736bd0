/*
 * Shows a grid of the .jpg snapshots found in the folder from FileManageSys.get_snapshot_path(),
 * newest first, and lets the user view or delete them. onCreate sizes the widgets from the screen
 * size and starts AsyncLoadedImage, which decodes the files off the UI thread and hands each
 * LoadImage to the shared PhotoAdapter. Selection state is kept in isSelect, selectFileLs and the
 * adapter's position marks, and the select, item-click and delete handlers keep them in step.
 * Confirmed deletes remove the entries from the adapter, delete the files and rescan them.
 */
package com.cybevia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The screen width and height are read once when the activity is built, and every size below is a
 * fraction of them.
 */
public class PhotoActivity extends BaseActivity{
	private GridView grid;
	private ImageView photoicon;
	private TextView scantext;
	private Button delete,select,fileback;
	private int X = MyApplication.width;
	private int Y = MyApplication.height;
	Toast toast;
	public PhotoAdapter saImageItems;
	private boolean isSelect=false;
	/**
	 * Checked images in select mode; contains and remove here use equals, which LoadImage does not
	 * override, so they match the same instance.
	 */
	private List< LoadImage> selectFileLs = new ArrayList< LoadImage >();
	String path = FileManageSys.get_snapshot_path();
	RelativeLayout layout;
	LoadImage loadimg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);
		fileback  = (Button)findViewById(R.id.back);
		delete = (Button)findViewById(R.id.delete);
		select = (Button)findViewById(R.id.select);
		photoicon  = (ImageView)findViewById(R.id.photoicon);
		grid = (GridView)findViewById(R.id.photo_files_grid_view);
		
		RelativeLayout.LayoutParams paramstext = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramstext.setMargins((int)((X-Y*0.031*25)/2),(int)(Y*0.93),0,0);
		paramstext.width = (int) (Y*0.031*25); 
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The icon sits 6.5% in from the left, is a tenth of the screen height tall and 1.4 times
		// that wide.
		params.setMargins((int)(X*0.065),(int)(Y*0.08),0,0);
		params.width = (int) (Y/10*1.4); 
		params.height = Y/10; 
		photoicon.setBackgroundResource(R.drawable.showphoto);
		photoicon.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Back is right-aligned so its right edge ends at 93.5% of the width; with X=1280, Y=720
		// it is 50 tall, 81 wide, left edge at 1196.8-81.95, about 1114.
		params1.setMargins((int)(X*0.935-Y*0.07*1.626),(int)(Y*0.1),0,0);
		params1.width = (int) (Y*0.07*1.626); 
		params1.height = (int) (Y*0.07); 
		fileback.setLayoutParams(params1);
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Delete sits left of back with a gap of one button height; with X=1280, Y=720:
		// 1114.85-50.4-117.37, about 947.
		params2.setMargins((int)(X*0.935-Y*0.07*1.626-Y*0.07-Y*0.07*2.3287),(int)(Y*0.1),0,0);
		params2.width = (int) (Y*0.07*2.3287); 
		params2.height = (int) (Y*0.07); 
		delete.setLayoutParams(params2);
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Select repeats the same step left of delete; with X=1280, Y=720 its left edge is about
		// 779.
		params3.setMargins((int)(X*0.935-Y*0.07*1.626-Y*0.07-Y*0.07*2.3287-Y*0.07-Y*0.07*2.3287),(int)(Y*0.1),0,0);
		params3.width = (int) (Y*0.07*2.3287); 
		params3.height = (int) (Y*0.07); 
		select.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.height = (int) (Y*0.65);
		params4.width = (int) (X-(X*0.065*2));
		// The grid starts one and a half button heights below the top of the button row, so it
		// clears the buttons.
		params4.setMargins((int) (X*0.065), (int) (Y*0.1+Y*0.07*1.5), 0, 0);
		grid.setHorizontalSpacing((int)(Y*0.6/30.0));
		grid.setVerticalSpacing((int)(Y*0.6/30.0));
		grid.setLayoutParams(params4);
		saImageItems = new PhotoAdapter(this);
		// The adapter must exist before the task starts, because onProgressUpdate adds to
		// saImageItems on the UI thread.
		new AsyncLoadedImage().execute();
		grid.setAdapter(saImageItems);
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				loadimg=saImageItems.getItemL(position);
				PhotoAdapter.ViewHolder holder = (PhotoAdapter.ViewHolder) view.getTag();
				if (isSelect) {
					// The check mark is toggled on the tapped view now, and the position is stored
					// in the adapter so recycled views redraw it correctly.
					if (selectFileLs.contains(loadimg)) {
						holder.checkImage.setVisibility(View.GONE);
						saImageItems.delNumber(position+"");
						selectFileLs.remove(loadimg);
					} else {
						holder.checkImage.setVisibility(View.VISIBLE);
						saImageItems.addNumber(position+"");
						selectFileLs.add(loadimg);
     				}
				} else {
					Intent intent = new Intent(
							Intent.ACTION_VIEW);
					// Outside select mode the tap opens the image file in whichever app handles
					// image types.
					intent.setDataAndType(Uri.parse("file://" + saImageItems.getItem(position)), "image/*");
					startActivity(intent);
				}
			}
		});
	}
	
	class BackListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			finish();
		}
	}
	
	class SelectListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Entering select mode only swaps button images; leaving it clears the adapter's marks
			// and the selection list.
			if (!isSelect) {
				select.setBackgroundResource(R.drawable.select_sel);
				delete.setBackgroundResource(R.drawable.delete_nor);
				isSelect = true;
			} else {
				select.setBackgroundResource(R.drawable.select_nor);
				delete.setBackgroundResource(R.drawable.delete_sel);
				saImageItems.clear();
				selectFileLs.removeAll(selectFileLs);
				isSelect = false;
			}
		}
	}
	
	class DeleteListener implements View.OnClickListener{
		@Override
		public void onClick(View arg0) {
			// Delete does nothing unless select mode is on.
			if (isSelect) {
				if (selectFileLs.isEmpty()) {
					// Any toast still showing is cancelled first, so repeated taps do not queue
					// several messages.
					if (toast == null) {
						toast = Toast.makeText(PhotoActivity.this, "Select Picture",Toast.LENGTH_SHORT);
						toast.show();
					} else {
						toast.cancel();
						toast = Toast.makeText(PhotoActivity.this, "Select Picture",Toast.LENGTH_SHORT);
						toast.show();
					}
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(PhotoActivity.this).setTitle("Tips");
					setPositiveButton(builder);
					setNegativeButton(builder);
					builder.create().show();
				}
			}
		}
	}
	
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("delete",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The entries are taken out of the adapter before the files go, then each
						// path is handed to the media scanner so other apps drop it.
						saImageItems.deletePhoto(selectFileLs);
						for(LoadImage loadimg:selectFileLs){
						File file = new File(loadimg.getFileName());
						file.delete();
						updateGallery(file.getAbsolutePath());
						}selectFileLs.removeAll(selectFileLs);
						isSelect = false;
						select.setBackgroundResource(R.drawable.select_nor);
						delete.setBackgroundResource(R.drawable.delete_nor);
						// Once the last image is gone, select and delete are disabled.
						if(saImageItems.getCount()==0){
							delete.setEnabled(false);
							select.setEnabled(false);
						}
					}
				});
	}
	
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		return builder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
	}
	
	 /**
	  * Asks the media scanner to rescan one path; nothing is done when the scan completes.
	  */
	 private void updateGallery(String filename) 
	    {                                     
		 MediaScannerConnection.scanFile(this, new String[] { filename }, null, 
		         new MediaScannerConnection.OnScanCompletedListener() { 
			 public void onScanCompleted(String path, Uri uri) {}
			}); 
	    }
	
	class AsyncLoadedImage extends AsyncTask<Object, LoadImage, Boolean> {

		@Override
		protected Boolean doInBackground(Object... params) {
			boolean result = false;
			File file = new File(path);
			// A missing folder is created and the load reports false, so onPostExecute shows "No
			// Picture".
			if (!file.exists()) {
				file.mkdirs();
				return false;
			}
			File[] files = file.listFiles();
			if (files != null) {
				// newest files first
				Arrays.sort(files, new Comparator< File>() {
					// Returns the sign of the difference instead of casting the long, so large
					// time gaps cannot overflow an int; the later file sorts first.
					public int compare(File f1, File f2) {
						long diff = f2.lastModified() - f1.lastModified();
						if (diff > 0)
							return 1;
						else if (diff == 0)
							return 0;
						else
							return -1;
					}
					
				});
				for (int i = 0; i < files.length; i++) {
				
					if(files[i].isFile() && (files[i] != null)&&files[i].getName().endsWith(".jpg"))
					{
						String filePath = files[i].getAbsolutePath();
						BitmapFactory.Options options =  new BitmapFactory.Options();
						// A sample size of 2 halves each side of the image, so a 1280x720 file
						// decodes to 640x360.
						options.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
						if ( null != bitmap ) {
							LoadImage loadimage = new LoadImage(filePath, bitmap);
							// Each decoded image is sent to the UI thread as soon as it is ready,
							// so the grid fills in gradually.
							publishProgress(loadimage);
							result = true;
						}
					}
				}
			} else
				return false;
			// True only if at least one .jpg decoded.
			return result;
		}
		@Override
		public void onProgressUpdate(LoadImage... value) {
			for (LoadImage loadimage : value)
				saImageItems.addPhoto(loadimage);
		}
		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(PhotoActivity.this, "No Picture", Toast.LENGTH_SHORT).show();
				delete.setEnabled(false);
				select.setEnabled(false);
			}
		}
	}
	
	/**
	 * Pairs a file path with its decoded bitmap; the hash comes from the path.
	 */
	public class LoadImage {
		private String fileName;
		private Bitmap bitmap;
		public LoadImage() {}
		public LoadImage(final String fileName, final Bitmap bitmap) {
			super();
			this.fileName = fileName;
			this.bitmap = bitmap;
		}
		public String getFileName() {
			return fileName;
		}
		public void setFileName(String fileName) {
			this.fileName = fileName;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public int hashCode() {
			return getFileName().hashCode();
		}
	}
}
