/*
 * Lists the recordings in the record folder as a grid, newest first, each .mov shown with the .jpg
 * of the same base name when one exists. AsyncLoadedImage reads and pairs the files off the main
 * thread and hands each item to VideoAdapter. videolist keeps the video paths in the same order,
 * so a grid position leads back to a path. A tap either plays that path, passed through the static
 * cur_file, or in select mode toggles it in two parallel selection lists. Delete asks for
 * confirmation, removes the selected files and asks the media scanner to rescan them.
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

public class VideoActivity extends BaseActivity
{
	public VideoAdapter saImageItems;
	private TextView scantext;
	/**
	 * Screen width and height from MyApplication, the base for every size set in onCreate.
	 */
	private int X= MyApplication.width;
	private int Y=MyApplication.height;
	LoadVideo loadimg;
	private Button fileback, delete, select;
	private GridView grid;
	/**
	 * While true, taps toggle selection and the delete button acts.
	 */
	private boolean isSelect = false;
	/**
	 * Selected adapter items; selectVideoLs holds the matching video paths in the same order.
	 */
	private List<LoadVideo> selectFileLs = new ArrayList<LoadVideo>();
	private List<LoadVideo> photolist=new ArrayList<LoadVideo>();
	private List<String> videolist=new ArrayList<String>();	
	private List<String> selectVideoLs=new ArrayList<String>();
	private ImageView photoicon;
	Toast toast;
	public static String cur_file;	
	private String videoPath;
	String path = FileManageSys.get_record_path();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filesphoto);

		fileback=(Button) findViewById(R.id.back);
		delete=(Button) findViewById(R.id.delete);
		select=(Button) findViewById(R.id.select);
		photoicon=(ImageView) findViewById(R.id.photoicon);
		grid=(GridView) findViewById(R.id.photo_files_grid_view);	
		
		RelativeLayout.LayoutParams paramstext=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paramstext.setMargins((int)((X-Y*0.031*25)/2), (int)(Y*0.93), 0, 0);
		paramstext.width=(int)(Y*0.031*25);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With X = 1920 and Y = 1080 the icon sits at 124, 86 and is 151 by 108; Y / 10 is integer
		// division, so Y = 1085 also gives 108.
		params.setMargins((int) (X * 0.065), (int) (Y * 0.08), 0, 0);
		params.width = (int) (Y / 10 * 1.4);
		params.height = Y / 10;
		photoicon.setBackgroundResource(R.drawable.showvideo);
		photoicon.setLayoutParams(params);
	
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Buttons are placed right to left from 93.5% of the width, Y * 0.07 apart: with X = 1920
		// and Y = 1080, back starts at 1672 and is 122 wide, delete at 1420 and 176 wide, select
		// at 1168.
		params1.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626), (int) (Y * 0.1), 0, 0);
		params1.width = (int) (Y * 0.07 * 1.626);
		params1.height = (int) (Y * 0.07);
		fileback.setLayoutParams(params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y
				* 0.07 * 2.3287), (int) (Y * 0.1), 0, 0);
		params2.width = (int) (Y * 0.07 * 2.3287);
		params2.height = (int) (Y * 0.07);
		delete.setLayoutParams(params2);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params3.setMargins((int) (X * 0.935 - Y * 0.07 * 1.626 - Y * 0.07 - Y
				* 0.07 * 2.3287 - Y * 0.07 - Y * 0.07 * 2.3287), (int) (Y * 0.1),
				0, 0);
		params3.width = (int) (Y * 0.07 * 2.3287);
		params3.height = (int) (Y * 0.07);
		select.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params4.height = (int) (Y * 0.65);
		params4.width = (int) (X - X * 0.065 * 2);
		// With Y = 1080 the grid starts 221 px down, below the buttons, and is 702 px tall with 21
		// px spacing.
		params4.setMargins((int) (X * 0.065), (int) (Y * 0.1+Y * 0.07 * 1.5), 0, 0);
		grid.setHorizontalSpacing((int) (Y * 0.6/30));
		grid.setVerticalSpacing((int) (Y * 0.6/30));
		grid.setLayoutParams(params4);
		fileback.setOnClickListener(new BackListener());
		delete.setOnClickListener(new DeleteListener());
		select.setOnClickListener(new SelectListener());
		
		
		// Started before the adapter exists; onProgressUpdate runs on the main thread, so it
		// cannot run until onCreate has returned and set saImageItems.
		new AsyncLoadedImage().execute();	
					
		saImageItems=new VideoAdapter(this);
		grid.setAdapter(saImageItems);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) 
			{
				// The item and the path are both read by position, which relies on videolist and
				// the adapter having the same order.
				loadimg = saImageItems.getItemL(position);
				VideoAdapter.ViewHolder holder = (VideoAdapter.ViewHolder) view.getTag();
				videoPath=videolist.get(position);
				if (isSelect)
				{
					
					// LoadVideo does not override equals, so contains and remove match the exact
					// instance the adapter returned.
					if (selectFileLs.contains(loadimg))
					{
						holder.checkImage.setVisibility(View.GONE);
						saImageItems.delNumber(position+"");
						selectFileLs.remove(loadimg);
						selectVideoLs.remove(videoPath);
					}
					else
					{
						holder.checkImage.setVisibility(View.VISIBLE);
						saImageItems.addNumber(position+"");
						selectFileLs.add(loadimg);
						selectVideoLs.add(videoPath);
					}
				}
				else
				{	
					cur_file=videoPath;
					Intent intent=new Intent(VideoActivity.this, MyVideoPlayer.class);
					startActivity(intent);
				}
			}
		});	
	}
	
	/**
	 * Acts only in select mode; with nothing selected it shows a toast instead of the confirmation
	 * dialog.
	 */
	class DeleteListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			if (isSelect)
			{
				if (selectFileLs.isEmpty())
				{
					if(toast==null){
						toast=	Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT);
						toast.show();
					}else{
						toast.cancel();						
						toast=Toast.makeText(VideoActivity.this, "Select Video", Toast.LENGTH_SHORT);
						toast.show();
					}				
				}else{
					AlertDialog.Builder builder=new AlertDialog.Builder(VideoActivity.this).setTitle("Tips");
					setPositiveButton(builder);
					setNegativeButton(builder);
					builder.create().show();
					
				}
			}
		}
	}
	
	private AlertDialog.Builder setPositiveButton(AlertDialog.Builder builder) {
		return builder.setPositiveButton("delete",new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Adapter entries are removed before the files; removeAll on a list with itself
				// empties it.
				saImageItems.deletePhoto(selectFileLs);
				// For a paired item, getFileName is the .jpg path, so this removes the thumbnail;
				// the video itself is removed through selectVideoLs below. For an unpaired item both
				// loops target the same path, and the second delete returns false.
				for (LoadVideo lf : selectFileLs) 
				{
					File file = new File(lf.getFileName());
					file.delete();
					updateGallery(file.getAbsolutePath());
				}
				selectFileLs.removeAll(selectFileLs);
				
				// Removing the deleted paths from videolist keeps it to the paths that were not
				// deleted.
				for(String video:selectVideoLs){
					if(videolist.contains(video)){
						videolist.remove(video);
					}
				}
				
				for(String itemvideo: selectVideoLs){
					File file = new File(itemvideo);
					file.delete();
					updateGallery(file.getAbsolutePath());
					
				}
				
				selectVideoLs.removeAll(selectVideoLs);
				
				// Deleting ends select mode; with nothing left in the adapter, select and delete
				// are disabled.
				isSelect = false;
				select.setBackgroundResource(R.drawable.select_nor);
				delete.setBackgroundResource(R.drawable.delete_nor);
				if(saImageItems.getCount()==0){
					delete.setEnabled(false);
					select.setEnabled(false);
				}
			}
		});
	}
	
	private AlertDialog.Builder setNegativeButton(AlertDialog.Builder builder) {
		// Cancel only closes the dialog; the selection and select mode stay as they were.
		return builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {					
				
			}
		});
	}
	
	private void updateGallery(String filename)//filename是我们的文件全名，包括后缀哦  
	{  
	    // Scanning a path after it changes lets the system media index drop or update its entry;
	    // the completion callback does nothing.
	    MediaScannerConnection.scanFile(this, new String[] { filename }, null,  
	            new MediaScannerConnection.OnScanCompletedListener() {  
	        public void onScanCompleted(String path, Uri uri) {  
	        }  
	    });  
	} 	
	
	class SelectListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			// Turning select mode off clears the adapter's marks and both selection lists, so the
			// next selection starts empty.
			if (!isSelect)
			{
				select.setBackgroundResource(R.drawable.select_sel);
				delete.setBackgroundResource(R.drawable.delete_bg);
				isSelect = true;
			}
			else 
			{
				select.setBackgroundResource(R.drawable.select_nor);
				delete.setBackgroundResource(R.drawable.delete_nor);
				saImageItems.clear();
				selectFileLs.removeAll(selectFileLs);
				selectVideoLs.removeAll(selectVideoLs);
				isSelect = false;
			}
		}
	}
	/**
	 * doInBackground runs on a worker thread, while onProgressUpdate and onPostExecute run on the
	 * main thread.
	 */
	class AsyncLoadedImage extends AsyncTask<Object, LoadVideo, Boolean>
	{
		@Override
		protected Boolean doInBackground(Object... params) 
		{
			// True only once at least one video has been published; false makes onPostExecute show
			// "No Video" and disable select and delete.
			boolean result = false;
			File dir = new File(path);
			// A missing folder is created and reported as empty.
			if (!dir.exists())
			{
				dir.mkdirs();
				return result;
			}
			File[] files = dir.listFiles();
			if (files == null)
			{
				return result;
			}
			// newest files first
			Arrays.sort(files, new Comparator<File>()
			{
				@Override
				public int compare(File f1, File f2)
				{  
					// Returns the sign of the difference instead of casting the long to int, which
					// could overflow; f1 at 100 and f2 at 200 give 1, so f1 sorts after the newer
					// f2.
					long diff = f2.lastModified() - f1.lastModified();
					if (diff > 0)  
					{  
						return 1;  
					}  
					else if (diff == 0)  
					{
						return 0;  
					}  
					else  
					{  
						return -1;  
					}
				}
			});
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isFile())
				{
					String filename = files[i].getName();
					// Only plain files ending in .mov or .jpg are used; every other name is
					// skipped.
					if (filename.endsWith(".mov"))
					{
						String filePath = files[i].getAbsolutePath();
						videolist.add(filePath);
					}
					if (filename.endsWith(".jpg"))
					{
						String filePath = files[i].getAbsolutePath();
						BitmapFactory.Options options=new BitmapFactory.Options();
						// Decodes at half width and half height, a quarter of the pixels; a .jpg
						// that fails to decode gives null and is left out.
						options.inSampleSize = 2;
						Bitmap bitmap = BitmapFactory.decodeFile(filePath,options);
						if (bitmap != null)
						{
							LoadVideo loadImage=new LoadVideo(filePath,bitmap);
							photolist.add(loadImage);
						}
					}
				}
			}
			// pair each video with the thumbnail of the same base name
			for(String video:videolist){
				// Cuts the four-character extension: "/r/a.mov" and "/r/a.jpg" both give "/r/a"
				// and pair up.
				String videoName=video.substring(0,video.length()-4);
				// Without a matching picture the item holds the video path and a null bitmap.
				LoadVideo item=new LoadVideo(video,null);
				for(LoadVideo cover:photolist){
					String coverName=cover.getFileName().substring(0,cover.getFileName().length()-4);
					if (videoName.equals(coverName)){
						item=cover;
						break;
					}
				}
				// Each item reaches onProgressUpdate on the main thread, in videolist order.
				publishProgress(item);
				result=true;
			}
			return result;
		}
		
		@Override
		public void onProgressUpdate(LoadVideo... value) 
		{
			for(LoadVideo img:value){
			saImageItems.addPhoto(img);}
		}
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			if (!result)
			{
				Toast.makeText(VideoActivity.this, "No Video",  Toast.LENGTH_SHORT).show();
				select.setEnabled(false);
				delete.setEnabled(false);
			}
		}
	}
	
	/**
	 * Closes the activity.
	 */
	class BackListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			
			finish();
		}		
	}
	
	/**
	 * Pairs a file path with its decoded picture; for a paired video the path is that of the .jpg,
	 * not the .mov.
	 */
	public class LoadVideo
	{
		private String fileName;
		private Bitmap bitmap;
		public LoadVideo() {}
		public LoadVideo(String name,Bitmap bmp) {
			fileName=name;
			this.bitmap=bmp;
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

		@Override
		public int hashCode() 
		{
			// The hash follows the path, while equality stays by instance.
			return getFileName().hashCode();
		}
	}
}
