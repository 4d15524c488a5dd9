/*
 * Shows the final booking message from the msg extra. Pressing OK opens Dashboard and closes this
 * screen.
 */
package com.TelnoNix.Flight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.Dashboard;
import com.TelnoNix.R;

public class Flight_FlinalBookResponse extends AppCompatActivity {
    TextView msg;
    Button ok;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_finalresponse_activity);

        msg=(TextView)findViewById(R.id.msg);
        ok=(Button)findViewById(R.id.ok);

        // The text is shown as passed, with no formatting, unlike the fare rule screen.
        msg.setText(getIntent().getStringExtra("msg"));

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish after starting Dashboard removes this screen from the back stack,
                // so pressing Back from Dashboard does not show the booking message again.
                Intent i = new Intent(Flight_FlinalBookResponse.this,Dashboard.class);
                startActivity(i);
                finish();
            }
        });
    }
}
