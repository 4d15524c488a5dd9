/*
 * Shows the fare rule text passed in the msg extra, broken into separate blocks at each dot, and
 * closes when OK is pressed.
 */
package com.TelnoNix.Flight;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.R;

public class Flight_FareRuleActivity extends AppCompatActivity {
    TextView msg;
    Button ok;
    String message,message1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flight_farerule_activity);

        msg=(TextView)findViewById(R.id.msg);
        ok=(Button)findViewById(R.id.ok);

        // The msg extra is required here, because trim is called on it directly.
        message1 = getIntent().getStringExtra("msg").trim();
        // w.e.f is replaced first so that its dots are not turned into separators by the next
        // step.
        message1 = message1.replace("w.e.f", "\n");
        // Every remaining dot becomes a line break, a blank line and a ":-" prefix. For example,
        // "A. B" becomes "A", " " and ":- B" on three lines.
        message = message1.replace(".", "\n"+" "+"\n"+":-");
        msg.setText(message);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
