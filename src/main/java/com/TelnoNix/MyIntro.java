/*
 * Steps through a fixed table of title and text pages with one index, page, that starts at 0.
 * showPage redraws both texts and both buttons from that index; Next either advances it or, on the
 * last page, finishes like Skip does.
 */
package com.TelnoNix;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The intro Login shows once, on the first start: a few pages about the app, "Next" through
 * them and "Skip"/"Done" back to the login screen.
 */
public class MyIntro extends AppCompatActivity {

    /**
     * Each row is {title, text}; the page count comes from the array length, so adding a row adds
     * a page.
     */
    private static final String[][] PAGES = {
            {"Recharge & Pay Bills", "Mobile, DTH, data card, electricity, gas and more bills from one wallet."},
            {"Money Transfer & AePS", "Send money to any bank account and serve cash withdrawals with Aadhaar."},
            {"Travel & Shopping", "Book bus and flight tickets and shop from the top online stores."}
    };

    TextView introtitle, introtext;
    Button introskip, intronext;
    int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_intro);
        introtitle = (TextView) findViewById(R.id.introtitle);
        introtext = (TextView) findViewById(R.id.introtext);
        introskip = (Button) findViewById(R.id.introskip);
        intronext = (Button) findViewById(R.id.intronext);
        showPage();

        introskip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        intronext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three rows the last index is 2: on pages 0 and 1 Next moves on, and on page
                // 2 it finishes.
                if (page == PAGES.length - 1) {
                    finish();
                } else {
                    page++;
                    showPage();
                }
            }
        });
    }

    private void showPage() {
        introtitle.setText(PAGES[page][0]);
        introtext.setText(PAGES[page][1]);
        intronext.setText(page == PAGES.length - 1 ? "Done" : "Next");
        // INVISIBLE rather than GONE keeps Skip's space, so the layout does not shift on the last
        // page.
        introskip.setVisibility(page == PAGES.length - 1 ? View.INVISIBLE : View.VISIBLE);
    }
}
