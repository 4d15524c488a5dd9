/*
 * Reads the logged-in member's mobile number, type value and name from the "LoginPrefs"
 * preferences, shows them as captions and renders them as a QR code image. onCreate builds a
 * comma-separated key=value payload and passes it to TextToImageEncode. TextToImageEncode asks
 * ZXing for a square bit matrix and paints it into a Bitmap one pixel at a time.
 */
package com.TelnoNix;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class Activity_QRcode extends AppCompatActivity {
    Bitmap bitmap;
    Thread thread;
    /**
     * Requested side length in pixels for both the width and the height of the matrix; it is also
     * used as the row stride when pixels are copied into the bitmap.
     */
    public static final int QRcodeWidth = 500 ;
    ImageView imageView;
    TextView tv, sendermobile;
    String mob_nmbr,memberid,name,qrcode;
    SharedPreferences settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

    imageView = findViewById(R.id.imageView);
        tv = findViewById(R.id.tv);
        sendermobile = findViewById(R.id.sendermobile);
        settings = getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        mob_nmbr = settings.getString("mob", "").toString();
        // The MemberID field of the payload takes whatever is stored under the "membertype" key;
        // each missing key falls back to an empty string.
        memberid = settings.getString("membertype", "").toString();
        name = settings.getString("membername", "").toString();

        sendermobile.setText("OR Enter Mobile No. : " + mob_nmbr);
        tv.setText("Scan To Pay  " + name);

        // The field order is fixed; with all three keys missing, the payload is
        // "MemberID=,Name=,MobileNo=".
        qrcode = "MemberID="+memberid+","+
                "Name="+name+","+
                "MobileNo="+mob_nmbr;
        System.out.println("qrcode is" + qrcode);

        try {

                bitmap = TextToImageEncode(qrcode);

            // If encoding hit an IllegalArgumentException, bitmap is null here, so the image view
            // is cleared and shows no code.
            imageView.setImageBitmap(bitmap);


        } catch (WriterException e) {
            e.printStackTrace();
        }

    }
    Bitmap TextToImageEncode(String Value) throws WriterException {
        BitMatrix bitMatrix;
        try {
            bitMatrix = new MultiFormatWriter().encode(
                    Value,
                    BarcodeFormat.DATA_MATRIX.QR_CODE,
                    QRcodeWidth, QRcodeWidth, null
            );

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Pixels are stored row by row: with a 500-wide matrix, module (3, 2) lands at index
            // 2*500+3 = 1003.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                // Set modules take the blackcolor resource and unset ones take white; both colors
                // are looked up again for every pixel.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        getResources().getColor(R.color.blackcolor) : getResources().getColor(R.color.white);
            }
        }
        // ARGB_4444 keeps four bits per channel, which is enough for two flat colors.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        // The stride is QRcodeWidth, which is the row length of the pixel array when
        // the matrix comes back at the requested size.
        bitmap.setPixels(pixels, 0, QRcodeWidth, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }
}
