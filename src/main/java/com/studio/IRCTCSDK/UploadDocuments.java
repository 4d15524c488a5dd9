/*
 * Collects three document images (PAN, Aadhaar copy and registration form) and an IMEI number,
 * uploads each document as soon as it is captured, then submits the full registration. Each
 * document button opens a chooser that launches the camera with its own request code;
 * onActivityResult copies and compresses the result, records its size and path, and calls
 * submitRequestAPI, which posts the file on a worker thread and passes the reply to showOnUI. A
 * successful upload replaces the document's local path with the server's filename. The proceed
 * button checks those path fields and the recorded sizes before submitAllData sends them with the
 * form fields carried in the launching intent.
 */
package com.studio.IRCTCSDK;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.studio.IRCTCSDK.LibraryUtility.GetResponce;
import com.studio.IRCTCSDK.LibraryUtility.MultipartUtility;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadDocuments extends AppCompatActivity {
    /**
     * Holds the running instance, set in onCreate; submitAllData finishes the screen through this
     * field as well as through finish().
     */
    public static Activity UploadDoc;
    ImageView logo;
    EditText imeino;
    TextView imeifind;
    TextView restext;
    /**
     * Progress dialog shown while an upload or the final submit is in flight; the response
     * handlers dismiss it.
     */
    private Dialog dialog;
    /**
     * Reused by showOnUI: it first holds the whole reply, then the first element of its
     * uploadimage array.
     */
    JSONObject jObj;
    /**
     * Logo bytes taken from the launching intent; decoded for the header and passed on unchanged
     * to the result screen.
     */
    byte[] byteArray;

    TextView panphototext;
    TextView aadharcopytext;
    TextView regformtext;
    ImageView ivproofpan;
    Button btpanproof;
    ImageView ivproofaadharcopy;
    Button btaadharcopyproof;
    ImageView ivproofregform;
    Button btregformproof;
    /**
     * Content URI the camera writes into. All three documents share it, so onActivityResult reads
     * whichever capture was launched last, and the request code decides which document slot
     * receives it.
     */
    Uri fileUri;
    /**
     * For each document: empty until a document is chosen, then the local compressed file path,
     * then the server filename after a successful upload. The proceed handler treats an empty
     * string as "not selected".
     */
    String panimagestring = "";
    String aadharcopyString = "";
    String regformString = "";

    Context ctx = this;
    String responseString = "";
    /**
     * Paths of copies made by getDriveFile for request codes 3, 6 and 9; they are uploaded but not
     * copied into the document strings above, which only change here when the server returns a
     * filename.
     */
    String SelectedPDFPAN, SelectedPDFAadharCopy, SelectedPDFRegForm;
    String currentPhotoPath = "";

    public String fileName;
    /**
     * Path of the uncompressed copy each document was read from before compression.
     */
    String afterCompressPanPath, afterCompressAadharPath, afterCompressFormPath;
    /**
     * Compressed sizes in bytes kept as decimal text and parsed with Long.parseLong by the proceed
     * handler. "00000" parses to 0, so a document restored from intent extras without a new
     * capture passes the 1024000-byte check.
     */
    String afterCompressPan= "00000" , afterCompressAadhar = "00000", afterCompressForm = "00000";//for validation

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_documents);
        // The spinner dialog is made non-cancelable so it can only close when a response handler
        // dismisses it.
        dialog = new Dialog(ctx, R.style.Theme_Dialog_Library);
        dialog.setContentView(R.layout.customlibraryspinner);
        dialog.setCancelable(false);
        UploadDoc = this;

        getSupportActionBar().setTitle("Document Information");

        restext = findViewById(R.id.restext);
        // Status text supplied by the previous screen under the "ResText" extra.
        restext.setText(getIntent().getStringExtra("ResText"));

        imeino = findViewById(R.id.imeino);
        imeifind = findViewById(R.id.imeifind);
        logo = findViewById(R.id.logo);

        // The "logo" byte array is required: decodeByteArray reads its length, so the launching
        // intent must supply it.
        byteArray = getIntent().getExtras().getByteArray("logo");
        Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        logo.setImageBitmap(bmp);

        // Opens a bottom sheet with help on finding the IMEI number; its Done button only
        // dismisses the sheet.
        imeifind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(UploadDocuments.this);
                View sheetView = getLayoutInflater().inflate(R.layout.row_findimeinumber, null);
                mBottomSheetDialog.setContentView(sheetView);

                Button done = sheetView.findViewById(R.id.done);

                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mBottomSheetDialog.dismiss();
                    }
                });

                mBottomSheetDialog.setCancelable(true);
                mBottomSheetDialog.show();
            }
        });

        // Granting needs no action because each capture path checks for the camera itself; a
        // denial only shows the denied list in a toast.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                Toast.makeText(UploadDocuments.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }

        };

        // Asks for camera and storage access once when the screen opens; the denied message is
        // shown by the permission library when the user refuses.
        new TedPermission(UploadDocuments.this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
        panphototext = findViewById(R.id.panphototext);
        aadharcopytext = findViewById(R.id.aadharcopytext);
        regformtext = findViewById(R.id.regformtext);

        ivproofpan = findViewById(R.id.ivproofpan);
        btpanproof = findViewById(R.id.btpanproof);

        ivproofaadharcopy = findViewById(R.id.ivproofaadharcopy);
        btaadharcopyproof = findViewById(R.id.btaadharcopyproof);

        ivproofregform = findViewById(R.id.ivproofregform);
        btregformproof = findViewById(R.id.btregformproof);

        // Each document button opens its own chooser, which fixes the request codes used later: 1
        // and 2 for PAN, 4 and 5 for the Aadhaar copy, 7 and 8 for the form.
        btpanproof.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImageOrPdfforPan();
            }
        });
        btaadharcopyproof.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View v) {
                                                  selectImageOrPdfforAadharCopy();
                                                 }
                                             });
        btregformproof.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  selectImageRegForm();
                                              }
                                          });


        // Validation runs in a fixed order and stops at the first failure with a toast: IMEI
        // present, IMEI valid, then for PAN, Aadhaar copy and form in turn, selected and at most
        // 1024000 bytes. Only when every check passes is submitAllData called.
        findViewById(R.id.proceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (imeino.getText().toString().compareToIgnoreCase("") == 0) {
                    Toast.makeText(UploadDocuments.this, "Please Enter IMEI Number", Toast.LENGTH_SHORT).show();
                } else {

                    // The IMEI text is parsed as a long, so leading zeros are lost before
                    // isValidIMEI counts digits.
                    if (isValidIMEI(Long.parseLong(imeino.getText().toString()))) {

                        if (panimagestring.compareToIgnoreCase("") == 0) {
                            Toast.makeText(UploadDocuments.this, "Please Select PAN Image", Toast.LENGTH_SHORT).show();
                        }else
                        {
                            // The limit of 1024000 bytes is 1000 × 1024, a little under 1 MiB
                            // (1048576 bytes). A compressed file of 1030000 bytes is rejected; one
                            // of 1024000 bytes passes.
                            if (Long.parseLong(afterCompressPan) > 1024000) {
                                Toast.makeText(UploadDocuments.this, "PAN Image Size Should be less than and equal to 1 MB", Toast.LENGTH_SHORT).show();
                            }else
                             {
                                 if (aadharcopyString.compareToIgnoreCase("") == 0) {
                                     Toast.makeText(UploadDocuments.this, "Please Select Aadhaar Copy", Toast.LENGTH_SHORT).show();
                                 } else {
                                     if (Long.parseLong(afterCompressAadhar) > 1024000) {
                                         Toast.makeText(UploadDocuments.this, "Aadhaar Copy Image Size Should be less than and equal to 1 MB", Toast.LENGTH_SHORT).show();
                                     } else {
                                         if (regformString.compareToIgnoreCase("") == 0) {
                                             Toast.makeText(UploadDocuments.this, "Please Select Registration Form", Toast.LENGTH_SHORT).show();

                                         } else {
                                             if (Long.parseLong(afterCompressForm) > 1024000) {
                                                 Toast.makeText(UploadDocuments.this, "Form Image Size Should be less than and equal to 1 MB", Toast.LENGTH_SHORT).show();
                                             } else {
                                                 submitAllData();
                                             }
                                         }
                                     }
                                 }
                             }
                        }
                    } else {
                        Toast.makeText(UploadDocuments.this, "Please Enter Valid IMEI Number", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Restores state when the screen is reopened with earlier values: the IMEI, previews
        // loaded from the given paths, and the server filenames that stand in for already uploaded
        // documents.
        try {
            imeino.setText(getIntent().getStringExtra("imeino"));
            // Both Picasso caches are skipped so the preview is fetched fresh each time instead of
            // showing an older image saved under the same path; the placeholder also covers a
            // failed load.
            Picasso.with(ctx).load(getIntent().getStringExtra("panfilepath")).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.panplaceholder).error(R.drawable.panplaceholder).into(ivproofpan);
            Picasso.with(ctx).load(getIntent().getStringExtra("aadharfilepath")).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.aadharplaceholder).error(R.drawable.aadharplaceholder).into(ivproofaadharcopy);
            Picasso.with(ctx).load(getIntent().getStringExtra("regformpath")).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.formplaceholder).error(R.drawable.formplaceholder).into(ivproofregform);
            // These extras overwrite the empty-string defaults that the proceed handler checks.
            aadharcopyString = getIntent().getStringExtra("aadharfile");
            panimagestring = getIntent().getStringExtra("panfile");
            regformString = getIntent().getStringExtra("regformfile");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Shows a list dialog whose tapped index picks the label from options; the label, not the
     * index, decides the action.
     */
    private void selectImageOrPdfforPan() {
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Document");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // The camera is launched only when some activity can handle the capture intent
                    // and a target file could be created; otherwise the tap does nothing.
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFilePan();
                        } catch (IOException ex) {
                            // Error occurred while creating the File

                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            // FileProvider builds a content URI under the authority packageName +
                            // ".provider"; a provider with that authority must be declared or this
                            // call throws. The URI is kept in fileUri for onActivityResult.
                            fileUri = FileProvider.getUriForFile(UploadDocuments.this,
                                    getPackageName() + ".provider",
                                    photoFile);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // Request code 1 routes the result to the PAN camera branch of
                            // onActivityResult.
                            startActivityForResult(takePicture, 1);
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    // Request code 2 routes a gallery pick to the PAN gallery branch.
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 2);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Same flow as the PAN chooser, but the target file is named for the Aadhaar copy and request
     * codes 4 and 5 are used.
     */
    private void selectImageOrPdfforAadharCopy() {
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Document");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFileAadharCopy();
                        } catch (IOException ex) {
                            // Error occurred while creating the File

                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            fileUri = FileProvider.getUriForFile(UploadDocuments.this,
                                    getPackageName() + ".provider",
                                    photoFile);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // Request code 4 routes the result to the Aadhaar camera branch.
                            startActivityForResult(takePicture, 4);
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 5);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }
    /**
     * Same flow for the registration form, using request codes 7 and 8.
     */
    private void selectImageRegForm() {
        final CharSequence[] options = {"Take Photo", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Document");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Ensure that there's a camera activity to handle the intent
                    if (takePicture.resolveActivity(getPackageManager()) != null) {
                        // Create the File where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFileForm();
                        } catch (IOException ex) {
                            // Error occurred while creating the File

                        }
                        // Continue only if the File was successfully created
                        if (photoFile != null) {
                            fileUri = FileProvider.getUriForFile(UploadDocuments.this,
                                    getPackageName() + ".provider",
                                    photoFile);
                            takePicture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // Request code 7 routes the result to the form camera branch.
                            startActivityForResult(takePicture, 7);
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickPhoto, 8);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }



    /**
     * Only RESULT_OK results are handled, so a cancelled capture leaves the previous path, size
     * and preview untouched. Each request code maps to one document and one source: 1, 4 and 7 are
     * camera captures, 2, 5 and 8 gallery picks, 3, 6 and 9 files copied by getDriveFile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            Bitmap bitmap;

            // PAN camera capture: the photo is already written to fileUri, so it is copied into
            // app storage, compressed, measured and uploaded straight away.
            if (requestCode == 1) {
                try {
                    if (fileUri != null) {
                        System.out.println("uri is" + fileUri.getPath());
                        ivproofpan.setImageURI(fileUri);

                        // getFilePathForN copies the content URI into internal storage and returns
                        // a real file path, because the compressor needs a File, not a content
                        // URI.
                        afterCompressPanPath = getFilePathForN(fileUri, ctx);

                        System.out.println("real path is" + getFilePathForN(fileUri, ctx));

                        File f=new File(getFilePathForN(fileUri, ctx));
                        // Recompresses as JPEG at quality 50; the resulting file, not the
                        // original, is what is measured and uploaded.
                        Compressor compressedImage = new Compressor(this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG);
                        File compressed_file=compressedImage.compressToFile(f);


                        System.out.println("compressed file is" + compressed_file.length() + " " +compressed_file.toString());

                        // The compressed byte count is kept as text for the 1024000-byte check in
                        // the proceed handler; for example a 412345-byte result is stored as
                        // "412345".
                        afterCompressPan = String.valueOf(compressed_file.length());

                        panimagestring=compressed_file.toString(); // path is compressed file path

                        // Uploads at once; showOnUI later replaces panimagestring with the server
                        // filename when the upload succeeds.
                        submitRequestAPI("PAN",panimagestring);
                    } else {
                        // Clearing the path makes the proceed handler report that no PAN image is
                        // selected.
                        Toast.makeText(ctx, "No Image Selected ", Toast.LENGTH_SHORT).show();
                        panimagestring = "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // PAN gallery pick: the MediaStore DATA column gives a file path directly, so no copy
            // is made before compression.
            if (requestCode == 2) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // The query assumes a row exists; moveToFirst and getString read the first row.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                afterCompressPanPath=picturePath;

                // The uncompressed file is decoded only for the preview; the upload uses the
                // compressed file.
                bitmap = BitmapFactory.decodeFile(picturePath);
                try {


                    System.out.println("picture path is " + picturePath);
                    File f=new File(afterCompressPanPath);
                    Compressor compressedImage = new Compressor(this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG);
                    File compressed_file=compressedImage.compressToFile(f);


                    System.out.println("compressed file is" + compressed_file.length() + " " +compressed_file.toString());

                    afterCompressPan = String.valueOf(compressed_file.length());

                    panimagestring=compressed_file.toString(); // path is compressed file path

                }
                catch(Exception e){
                    e.printStackTrace();
                }

                ivproofpan.setImageBitmap(bitmap);
                // The upload runs after the try block, so it is sent even when compression throws,
                // using whatever panimagestring held before.
                submitRequestAPI("PAN",panimagestring);

            }

            // Copies the picked file into the cache with getDriveFile and uploads the copy; the
            // preview shows a fixed icon instead of the content.
            if (requestCode == 3) {
                Uri selectedPdf = data.getData();
                SelectedPDFPAN = getDriveFile(ctx, selectedPdf);
                System.out.println("new file is" + getDriveFile(ctx, selectedPdf));
                ivproofpan.setImageResource(R.drawable.pdffileuploaded);
                submitRequestAPI("PAN",SelectedPDFPAN);
            }

            // Aadhaar copy camera capture; same steps as request code 1 but updating the Aadhaar
            // fields and tagging the upload "AC".
            if (requestCode == 4) {
                try {
                    if (fileUri != null) {
                        System.out.println("uri is" + fileUri.getPath());
                        ivproofaadharcopy.setImageURI(fileUri);

                        afterCompressAadharPath = getFilePathForN(fileUri, ctx);

                        System.out.println("real path is" + getFilePathForN(fileUri, ctx));

                        File f=new File(getFilePathForN(fileUri, ctx));
                        Compressor compressedImage = new Compressor(this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG);
                        File compressed_file=compressedImage.compressToFile(f);


                        System.out.println("compressed file is" + compressed_file.length() + " " +compressed_file.toString());

                        afterCompressAadhar = String.valueOf(compressed_file.length());

                        aadharcopyString=compressed_file.toString(); // path is compressed file path

                        submitRequestAPI("AC",aadharcopyString);
                    } else {
                        Toast.makeText(ctx, "No Image Selected ", Toast.LENGTH_SHORT).show();
                        aadharcopyString = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Aadhaar copy gallery pick; same steps as request code 2 with the Aadhaar fields.
            if (requestCode == 5) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                afterCompressAadharPath=picturePath;

                bitmap = BitmapFactory.decodeFile(picturePath);
                try {


                    System.out.println("picture path is " + picturePath);
                    File f=new File(afterCompressAadharPath);
                    Compressor compressedImage = new Compressor(this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG);
                    File compressed_file=compressedImage.compressToFile(f);


                    System.out.println("compressed file is" + compressed_file.length() + " " +compressed_file.toString());

                    afterCompressAadhar = String.valueOf(compressed_file.length());

                    // String.valueOf on a File returns its toString(), which is the same path
                    // string the camera branch stores.
                    aadharcopyString=String.valueOf(compressed_file); // path is compressed file path

                }
                catch(Exception e){
                    e.printStackTrace();
                }

                ivproofaadharcopy.setImageBitmap(bitmap);
                submitRequestAPI("AC",aadharcopyString);

            }

            // Aadhaar copy file pick, copied with getDriveFile and uploaded under type "AC".
            if (requestCode == 6) {
                Uri selectedPdf = data.getData();
                SelectedPDFAadharCopy = getDriveFile(ctx, selectedPdf);
                System.out.println("new file is" + getDriveFile(ctx, selectedPdf));
                ivproofaadharcopy.setImageResource(R.drawable.pdffileuploaded);
                submitRequestAPI("AC",SelectedPDFAadharCopy);
            }


            // Registration form camera capture; same steps as request code 1, tagged "RF".
            if (requestCode == 7) {
                try {
                    if (fileUri != null) {
                        System.out.println("uri is" + fileUri.getPath());
                        ivproofregform.setImageURI(fileUri);

                        afterCompressFormPath = getFilePathForN(fileUri, ctx);

                        System.out.println("real path is" + getFilePathForN(fileUri, ctx));

                        File f=new File(getFilePathForN(fileUri, ctx));
                        Compressor compressedImage = new Compressor(this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG);
                        File compressed_file=compressedImage.compressToFile(f);


                        System.out.println("compressed file is" + compressed_file.length() + " " +compressed_file.toString());

                        afterCompressForm = String.valueOf(compressed_file.length());

                        regformString=compressed_file.toString(); // path is compressed file path

                        submitRequestAPI("RF",regformString);
                    } else {
                        Toast.makeText(ctx, "No Image Selected ", Toast.LENGTH_SHORT).show();
                        regformString = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Registration form gallery pick; same steps as request code 2 with the form fields.
            if (requestCode == 8) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                afterCompressFormPath=picturePath;

                bitmap = BitmapFactory.decodeFile(picturePath);
                try {


                    System.out.println("picture path is " + picturePath);
                    File f=new File(afterCompressFormPath);
                    Compressor compressedImage = new Compressor(this).setQuality(50).setCompressFormat(Bitmap.CompressFormat.JPEG);
                    File compressed_file=compressedImage.compressToFile(f);


                    System.out.println("compressed file is" + compressed_file.length() + " " +compressed_file.toString());

                    afterCompressForm = String.valueOf(compressed_file.length());

                    regformString=String.valueOf(compressed_file); // path is compressed file path

                }
                catch(Exception e){
                    e.printStackTrace();
                }

                ivproofregform.setImageBitmap(bitmap);
                submitRequestAPI("RF",regformString);
            }

            // Registration form file pick, copied with getDriveFile and uploaded under type "RF".
            if (requestCode == 9) {
                Uri selectedPdf = data.getData();
                SelectedPDFRegForm = getDriveFile(ctx, selectedPdf);
                System.out.println("new file is" + getDriveFile(ctx, selectedPdf));
                ivproofregform.setImageResource(R.drawable.pdffileuploaded);
                submitRequestAPI("RF",SelectedPDFRegForm);
            }
        }

    }

    /**
     * Shows the spinner, then posts one document on a new thread so the network call stays off the
     * UI thread. The reply goes to showOnUI, which dismisses the spinner and updates the
     * document's status text. The type argument ("PAN", "AC" or "RF") is both sent to the server
     * and used to pick which fields to update.
     */
    private void submitRequestAPI(final String type, final String path) {
        dialog.show();
        new Thread() {
            public void run() {
                try {
                    String docType = type;
                    System.out.println("type =" + docType);

                    String charset = "UTF-8";
                    // Key and Data are parallel lists: entry i of Key names the form field whose
                    // value is entry i of Data, so both must stay in the same order.
                    ArrayList<String> Key = new ArrayList<>();
                    ArrayList<String> Data = new ArrayList<>();

                    Data.add(getString(R.string.domain_irctc_library));
                    Data.add("uploadimage");
                    Data.add(getIntent().getStringExtra("loginID"));
                    Data.add(docType);
                    Key.add("url");
                    Key.add("action");
                    Key.add("loginID");
                    Key.add("tp");
                    // Entry 0 of Data is both the request URL given to the constructor and,
                    // through the loop below, the value of the "url" form field.
                    MultipartUtility multipart = new MultipartUtility(Data.get(0), charset);
                    for (int i = 0; i < Key.size(); i++)
                        multipart.addFormField(Key.get(i), Data.get(i));

                    try {
                        // A file that cannot be read is only logged; the request is still finished
                        // and sent without the image part.
                        multipart.addFilePart("image", new File(path));
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }

                    // finish() completes the request and returns the reply as lines; only the last
                    // line is kept in responseString for parsing.
                    List<String> response = multipart.finish();
                    Log.e("Response", "SERVER REPLIED:");

                    for (String line : response) {
                        Log.e("Response", "Upload Files Response:::" + line);
                        responseString = line;
                    }
                    showOnUI(responseString, type);

                } catch (IOException ex) {
                    // On an IOException the progress dialog is dismissed and a message is shown.
                    ex.printStackTrace();
                    // The dismiss must run on the UI thread; the toast is posted by showToast,
                    // which switches threads itself.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                    showToast("Toast Something Went Wrong!!");
                }
            }
        }.start();
    }

    /**
     * Parses the upload reply on the UI thread. The expected shape is an object with an
     * "uploadimage" array whose first element holds ResponseCode, ResponseStatus and optionally
     * filename.
     */
    private void showOnUI(final String result, final String type) {

        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String response = result;
                    jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("uploadimage");
                    jObj = jsonArray.getJSONObject(0);
                    // Success means the ResponseCode text contains the character "1"; any other
                    // code goes to the two branches below.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();
                        String status = jObj.getString("ResponseStatus");
                        // optString returns an empty string rather than null when filename is
                        // absent.
                        String uploadedFileName = jObj.optString("filename");
                        showsuccessUploadUI(status, type, "success");
                        // showToast shows text only when it contains "Toast"; other status text is
                        // just logged.
                        showToast(status);
                        // type is one of the string literals passed in from onActivityResult, so
                        // the reference comparison matches the same constant. On success the
                        // stored local path is replaced by the server filename, which
                        // submitAllData later sends.
                        if (type == "PAN" && uploadedFileName != null) {
                            panimagestring = uploadedFileName;
                        }
                        if (type == "AC" && uploadedFileName != null) {
                            aadharcopyString = uploadedFileName;
                        }
                        if (type == "RF" && uploadedFileName != null) {
                            regformString = uploadedFileName;
                        }
                    } else if (jObj.getString("ResponseStatus").contains("Your account not active")) {
                        dialog.dismiss();
                        showToast("Toast Other Device Is Logged Please Login Again !!");
                    } else {
                        dialog.dismiss();
                        showToast(jObj.getString("ResponseStatus"));
                        showsuccessUploadUI(jObj.getString("ResponseStatus"), type, "failed");
                    }
                } catch (JSONException e) {
                    dialog.dismiss();
                    showToast("toast Something Went Wrong!!");
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Shows the result text under one document, green when resp contains "success" and red
     * otherwise. type is matched with contains; "PAN", "AC" and "RF" do not contain each other, so
     * exactly one block runs for these values.
     */
    private void showsuccessUploadUI(final String result, final String type, final String resp) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (type.contains("PAN")) {

                    panphototext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        panphototext.setTextColor(getResources().getColor(R.color.green_text));
                    } else {
                        panphototext.setTextColor(getResources().getColor(R.color.red));
                    }
                    panphototext.setText(result);
                }
                if (type.contains("AC")) {
                    aadharcopytext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        aadharcopytext.setTextColor(getResources().getColor(R.color.green_text));
                    } else {
                        aadharcopytext.setTextColor(getResources().getColor(R.color.red));
                    }
                    aadharcopytext.setText(result);
                }
                if (type.contains("RF")) {
                    regformtext.setVisibility(View.VISIBLE);
                    if (resp.contains("success")) {
                        regformtext.setTextColor(getResources().getColor(R.color.green_text));
                    } else {
                        regformtext.setTextColor(getResources().getColor(R.color.red));
                    }
                    regformtext.setText(result);
                }
            }
        });

    }


    /**
     * Messages meant for the user carry a "Toast" marker word; everything else, such as raw server
     * replies, is only written to the debug log.
     */
    public void showToast(final String toast) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (toast.contains("Toast")) {
                    // The marker word is cut off at the first space: "Toast Something Went
                    // Wrong!!" is shown as " Something Went Wrong!!", keeping the leading space.
                    Toast.makeText(ctx, toast.substring(toast.indexOf(' ')), Toast.LENGTH_SHORT).show();
                } else {
                    Log.d("result", toast);
                }
            }
        });
    }



    /**
     * Creates an empty JPEG file for the camera to write into, named with a "PAN_" prefix and the
     * current time in milliseconds.
     */
    private File createImageFilePan() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "PAN_" + timeStamp;
        // App-specific external pictures directory, which needs no storage permission on recent
        // Android versions.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // createTempFile inserts random characters between prefix and suffix, so two captures in
        // the same millisecond still get distinct files.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Records the absolute path of the newest capture file; each of the three create methods
        // overwrites it.
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Same as createImageFilePan with an "AadharCP_" prefix.
     */
    private File createImageFileAadharCopy() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "AadharCP_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Same as createImageFilePan with a "RegForm_" prefix.
     */
    private File createImageFileForm() throws IOException {
        // Create an image file name
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = "RegForm_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }



    /**
     * Turns a content URI into a real file path by copying the content into the app's internal
     * files directory under the provider's display name. The path is returned even when the copy
     * fails, so a caller may receive a path to an empty or partial file.
     */
    private static String getFilePathForN(Uri uri, Context context) {
        Uri returnUri = uri;
        // The query assumes a cursor with one row that has DISPLAY_NAME and SIZE columns.
        Cursor returnCursor = context.getContentResolver().query(returnUri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         * * move to the first row in the Cursor and get the data.
         * */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        // Wrapping the display name in File and taking getName keeps only its last path element,
        // so the copy lands directly inside the files directory.
        String name = new File(returnCursor.getString(nameIndex)).getName();
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        // Two sources with the same display name share this target, so a later copy overwrites the
        // earlier one.
        File file = new File(context.getFilesDir(), name);


        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;
            int maxBufferSize = 1 * 1024 * 1024;
            // available() is only an estimate and may be 0, in which case the full 1 MiB buffer is
            // used. Min with 1 MiB (1048576 bytes) caps the buffer size.
            int bytesAvailable = inputStream.available();

            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;


            final byte[] buffers = new byte[bufferSize];
            // read returns -1 only at end of stream; each pass writes just the bytes actually
            // read, so a short final read is not padded.
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }


            Log.e("File Size", "Size " + file.length());
            inputStream.close();
            outputStream.close();
            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            // Only the message is logged; the copy is not retried.
            Log.e("Exception", e.getMessage());
        }
        return file.getPath();
    }

    /**
     * Returns the "_data" column of the first row matching the query, or null when the query
     * yields no cursor or no rows. The finally block closes the cursor on every path, including
     * when getColumnIndexOrThrow throws.
     */
    public static String getDataColumn(Context context, Uri uri, String selection,
                                       String[] selectionArgs) {

        Cursor cursor = null;
        final String colum = "_data";
        final String[] projection = {colum};
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no
                // "_data" column.
                final int index = cursor.getColumnIndexOrThrow(colum);
                return cursor.getString(index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Comparing against the literal means a URI with a null authority gives false rather than
     * throwing.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * Copies any openable content URI into the app's cache directory under its display name and
     * returns the copy's path. It works like getFilePathForN, but writes to the cache, where the
     * system may delete files when space is low.
     */
    public static String getDriveFile(Context context, Uri uri) {
        Uri returnUri = uri;
        Cursor returnCursor =
                context.getContentResolver().query(returnUri, null, null, null, null);
        /*
         * Get the column indexes of the data in the Cursor,
         *     * move to the first row in the Cursor and get the data.
         *     */
        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        int sizeIndex = returnCursor.getColumnIndex(OpenableColumns.SIZE);
        returnCursor.moveToFirst();
        // Only the last element of the display name is kept, so the copy stays inside the cache
        // directory.
        String name = new File(returnCursor.getString(nameIndex)).getName();
        String size = (Long.toString(returnCursor.getLong(sizeIndex)));
        File file = new File(context.getCacheDir(), name);

        try {
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            FileOutputStream outputStream = new FileOutputStream(file);
            int read = 0;

            int maxBufferSize = 1 * 1024 * 1024;
            int bytesAvailable = inputStream.available();

            // For example, if available() reports 4096 bytes the buffer is 4096 bytes and the loop
            // reads until end of stream; if it reports 5000000 the buffer is capped at 1048576.
            int bufferSize = bytesAvailable > 0 ? Math.min(bytesAvailable, maxBufferSize) : maxBufferSize;

            final byte[] buffers = new byte[bufferSize];
            while ((read = inputStream.read(buffers)) != -1) {
                outputStream.write(buffers, 0, read);
            }
            Log.e("File Size", "Size " + file.length());
            inputStream.close();
            outputStream.close();

            Log.e("File Path", "Path " + file.getPath());
            Log.e("File Size", "Size " + file.length());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        // The path is returned whether or not the copy succeeded.
        return file.getPath();
    }

    /**
     * Sends the final registration: personal fields from the launching intent, the three document
     * values (server filenames after successful uploads) and the token. The call runs on a worker
     * thread, and the outcome is shown on IRCTCResponseStatus.
     */
    private void submitAllData() {
        dialog.show();
        // The two lists are paired by index and both hold 16 entries; adding a field means adding
        // its key and value at the same position.
        ArrayList<String> Key = new ArrayList<>();
        ArrayList<String> Data = new ArrayList<>();
        Data.add(getString(R.string.domain_pos_final));
        Data.add("submitirctcdata");
        Data.add(getIntent().getStringExtra("panno"));
        Data.add(getIntent().getStringExtra("dateofbirth"));
        Data.add(getIntent().getStringExtra("shopname"));
        Data.add(getIntent().getStringExtra("gender"));
        Data.add(getIntent().getStringExtra("address"));
        Data.add(getIntent().getStringExtra("mobilenumber"));
        Data.add(getIntent().getStringExtra("zipcode"));
        Data.add(getIntent().getStringExtra("emailid"));
        Data.add(panimagestring);
        Data.add(aadharcopyString);
        Data.add(regformString);
        // The location fields carry the literal words "lat" and "lon", not coordinates.
        Data.add("lat");
        Data.add("lon");
        Data.add(getIntent().getStringExtra("token"));
        Key.add("url");
        Key.add("OPERATIONNAME");
        Key.add("panno");
        Key.add("dateofbirth");
        Key.add("shopname");
        Key.add("gender");
        Key.add("address");
        Key.add("mobilenumber");
        Key.add("zipcode");
        Key.add("emailid");
        Key.add("panimage");
        Key.add("aadharcopyimage");
        Key.add("regformimage");
        Key.add("lat");
        Key.add("lon");
        Key.add("token");
        System.out.println("Key=" + Key + "Data=" + Data);
        new Thread() {
            public void run() {
                final GetResponce getResponce = new GetResponce(ctx, Key, Data);
                try {
                    // get() blocks this worker thread until GetResponce finishes, which keeps the
                    // UI thread free while waiting.
                    String result = getResponce.execute().get().toString();
                    final String response = result;
                    // Passes the raw reply through showToast, which shows it only if it contains
                    // "Toast" and otherwise logs it.
                    showToast(response);
                    JSONObject jObj = new JSONObject(response);
                    // A ResponseCode containing "1" counts as success, but both branches open the
                    // status screen with the code, status and logo, so only the dialog dismissal
                    // differs.
                    if (jObj.getString("ResponseCode").contains("1")) {
                        dialog.dismiss();

                        String status = jObj.getString("ResponseStatus");

                        startActivity(new Intent(UploadDocuments.this, IRCTCResponseStatus.class).putExtra("ResponseCode", jObj.optString("ResponseCode")).putExtra("ResponseStatus", jObj.optString("ResponseStatus")).putExtra("logo", byteArray).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                        // Finishes the two earlier screens through their static instances, so the
                        // back stack does not lead back into the finished flow.
                        DashBoard_IRCTC.DashBoard.finish();
                        AddressBankInformation.AddressInfo.finish();
                        UploadDocuments.UploadDoc.finish();
                        finish();

                    } else {
                        startActivity(new Intent(UploadDocuments.this, IRCTCResponseStatus.class).putExtra("ResponseCode", jObj.optString("ResponseCode")).putExtra("ResponseStatus", jObj.optString("ResponseStatus")).putExtra("logo", byteArray).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                        DashBoard_IRCTC.DashBoard.finish();
                        AddressBankInformation.AddressInfo.finish();
                        UploadDocuments.UploadDoc.finish();
                        finish();
                    }

                } catch (InterruptedException e1) {
                    // Interruption or a failure inside GetResponce is shown as a toast with the
                    // exception's kind; the spinner is not dismissed on these paths.
                    showToast("Toast InterruptedException");
                } catch (ExecutionException e1) {
                    showToast("Toast ExecutionException");
                } catch (JSONException e) {
                    // On a JSONException the progress dialog is dismissed and a message is shown.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                        }
                    });
                    showToast("Toast Something Went Wrong!!");
                }
            }
        }.start();
    }

    // static function that returns
    // sum of digits
    static int sumDig(int n) {
        // Adds the decimal digits of n; for example 16 gives 1 + 6 = 7. Zero or a negative n skips
        // the loop and gives 0.
        int a = 0;
        while (n > 0) {
            a = a + n % 10;
            n = n / 10;
        }
        return a;
    }

    // Returns true if n is valid IMEI
    static boolean isValidIMEI(long n) {
        // Converting the number into
        // String for finding length
        String s = Long.toString(n);

        // checking length is 15 or not
        if (s.length() != 15)
            return false;

        // Only 15-digit values reach this point, so an IMEI typed with a leading zero, such as
        // "012345678901234", becomes 14 digits when parsed and fails the length check above.
        int sum = 0;
        int length = s.length();

        // i counts down from 15 while the rightmost digit is removed each pass, so i is that
        // digit's 1-based position from the left. Digits at even positions (2, 4, …, 14) are
        // doubled, and the digits of each result are added: a 7 in position 14 becomes 14 and adds
        // 1 + 4 = 5, while a 7 in position 15 adds 7.
        for (int i = length; i >= 1; i--) {
            int d = (int) (n % 10);

            // For even numbered digits
            // multiply with 2
            if (i % 2 == 0)
                d = 2 * d;

            // adding the sums
            sum += sumDig(d);
            // Dropping the last digit moves the next digit into place for the following pass.
            n = n / 10;
        }
        // returns true if sum%10 = 0
        return sum % 10 == 0;
    }

}
