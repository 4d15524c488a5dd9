// Stand-in for the AppCrash library (jcmore2/AppCrash): its crash screen. It shows the view
// given to AppCrash.withView (or the default crash view with the app name and the error) on the
// given background; "crash" restarts into the init activity, "close" leaves the app.
package com.telvifen.appcrash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppCrashActivity extends Activity {

    static final String EXTRA_TRACE = "appcrash_trace";
    static final String EXTRA_BACKGROUND = "appcrash_background";
    static final String EXTRA_VIEW = "appcrash_view";
    static final String EXTRA_INIT = "appcrash_init";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_crash_activity);

        int background = getIntent().getIntExtra(EXTRA_BACKGROUND, 0);
        if (background != 0) {
            findViewById(R.id.parent).setBackgroundColor(getResources().getColor(background));
        }
        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        int view = getIntent().getIntExtra(EXTRA_VIEW, 0);
        if (view != 0) {
            LayoutInflater.from(this).inflate(view, content, true);
        } else {
            View crashView = LayoutInflater.from(this).inflate(R.layout.app_crash_view, content, true);
            ((TextView) crashView.findViewById(R.id.appName)).setText(R.string.app_name);
            String trace = getIntent().getStringExtra(EXTRA_TRACE);
            ((TextView) crashView.findViewById(R.id.crashText)).setText(trace == null ? "" : trace);
        }

        findViewById(R.id.crash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String init = getIntent().getStringExtra(EXTRA_INIT);
                Intent restart = init != null
                        ? new Intent().setClassName(getPackageName(), init)
                        : getPackageManager().getLaunchIntentForPackage(getPackageName());
                if (restart != null) {
                    restart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(restart);
                }
                finish();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
