/*
 * Lists videos saved for offline use through an ArrayAdapter, showing each one's decrypted title
 * and a thumbnail read from external storage. For each row, getView decrypts the stored file name
 * to build the title. It loads a hidden .jpg stored next to the video, or a default image if none
 * is there. It also wires a play control, which opens OfflineVideoPlayActivity with the stored
 * name, and a delete control. Delete removes the video file, drops the item from the shared data
 * list, and refreshes the list through the adapter's own reference. The given context must be an
 * Activity, because rows are inflated through its layout inflater.
 */
package in.qualalio.training.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.qualalio.training.R;
import in.qualalio.training.activity.OfflineVideoPlayActivity;
import in.qualalio.training.activity.model.OfflineVideosModel;
import in.qualalio.training.helper.StringEncryptionDecryption;

import java.io.File;
import java.util.ArrayList;

public class OfflineVideosCustomAdapter extends ArrayAdapter<OfflineVideosModel>{
	Context context; 
	int layoutResourceId;    
	/**
	 * The same list handed to the superclass, so removing an item from it here changes what
	 * ArrayAdapter counts and shows.
	 */
	ArrayList<OfflineVideosModel> data = null;
	public Activity activity;
	private LayoutInflater inflater;
	/**
	 * Holds this adapter so that the anonymous delete listener, where this means the listener, can
	 * call notifyDataSetChanged.
	 */
	private OfflineVideosCustomAdapter adapter;


	public OfflineVideosCustomAdapter(Context context, int layoutResourceId, ArrayList<OfflineVideosModel> data) {
		super(context, layoutResourceId, data);
		System.out.println("Adapter Data: "+data);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
		this.adapter=this;
		
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View row = convertView;
		OfflineVideoHolder holder = null;

		// Only new rows get a holder; reused rows take it back from their tag and skip the title
		// lookup.
		if(row == null)
		{
			LayoutInflater inflater = ((Activity)context).getLayoutInflater();
			row = inflater.inflate(layoutResourceId, parent, false);
			
			holder = new OfflineVideoHolder();
			holder.txtTitle = (TextView)row.findViewById(R.id.listrow_offlinevideolist_title);
			
			row.setTag(holder);
		}
		else
		{
			holder = (OfflineVideoHolder)row.getTag();
		}
		
		
		final OfflineVideosModel offline_vid = data.get(position);
		
		// The filename must contain a '.'. For "abc.mp4" only "abc" is decrypted; with no dot,
		// lastIndexOf gives -1 and substring throws.
		System.out.println("CUSTOM APAPTER : "+ offline_vid.filename);
		
		// stored file names are encrypted; decrypt the part before the extension for display
		String file_name=offline_vid.filename.substring(0, offline_vid.filename.lastIndexOf('.'));
		// After decrypting, each "%20" is turned back into a space.
		String decrypted_file_name=StringEncryptionDecryption.decryptIt(file_name).replace("%20", " ");
		System.out.println("dec custom adapter: "+decrypted_file_name);
		Log.d("myTag",decrypted_file_name);
		System.out.println("file_name.lastIndexOf('.') : "+decrypted_file_name.lastIndexOf('.'));
		
		  // If the decrypted name still has an extension, it is cut off, so "Lesson 1.mp4" shows
		  // as "Lesson 1". A decrypted name with no dot shows "Video" instead.
		  if(decrypted_file_name.lastIndexOf('.')>=0)
			holder.txtTitle.setText(decrypted_file_name.substring(0, decrypted_file_name.lastIndexOf('.')));
		  else
			holder.txtTitle.setText("Video"); 
		  
		  
		  // Videos live under Android/data/in.qualalio.offline on external storage. The thumbnail
		  // name is the stored, still encrypted name without its extension plus ".jpg".
		  File extStore = new File(
					Environment.getExternalStorageDirectory(), "Android/data/in.qualalio.offline");
		  String filename_without_extension=offline_vid.filename.substring(0,offline_vid.filename.lastIndexOf('.'));
			System.out.println("filename_without_extension : "+filename_without_extension);
			String image_name=filename_without_extension+".jpg";
			
			 
			 // Looked up on every bind, unlike the title, because the holder does not cache it.
			 ImageView iv_category_info_image=(ImageView) row.findViewById(R.id.listrow_all_offlinevideolist_thumbnail);
			 System.out.println("iv_category_info_image : "+ iv_category_info_image);
				
   			// thumbnails are stored as hidden files next to the videos
   			if (new File(extStore+"/."+image_name).exists())
   			{
   				System.out.println("image file present");
   				 // For a stored "abc.mp4", this decodes ".abc.jpg" from that folder, where the
   				 // leading dot keeps it hidden. If that file is absent, the bundled default
   				 // drawable is decoded instead.
   				 iv_category_info_image.setImageBitmap(BitmapFactory.decodeFile(extStore+"/."+image_name));
   				
   			}
   			else
   			{
   				System.out.println("image file absent");
   				iv_category_info_image.setImageBitmap(BitmapFactory.decodeResource(row.getResources(),
	                    R.drawable.video_thumbnail_default));
   			}
   			
   			 
   			System.out.println("context : "+ context);
   			System.out.println("offlinevideolist_thumbnail : "+ iv_category_info_image);
   			System.out.println("image path : "+ extStore+"/"+image_name);
		
		
		RelativeLayout play=(RelativeLayout)row.findViewById(R.id.listrow_text_play);
		// Only exceptions thrown while setting the listener are caught, such as a null play view
		// from findViewById. The click itself runs outside this try.
		try {
			play.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					System.out.println("PLAY MENU : " + v.getId());
					System.out.println("context: " + context);
					// The player receives the stored, still encrypted file name, not the decrypted
					// title shown in the row.
					Intent i = new Intent(context, OfflineVideoPlayActivity.class);
					i.putExtra("OFFLINE_FILENAME", offline_vid.filename);
					context.startActivity(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		RelativeLayout layout_delete=(RelativeLayout)row.findViewById(R.id.listrow_text_delete);
		layout_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{

				System.out.println("delete clicked: " + offline_vid.filename);

				// The video is deleted by its absolute path. The item is then removed from the
				// list whether or not the delete succeeded, and notifyDataSetChanged redraws the
				// rows.
				deleteFile(String.valueOf(new File(Environment.getExternalStorageDirectory(),"Android/data/in.qualalio.offline/" + offline_vid.filename)));
				
				
				data.remove(offline_vid);
				adapter.notifyDataSetChanged();
			}
		});
		

		
		return row;
	}

	
	/**
	 * Deletes the file at the given absolute path and only logs the outcome. File.delete returns
	 * false, logged as "Not delete", when the file is missing or cannot be removed, and the caller
	 * is not told.
	 */
	public static void deleteFile(String absolute_path)
	{
		File file = new File(absolute_path);
		if (file.delete()) {
			Log.d("00000", "delete");
		} else {
			Log.d("00000", "Not delete");
		}
	}
	
	/**
	 * Per-row cache kept in the row's tag; getView fills in only txtTitle.
	 */
	static class OfflineVideoHolder
	{
		ImageView imgIcon;
		TextView txtTitle;
	}


}
