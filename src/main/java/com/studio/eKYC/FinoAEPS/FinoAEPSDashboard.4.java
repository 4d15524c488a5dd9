package com.studio.eKYC.FinoAEPS;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.studio.eKYC.R;

public class FinoAEPSDashboard extends AppCompatActivity {
    SharedPreferences settings;
    Context ctx = this;
    /**
     * Holds the choice that OK will save. Only a check change in the sheet updates it, and it
     * starts empty.
     */
    String selectedPreDevice = "";

    // Shows a bottom sheet where the user picks the biometric device; the choice is saved to preferences.
    public void openDevicePrefence() {
        // Building and showing the dialog must happen on the UI thread, so this method can be
        // called from any thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx,R.style.BottomDialog_Lib);
                    View sheetView = getLayoutInflater().inflate(R.layout.row_bottomdevicepreferencefino, null);
                    mBottomSheetDialog.setContentView(sheetView);
                    Button ok = (Button) mBottomSheetDialog.findViewById(R.id.buttonOk);
                    RadioGroup rgroup = mBottomSheetDialog.findViewById(R.id.rgroupdevice);
                    RadioButton mantra = mBottomSheetDialog.findViewById(R.id.mantrabottom);
                    RadioButton morpho = mBottomSheetDialog.findViewById(R.id.morphobottom);
                    RadioButton next = mBottomSheetDialog.findViewById(R.id.nextbottom);
                    RadioButton startek = mBottomSheetDialog.findViewById(R.id.startekbottom);
                    RadioButton aratek = mBottomSheetDialog.findViewById(R.id.aratekbottom);
                    RadioButton evolut = mBottomSheetDialog.findViewById(R.id.evolutebottom);
                    RadioButton precisionpb = mBottomSheetDialog.findViewById(R.id.precisionbottom);
                    RadioButton sugen = mBottomSheetDialog.findViewById(R.id.secugenbottom);
                    RadioButton mis = mBottomSheetDialog.findViewById(R.id.mantramis);
                    // The match ignores case. An empty or unknown saved value leaves every button
                    // unchecked.
                    if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Mantra Device") == 0){
                        mantra.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Morpho Device") == 0){
                        morpho.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Next Device") == 0){
                        next.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("StarTek Device") == 0){
                        startek.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("AraTek Device") == 0){
                        aratek.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Evolute Device") == 0){
                        evolut.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Precision PB510 Device") == 0){
                        precisionpb.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("SecuGen Device") == 0){
                        sugen.setChecked(true);
                    }else if (settings.getString("selectedPreDevice","").toString().compareToIgnoreCase("Mantra MIS100 IRIS Device") == 0){
                        mis.setChecked(true);
                    }
                    // The listener is attached after the saved choice is pre-checked, so restoring
                    // that choice does not change selectedPreDevice.
                    rgroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup radioGroup,int i) {
                            // These strings are what gets stored, and they must match the names
                            // tested above or the choice won't be pre-checked next time.
                            if (i == R.id.mantrabottom){
                                selectedPreDevice = "Mantra Device";
                            }else if (i == R.id.morphobottom){
                                selectedPreDevice = "Morpho Device";
                            }else if (i == R.id.nextbottom){
                                selectedPreDevice = "Next Device";
                            }else if (i == R.id.startekbottom){
                                selectedPreDevice = "StarTek Device";
                            }else if (i == R.id.aratekbottom){
                                selectedPreDevice = "AraTek Device";
                            }else if (i == R.id.evolutebottom){
                                selectedPreDevice = "Evolute Device";
                            }else if (i == R.id.precisionbottom){
                                selectedPreDevice = "Precision PB510 Device";
                            }else if (i == R.id.secugenbottom){
                                selectedPreDevice = "SecuGen Device";
                            }else if (i == R.id.mantramis){
                                selectedPreDevice = "Mantra MIS100 IRIS Device";
                            }else {
                                selectedPreDevice = "";
                            }
                        }
                    });
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(FinoAEPSDashboard.this, "Device Preference Updated Successfully.", Toast.LENGTH_SHORT).show();
                            // This writes to the "ekycLoginDevice" file, which is not necessarily
                            // the one that settings reads.
                            SharedPreferences.Editor editor1 = ctx.getSharedPreferences("ekycLoginDevice", Context.MODE_PRIVATE).edit();
                            editor1.putString("selectedPreDevice",selectedPreDevice);
                            // commit() writes synchronously, so the value is stored before the
                            // sheet closes.
                            editor1.commit();
                            mBottomSheetDialog.dismiss();
                        }
                    });
                    // Closing the sheet by back or an outside tap saves nothing. Only OK writes
                    // the preference.
                    mBottomSheetDialog.setCancelable(true);
                    mBottomSheetDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
