/*
 * Shows a travel menu of six tappable rows for booking and reports. When the view is created, it
 * reads the access flag "tr" from the login preferences and makes this fragment the click listener
 * for every row. onClick then checks that flag. If it is "0", the bus and flight rows only show a
 * "Service Not Active" toast; otherwise they start the matching booking or report activity. The
 * two hotel rows show a "Comming Soon" toast no matter what the flag holds.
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

import com.TelnoNix.Flight.Flight_MainActivity;

import java.util.ArrayList;

public class TravelFragment extends Fragment implements View.OnClickListener
{
    /**
     * Row containers found in onCreateView; every one of the six has this fragment as its click
     * listener, so onClick must handle each id.
     */
    LinearLayout laybusbooking,laybusreport,layflightbooking,layflightreport,layhotelbooking,layhotelreport;
    SharedPreferences settings;
    /**
     * Access flag, read once per view creation; a change to the stored value is seen only after
     * the view is created again.
     */
    String tr;
    private LinearLayout ll_dots;
    private TextView[] dots;
    private ViewPager vp_slider;
    int page_position = 0;
    ArrayList<String> slider_image_list;
    SliderPagerAdapter sliderPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_travel, null);
        laybusbooking = (LinearLayout) view.findViewById(R.id.laybusbook);
        layflightbooking = (LinearLayout) view.findViewById(R.id.layflightbook);
        layhotelbooking = (LinearLayout) view.findViewById(R.id.layhotelbook);

        laybusreport = (LinearLayout) view.findViewById(R.id.laybusreport);
        layflightreport = (LinearLayout) view.findViewById(R.id.layflightreport);
        layhotelreport = (LinearLayout) view.findViewById(R.id.layhotelreport);

        // Missing "tr" yields "", and "".compareToIgnoreCase("0") is negative, not 0, so a user
        // with no stored flag is treated as active and can open bus and flight screens.
        settings=getActivity().getSharedPreferences(getString(R.string.sharedlogin), Context.MODE_PRIVATE);
        tr=settings.getString("tr",""). toString();
        // The flag is assigned above before any row becomes clickable, so onClick never sees a
        // null tr.
        laybusbooking.setOnClickListener(this);
        layflightbooking.setOnClickListener(this);
        layhotelbooking.setOnClickListener(this);
        laybusreport.setOnClickListener(this);
        layflightreport.setOnClickListener(this);
        layhotelreport.setOnClickListener(this);

        vp_slider=(ViewPager)view.findViewById(R.id.vp_slider);
        ll_dots = (LinearLayout)view.findViewById(R.id.ll_dots);

        slider_image_list =new ArrayList<>();
        return view;
    }

    @Override
    public void onClick(View view) {
        // The four bus and flight cases repeat the same gate; the two hotel cases skip it.
        switch (view.getId())
        {
            case R.id.laybusbook:
               // Only the exact text "0" blocks; "1", "00" or "" all reach the else branch and
               // start the activity.
               if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent profi = new Intent(getActivity(), ActivityBusMain.class);
                    startActivity(profi);
                }
                break;
            case R.id.laybusreport:
                if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent reports = new Intent(getActivity(), Bus_TransactionReport.class);
                    startActivity(reports);
                }
                break;

            case R.id.layflightbook:
                if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent profi = new Intent(getActivity(), Flight_MainActivity.class);
                    startActivity(profi);
                }
                break;
            case R.id.layflightreport:
                if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(getActivity(), "Service Not Active !! Please Contact to Admin.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Intent reports = new Intent(getActivity(), Flight_TransactionReport.class);
                    startActivity(reports);
                }
                break;
            // Hotel entries never consult tr, so even inactive users get this message.
            case R.id.layhotelbook:
                Toast.makeText(getActivity(), "Comming Soon...", Toast.LENGTH_SHORT).show();
                break;

            case R.id.layhotelreport:
                Toast.makeText(getActivity(), "Comming Soon...", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }

    }
}
