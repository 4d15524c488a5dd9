/*
 * Shows the client_app_act layout as the activity's screen when it is created; the view,
 * preference and dialog fields it declares get no values in this class, so the view fields stay
 * null unless something else assigns them.
 */
package com.TelnoNix.FinoService;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.TelnoNix.R;

public class FinoMainActivity extends Activity {

    Button btnProceed,btn_emvupdate;

    SharedPreferences pref;

    RadioGroup rgTransactionType;

    RadioButton matm_balenq,matm_cashwithdraw,aeps_balenq,aeps_cashwithdraw,matm_cashwithdrawviachip,matm_balenqviachip;
    TextView aeps_title,matm_title,maintitleheader;

    EditText etAmount;


    String strTransType = "";

    private boolean doubleBackToExit = false;

    /**
     * The field initializer runs while the object is being constructed, so context is this
     * activity itself; it only works as a Context once the framework has attached the activity,
     * that is from onCreate on.
     */
    Context context = this;

    private Dialog dialog;

    private TextView     imgSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView comes after super.onCreate so that the activity's window is already set
        // up when the layout is inflated into it.
        setContentView(R.layout.client_app_act);

    }
}
