package com.TelnoNix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher activity, and the one the crash screen restarts into (MyApplication). Login does
 * the rest (first-run intro, permissions, session restore), so this only opens it and finishes.
 */
public class Splash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() takes Splash off the back stack, so Back from Login does not return here.
        startActivity(new Intent(this, Login.class));
        finish();
    }
}
