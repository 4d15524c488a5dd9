/*
 * Shows the onboarding reply on one screen and hands it back. onCreate fills the logo, the
 * accepted or refused icon and colour, and the status text from the starting intent's extras. Done
 * and the back key both go through onBackPressed, which returns that intent with value added as
 * RESULT_OK and closes the screen.
 */
package com.studio.IRCTCSDK;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The onboarding result (extras ResponseCode, ResponseStatus and logo from UploadDocuments): a
 * code containing "1" shows as accepted, any other as refused. Done and Back return
 * value=ResponseStatus to the app.
 */
public class IRCTCResponseStatus extends AppCompatActivity {
    ImageView logo, imageresponse;
    TextView status;
    Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irctcresponse_status);
        getSupportActionBar().setTitle("Registration Status");

        logo = findViewById(R.id.logo);
        imageresponse = findViewById(R.id.imageresponse);
        status = findViewById(R.id.status);
        done = findViewById(R.id.done);

        // The logo is optional: with no logo extra the ImageView keeps its layout image, and bytes
        // BitmapFactory cannot decode give a null bitmap, which clears the view.
        byte[] byteArray = getIntent().getByteArrayExtra("logo");
        if (byteArray != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
            logo.setImageBitmap(bmp);
        }
        // String.valueOf turns a missing ResponseCode into the text "null", which holds no "1", so
        // it shows as refused; "1" or "10" show as accepted and "0" as refused.
        if (String.valueOf(getIntent().getStringExtra("ResponseCode")).contains("1")) {
            imageresponse.setImageResource(R.drawable.right);
            status.setTextColor(Color.parseColor("#FF0C8C39"));
        } else {
            imageresponse.setImageResource(R.drawable.wrong);
            status.setTextColor(Color.parseColor("#FFE71515"));
        }
        status.setText(getIntent().getStringExtra("ResponseStatus"));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done reuses the back path, so both give the same result.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The starting intent itself becomes the result, so every extra it came with goes back
        // along with value.
        Intent result = getIntent();
        result.putExtra("value", getIntent().getStringExtra("ResponseStatus"));
        setResult(RESULT_OK, result);
        finish();
    }
}
