/*
 * Takes a photo with the system camera app and shows it in an ImageView. A single-option dialog
 * makes a new MediaStore image entry and passes its Uri to the camera as the output target.
 * onActivityResult then decodes the image from that same Uri. imageUri is kept in the saved
 * instance state so it is still known if the activity is recreated while the camera app is in
 * front.
 */
package com.selbetix.ubercms_bc_sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

public class CameraScreen extends Activity {
    private Button button;
    private ImageView imageView;
    private String imagePath;
    private Uri imageUri;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the output Uri saved by onSaveInstanceState, so a result arriving after
        // recreation can still be loaded.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.camera);
        context = this;
        button = (Button) findViewById(R.id.btn);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });
        imageView = (ImageView) findViewById(R.id.iv_test);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }

    private void selectImage() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        final CharSequence[] options = {"Take Picture"};
        alertDialog.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int items) {
                // The options list has one entry, so the only index the dialog can report is 0.
                if (items == 0) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //we will handle the returned data in onActivityResult
                    imageUri = getCaptureImageOutputUri();
                    // If the MediaStore insert failed, no output Uri is passed, and
                    // onActivityResult then loads nothing because imageUri is null.
                    if (imageUri != null) {
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    }
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    //we will handle the returned data in onActivityResult
                    startActivityForResult(intent, 1);
                }
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * Create a MediaStore entry for the captured image and return its Uri
     */
    private Uri getCaptureImageOutputUri() {
        // The title is the current time in milliseconds plus ".png"; for example, a clock value of
        // 1234 gives "1234.png".
        String fileName = System.currentTimeMillis() + ".png";
        Uri imageUri = null;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // Inserting creates an empty image entry that the camera app writes into; the resolver
        // returns null if the insert fails.
        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return imageUri;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        Toast.makeText(context, "onActivityResult", Toast.LENGTH_SHORT).show();
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK with a known Uri loads an image; a cancelled capture leaves the view
        // unchanged.
        if (resultCode != Activity.RESULT_CANCELED && resultCode == Activity.RESULT_OK && imageUri != null) {
            // Always reads the Uri made for capture and ignores the returned intent; nothing is
            // loaded when imageUri is null.
            imagePath = imageUri.toString();
            Uri selectedPhotoUri = imageUri;
            Bitmap bmp = null;
            try {
                // Decodes the full image from the content Uri; on an IOException the trace is
                // printed and the ImageView keeps its old image.
                bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedPhotoUri);
                if (bmp != null) {
                    imageView.setImageBitmap(bmp);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
