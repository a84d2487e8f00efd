/*
 * Lets the user pick or record an image, video or audio clip and hands its file path back to the
 * calling activity. Button taps open either an audio screen or a Gallery/Camera dialog, and each
 * choice starts a child activity with its own request code. onActivityResult then resolves the
 * returned file path, rescales or rotates images into the media folder, checks video size, and
 * finishes with a result intent carrying "from" (picture, video or audio) and "path". The static
 * LetsConstant.isPause flag is shared with onPause and onResume: each in-app navigation clears it
 * so that leaving for a picker does not broadcast an app-background event.
 */
package com.dratemex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dratemex.chatting.Logger;
import com.dratemex.constant.LetsConstant;
import com.dratemex.helper.ReleaseRootBitmap;
import com.dratemex.preference.LetsPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SendOptionForChatData extends Activity implements View.OnClickListener {

	private Button imageFile,videoFile,audioFile;
	private RelativeLayout relativeLay;
	private String path;
	private LetsPreference myPreference;
	/**
	 * Capture folder under the external storage root; it ends with a slash so file names can be
	 * appended directly, as in path + millis + ".jpg".
	 */
	private final String capture_dir =Environment.getExternalStorageDirectory() + "/Let's Media/";
	private String selectedImagePath;
	Uri  uriVideo   = null;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
	 * stay distinct.
	 */
	private final int SELECT_PICTURE=1, ACTIVITY_RECORD_SOUND=2, REQUEST_VIDEO_CAPTURED=3,CAMERA=100,REQUEST_VIDEO_GALLERY=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sending_file_view);
		
					
		imageFile = (Button)findViewById(R.id.image);
		videoFile = (Button)findViewById(R.id.video);
		audioFile = (Button)findViewById(R.id.audio);
		relativeLay = (RelativeLayout)findViewById(R.id.sendoptiondata);
		myPreference = new LetsPreference(this);
		audioFile.setOnClickListener(this);
		imageFile.setOnClickListener(this);
		videoFile.setOnClickListener(this);		
		// mkdir creates only the last folder level; the folder must exist before the camera or the
		// copy branch writes files into it.
		File dir = new File(capture_dir);
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        path = capture_dir;
		
		// Tapping the background closes the chooser without setting a result; isPause is cleared
		// first so onPause does not report the app as backgrounded.
		relativeLay.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				LetsConstant.isPause = false;
				finish();
				
			}
		});
	}
	/**
	 * Shows a two-item dialog; index 0 (Gallery) or 1 (Camera) combined with type "image" or
	 * "video" picks the request code, and any other type string does nothing.
	 */
	public void pickFileFromGalleryOrCamera(String title, final String type){
		final CharSequence[] items = { "Gallery", "Camera"};
		AlertDialog.Builder builder = new AlertDialog.Builder(SendOptionForChatData.this);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int item) {				
				if(item==0) {
					if(type.equals("image")){
						LetsConstant.isPause = false;
						Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
						photoPickerIntent.setType("image/*");
						startActivityForResult(photoPickerIntent, SELECT_PICTURE);
					}else if(type.equals("video")){
						LetsConstant.isPause = false;
						startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI), REQUEST_VIDEO_GALLERY);
	               }
				}else if(item == 1){
					if(type.equals("image")){
						// The photo name is the capture folder plus the current milliseconds, e.g.
						// path + 1234 + ".jpg"; it is stored in myPreference because the CAMERA
						// result reads it back from there rather than from the field.
						selectedImagePath=path + System.currentTimeMillis()+".jpg";
						myPreference.setImagePath(selectedImagePath);
						LetsConstant.isPause = false;
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");	    	
						Uri mImageCaptureUri = Uri.fromFile(new File(selectedImagePath));
						// EXTRA_OUTPUT makes the camera app write the photo to that file, which
						// setImageCrop later reworks in place.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
						try {
							intent.putExtra("return-data", true);		      
							startActivityForResult(intent, CAMERA);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						
					}else if(type.equals("video")){
						LetsConstant.isPause = false;
						// Above API level 10 the AndroidVideoCapture screen records into path and
						// returns the file as a "path" extra; older devices use the system
						// recorder, whose result is a content URI.
						if (Build.VERSION.SDK_INT > 10) {
	                        Intent i = new Intent(SendOptionForChatData.this,AndroidVideoCapture.class);
	                        i.putExtra("path", path);
	                        startActivityForResult(i, REQUEST_VIDEO_CAPTURED);
	                    } else {
	                        Intent intentCameraVideo = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	                        // 15*1024*1024 bytes is 15728640, the same ceiling onActivityResult
	                        // checks; quality 0 asks the recorder for low quality.
	                        intentCameraVideo.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 15*1024*1024L); 
	                        intentCameraVideo.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20*60 * 1000); 
	                        intentCameraVideo.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0); 
	                        startActivityForResult(intentCameraVideo,
	                                REQUEST_VIDEO_CAPTURED);
	                    }
					}
				}
		    }
		});
		AlertDialog alert = builder.create();
		alert.show();
	}	
	@Override
	public void onClick(View v) {
		// Audio goes straight to ShowAudioActivity in recording mode, while image and video first
		// go through the Gallery/Camera dialog.
		if(v.equals(audioFile)){
			LetsConstant.isPause = false;
			Intent intentSoundRecorder = new Intent(this, ShowAudioActivity.class);	
			intentSoundRecorder.putExtra("fromWhere","Recording");
			startActivityForResult(intentSoundRecorder, ACTIVITY_RECORD_SOUND);
			
		}else if(v.equals(imageFile)){
			pickFileFromGalleryOrCamera("Select Image","image");
		}else if(v.equals(videoFile)){
			pickFileFromGalleryOrCamera("Select Video","video");
		}
	} 
    /**
     * Every successful branch finishes with a result whose extras are "from" and "path".
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
        // Only RESULT_OK is processed; on RESULT_CANCELED the chooser stays open so the user can
        // pick again.
        if (resultCode == RESULT_OK){
        	if (requestCode == SELECT_PICTURE) {
    			Uri selectedImage = data.getData();
    			if(selectedImage!=null){
    				// Asks the media provider for its file-system path column; when that comes
    				// back null the content stream is copied instead.
    				String[] filePath = { MediaStore.Images.Media.DATA };
    				Cursor cursor = getContentResolver().query(selectedImage,filePath, null, null, null);
    				cursor.moveToFirst();
    				// Overwrites the field path, which otherwise holds the capture folder.
    				path = cursor.getString(0);
    				if(path!=null){
    					Logger.error("$$$$$$$$$$path of gallery"+path);
    					cursor.close();
    					// The gallery file itself is left untouched; ConvertImage writes a
    					// downscaled JPEG copy and returns the new path, or null if decoding or
    					// writing throws.
    					selectedImagePath=ConvertImage(path);
    					Intent in = new Intent();
    					in.putExtra("from", "picture");
    	                in.putExtra("path", selectedImagePath);
    	                setResult(RESULT_OK, in);
    	                finish();
    				}else{
    					cursor.close();
    					InputStream is = null;
    					FileOutputStream fos = null;
						try {
							Logger.error("Enter in the Picsa File");
							is = getContentResolver().openInputStream(selectedImage);
							selectedImagePath=Environment.getExternalStorageDirectory() + "/Let's Media/"+System.currentTimeMillis()+"_lets.jpg";
							
							fos = new FileOutputStream(selectedImagePath);
							copyStream(is, fos);
							fos.close();
							is.close();
							selectedImagePath=ConvertImage(selectedImagePath);
							Intent in = new Intent();
	    					in.putExtra("from", "picture");
	    	                in.putExtra("path", selectedImagePath);
	    	                setResult(RESULT_OK, in);
	    	                finish();
						} catch (Exception e) {
							e.printStackTrace();
							Intent in = new Intent();
		                    setResult(RESULT_CANCELED, in);
		                    finish();
						} finally {
							try { if (fos != null) fos.close(); } catch (IOException e) { e.printStackTrace(); }
							try { if (is != null) is.close(); } catch (IOException e) { e.printStackTrace(); }
						}
    					
    				}
    				
    			}
    		}else if (requestCode == ACTIVITY_RECORD_SOUND) {	
    			// ShowAudioActivity reports its recording under the "path" extra, which is passed
    			// on unchanged as an audio result.
    			String image_path = data.getStringExtra("path");
    			Intent in = new Intent();
				in.putExtra("from", "audio");
                in.putExtra("path", image_path);
                setResult(RESULT_OK, in);
                finish();
            }else if(requestCode == REQUEST_VIDEO_CAPTURED){

                if (Build.VERSION.SDK_INT > 10) {
                	selectedImagePath=data.getStringExtra("path");
                	Intent in = new Intent();
					in.putExtra("from", "video");
		            in.putExtra("path", selectedImagePath);
		            setResult(RESULT_OK, in);
		            finish();
                } else {
                   // The system recorder returns a content URI, resolved to a file path by
                   // getPath.
                   Uri selectedImageUri = data.getData();
                    selectedImagePath = getPath(selectedImageUri);
                    File videoFile = new File(selectedImagePath);
                	 // Over 15728640 bytes the dialog still offers Send, which returns the video
                	 // like the normal branch; Cancel finishes without setting a result.
                	 if(videoFile.length()> 15728640){
            			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
         				alertDialogBuilder.setMessage("Unable to upload file greater than 15MB").setCancelable(false)
         				.setPositiveButton("Send",new DialogInterface.OnClickListener() {
         					public void onClick(DialogInterface dialog,int id) {
         						Intent in = new Intent();
         						in.putExtra("from", "video");
         						in.putExtra("path", selectedImagePath);
         						setResult(RESULT_OK, in);
         						finish();
         					}
         				  })
         				.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
         					public void onClick(DialogInterface dialog,int id) {
         						finish();
         					}
         				});
         				AlertDialog alertDialog = alertDialogBuilder.create();
         				alertDialog.show();
            			}
            			else{
                       Intent in = new Intent();
						in.putExtra("from", "video");
			            in.putExtra("path", selectedImagePath);
			            setResult(RESULT_OK, in);
			            finish();
            			}
                }
            }else  if (requestCode == CAMERA){
            	try{
            		// The photo path is read back from myPreference, where it was stored before
            		// the camera was launched.
            		selectedImagePath = myPreference.getImagePath();
            		setImageCrop(selectedImagePath);
            	}catch (Exception e) {
            		e.printStackTrace();
				}
            	Intent in = new Intent();
				in.putExtra("from", "picture");
                in.putExtra("path", selectedImagePath);
                setResult(RESULT_OK, in);
                finish();
            	
            	
            }else if(requestCode == REQUEST_VIDEO_GALLERY) { 
            	Uri selectedImageUri = data.getData();
                selectedImagePath = getPath(selectedImageUri);
                File videoFile = new File(selectedImagePath);
               
    			// Gallery videos over 15728640 bytes are refused: OK closes the chooser without
    			// setting a result.
    			if(videoFile.length()> 15728640){
        			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
     				alertDialogBuilder.setMessage("Unable to upload file greater than 15MB").setCancelable(false)
     				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
     					public void onClick(DialogInterface dialog,int id) {
     						finish();
     					}
     				  });
     				AlertDialog alertDialog = alertDialogBuilder.create();
     				alertDialog.show();
        			}
        			else{
        				Intent in = new Intent();
        				in.putExtra("from", "video");
                        in.putExtra("path", selectedImagePath);
                        setResult(RESULT_OK, in);
                        finish();
        			}
            	
            }
           
        }else if(resultCode == RESULT_CANCELED){
        	uriVideo = null;
        }
        
        
    }
    /**
     * Decodes the photo at reduced size, turns it upright from its EXIF orientation and writes it
     * back over the same file.
     */
    private void setImageCrop(String path){

        Bitmap bm ;

    	BitmapFactory.Options options=new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path,options);
          
        final int REQUIRED_SIZE=720;
        final int REQUIRED_SIZE1=960;
        // The sample factor is the smaller of two integer ratios: a 3000x4000 photo gives min(4,
        // 4) = 4, while one smaller than 720x960 gives 0, which BitmapFactory treats like 1 (no
        // downscaling).
        int scale=Math.min((options.outWidth/REQUIRED_SIZE),(options.outHeight/REQUIRED_SIZE1));
         options.inSampleSize=scale;
        options.inJustDecodeBounds=false;
        options.inTempStorage=new byte[16*1024];
      
        bm = BitmapFactory.decodeFile(path,options);
    	int orientation = 0 ;
    	try{
    		ExifInterface exif = new ExifInterface(path);
    		String exifOrientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION); 
    		// A missing orientation tag makes Integer.valueOf throw; orientation then stays 0 and
    		// the matrix stays identity.
    		orientation=Integer.valueOf(exifOrientation);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	 
    	Matrix mat = new Matrix();
    	// EXIF values 6, 8 and 3 mean the image is stored turned and needs 90, 270 or 180 degrees
    	// clockwise; 1 and any other value leave it as is.
    	if (orientation == 1){
    	   mat.postRotate(0);
    	}else if (orientation == 6){
    	   mat.postRotate(90);
    	}else if (orientation == 8){
    	   mat.postRotate(270);
    	}else if (orientation == 3){
      	   mat.postRotate(180);
      	}
    	
    	 // createBitmap applies the rotation matrix, and the filter flag smooths the resampling.
    	 bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mat, true);  
    	savebitmap(bm,path);
    	bm.recycle();  	
    }
    /**
     * Replaces the file at imagePath with a JPEG at quality 50; errors are only printed, leaving
     * the file in whatever state it reached.
     */
    private void savebitmap(Bitmap img,String imagePath){
        try {
        	File fileRemove= new File(imagePath);
    	 	if (fileRemove.isFile())
    	 		fileRemove.delete();
            FileOutputStream out = new FileOutputStream(new File(imagePath));
            img.compress(Bitmap.CompressFormat.JPEG,50,out);
            out.close();
            File file = new File(imagePath);
            Log.e("Bitmap Size", "Bitmap Size"+(file.length()/1024)+"KB");
          
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    /**
     * Reads the DATA column of the first row for uri; it is also used for video URIs, since images
     * and video share that column name.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        cursor.moveToFirst();
        String temp_path = cursor.getString(0);
        cursor.close();
        return temp_path;
    }
    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, which the caller
     * owns.
     */
    private void copyStream(InputStream input, OutputStream output)
		    throws IOException
		{
		    byte[] buffer = new byte[1024];
		    int bytesRead;
		    while ((bytesRead = input.read(buffer)) != -1)
		    {
		        output.write(buffer, 0, bytesRead);
		    }
		}
	/**
	 * Hands the root layout to ReleaseRootBitmap.unbindDrawables before super.onDestroy runs.
	 */
	protected void onDestroy() {
		ViewGroup root = (ViewGroup) findViewById(R.id.sendoptiondata);
		ReleaseRootBitmap releaseRootBg= new ReleaseRootBitmap();
		releaseRootBg.unbindDrawables(root);
		super.onDestroy();
	}
	/**
	 * Same lookup as getPath but through managedQuery, so the activity owns the cursor and it is
	 * not closed here; getColumnIndexOrThrow fails if the column is absent.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
	@Override
	protected void onPause() {
		// isPause is still true only when no handler here cleared it before leaving, so only then
		// is an "appBackground" broadcast sent.
		if(LetsConstant.isPause){
			Intent userCountP = new Intent();
			userCountP.setAction("appBackground");
			sendBroadcast(userCountP);
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		// Checked before being reset: returning from a picker (flag cleared) sends nothing, while
		// returning from outside the app sends "appForground".
		if(LetsConstant.isPause){
			Intent userCountP = new Intent();
			userCountP.setAction("appForground");
			sendBroadcast(userCountP);
		}
		// Re-armed on every resume so the next pause counts as leaving the app unless a handler
		// clears it first.
		LetsConstant.isPause = true;
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// Going back counts as in-app navigation, so no background broadcast follows.
		LetsConstant.isPause = false;
		super.onBackPressed();
		
	}
	/**
	 * Writes a downscaled JPEG copy (quality 55) of filePath under a new timestamped _lets.jpg
	 * name in the media folder and returns that path; the same 720/960 sampling as setImageCrop
	 * applies, but with no EXIF rotation.
	 */
	private String ConvertImage(String filePath){	
		 try
		   {
		       String newFilePath = Environment.getExternalStorageDirectory()+ "/Let's Media/"+System.currentTimeMillis()+"_lets.jpg";
		       BitmapFactory.Options options=new BitmapFactory.Options();
			   options.inJustDecodeBounds = true;
			   BitmapFactory.decodeFile(filePath,options);
		       final int REQUIRED_SIZE=720;	  
			   final int REQUIRED_SIZE1=960;
			   int scale=Math	.min((options.outWidth/REQUIRED_SIZE),(options.outHeight/REQUIRED_SIZE1));
			   options.inSampleSize=scale;
			   options.inJustDecodeBounds=false;
			   options.inTempStorage=new byte[16*1024];
			   Bitmap yourbitmap = BitmapFactory.decodeFile(filePath,options);  
		       FileOutputStream   fos = null;          
		        
		       File  newFile = new File(newFilePath);
               
		       //making output stream of new formatted file
		       fos = new FileOutputStream(newFile);
		        
		       try
		       {
		           //here's the main part - image compression and converting to jpg
		           if(!yourbitmap.compress(Bitmap.CompressFormat.JPEG, 55, fos))
		           {
		              // A false return from compress becomes an exception so the outer catch
		              // returns null instead of the new path.
		              throw new Exception("Failed to save the image as a JPEG");
		           }
		           yourbitmap.recycle();
		       }
		       finally
		       {
		           // Runs whether or not compression succeeded, so the output file is always
		           // released before returning or throwing.
		           fos.close();
		       }
		       //returning a string of new path
		       return newFilePath;
		   }
		   catch(Exception e)
		   {
		        e.printStackTrace();
		   }
		   return null;
	}
	
}
