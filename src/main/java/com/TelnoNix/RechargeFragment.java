/*
 * Shows the recharge menu and routes taps on its tiles to the matching service screen. The rc flag
 * is read once from shared preferences when the view is created. When rc equals 0, taps on six
 * services only show a "Service Not Active" toast, while wallet history and transaction history
 * always open. Prepaid and postpaid share the Mobile screen and are told apart by the prepost
 * value written to LoginPrefs just before it starts.
 */
package com.TelnoNix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class RechargeFragment extends Fragment implements View.OnClickListener {
    /**
     * One clickable layout per menu tile, all dispatched through onClick.
     */
    LinearLayout laytransaction, layprepaid, laypostpaid, laywallethistory, laydth, laydatacard, layelecticity, laylandline, layinsurance, laygas;
    SharedPreferences settings;
    /**
     * Slider and dot-indicator fields; onCreateView only looks up the views and creates an empty
     * image list.
     */
    private TextView[] dots;
    private LinearLayout ll_dots;
    int page_position = 0;
    private ViewPager vp_slider;
    SliderPagerAdapter sliderPagerAdapter;
    ArrayList<String> slider_image_list;
    /**
     * Service flag from preferences: "0" disables the gated services, and any other value,
     * including the empty default, enables them.
     */
    String rc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, null);
        layprepaid = (LinearLayout) view.findViewById(R.id.laypripaid);
        laypostpaid = (LinearLayout) view.findViewById(R.id.laypostpaid);
        laydth = (LinearLayout) view.findViewById(R.id.laydthrecharge);
        laydatacard = (LinearLayout) view.findViewById(R.id.laydatacard);
        layelecticity = (LinearLayout) view.findViewById(R.id.layele);
        laylandline = (LinearLayout) view.findViewById(R.id.laylandlinerecharge);
        layinsurance = (LinearLayout) view.findViewById(R.id.layinsurence);
        laygas = (LinearLayout) view.findViewById(R.id.laygas);
        laywallethistory = (LinearLayout) view.findViewById(R.id.laywallethistory);
        laytransaction = (LinearLayout) view.findViewById(R.id.layhistory);
        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        // Read only here, so a changed flag takes effect only when the view is next created.
        rc = settings.getString("rc", "").toString();
        System.out.println("value is=" + rc);
        // Registering this fragment as the listener for every tile sends all taps to onClick,
        // which picks the action by view id.
        layprepaid.setOnClickListener(this);
        laypostpaid.setOnClickListener(this);
        laydth.setOnClickListener(this);
        laydatacard.setOnClickListener(this);
        layelecticity.setOnClickListener(this);
        laylandline.setOnClickListener(this);
        layinsurance.setOnClickListener(this);
        laygas.setOnClickListener(this);
        laywallethistory.setOnClickListener(this);
        laytransaction.setOnClickListener(this);
        vp_slider = view.findViewById(R.id.vp_slider);
        ll_dots = view.findViewById(R.id.ll_dots);
        slider_image_list = new ArrayList<>();
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.laypripaid:
                // compareToIgnoreCase against "0" matches only the exact string 0, so "0" blocks
                // while "00" or "" does not.
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    // The mode goes into the file named LoginPrefs, which is looked up by a
                    // literal name rather than the R.string.sharedlogin name used for rc. commit
                    // writes synchronously, so the value is stored before Mobile starts.
                    settings = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("prepost", "prepaid");
                    editor.commit();
                    Intent intent = new Intent(getActivity(), Mobile.class);
                    startActivity(intent);
                }
                break;
            case R.id.laypostpaid:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    settings = getActivity().getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    // Same path as prepaid except the stored prepost value is postpaid.
                    editor.putString("prepost", "postpaid");
                    editor.commit();
                    Intent intent = new Intent(getActivity(), Mobile.class);
                    startActivity(intent);
                }
                break;
            case R.id.laydthrecharge:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent dth = new Intent(getActivity(), DTH.class);
                    startActivity(dth);
                }
                break;
            case R.id.laydatacard:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent card = new Intent(getActivity(), DataCard.class);
                    startActivity(card);
                }
                break;
            case R.id.layele:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent ele = new Intent(getActivity(), Electricity.class);
                    startActivity(ele);
                }
                break;
            case R.id.laylandlinerecharge:
                if (rc.compareToIgnoreCase("0") == 0) {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent land = new Intent(getActivity(), LandLine.class);
                    startActivity(land);
                }
                break;
            // Wallet history and transaction history are not gated by rc.
            case R.id.laywallethistory:
                Intent wallet = new Intent(getActivity(), WalletHistory.class);
                startActivity(wallet);
                break;
            case R.id.layhistory:
                Intent tran = new Intent(getActivity(), Transaction.class);
                startActivity(tran);
                break;
            // Insurance and gas open no screen; they only show a coming-soon toast.
            case R.id.layinsurence:
                Toast.makeText(getActivity(), "Comming Soon...", Toast.LENGTH_SHORT).show();
                break;
            case R.id.laygas:
                Toast.makeText(getActivity(), "Comming Soon...", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
