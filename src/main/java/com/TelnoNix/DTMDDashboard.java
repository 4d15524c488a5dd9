/*
 * Dashboard fragment whose five tiles each open a separate activity: wallet, QR code, QR decoder,
 * wallet history and transaction history. onCreateView inflates the layout, reads the member type
 * from the login preferences, and registers the fragment itself as the click listener for every
 * tile. onClick then picks the destination from the clicked view's id.
 */
package com.TelnoNix;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class DTMDDashboard extends Fragment implements View.OnClickListener {
    ProgressDialog bar;
    private Dialog dialog;
    LinearLayout laywallet,layacept,layqrcode,laywallethistory, laytransaction;
    private TextView[] dots;

    SliderPagerAdapter sliderPagerAdapter;
    ArrayList<String> slider_image_list;
    int page_position = 0;
    String membertype;
    private LinearLayout ll_dots;
    private ViewPager vp_slider;

    SharedPreferences settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null root, so the layout root's parameters are not resolved against
        // container; the fragment manager attaches the returned view.
        final View view = inflater.inflate(R.layout.fragment_dtmddashboard, null);

        dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.setContentView(R.layout.customdialodspinner);
        // Not cancelable, so neither back nor an outside tap can close it.
        dialog.setCancelable(false);
        settings = getActivity().getSharedPreferences(getString(R.string.sharedlogin),
                Context.MODE_PRIVATE);
        membertype = settings.getString("membertype", "").toString();

        laywallet = (LinearLayout) view.findViewById(R.id.laywallet);
        layacept = (LinearLayout) view.findViewById(R.id.layacceptpay);
        layqrcode = (LinearLayout) view.findViewById(R.id.layqrcode);
        laywallethistory = (LinearLayout) view.findViewById(R.id.laywallethistory);
        laytransaction = (LinearLayout) view.findViewById(R.id.layhistory);

        // All five tiles share this fragment's onClick, which tells them apart by id.
        laywallet.setOnClickListener(this);
        layacept.setOnClickListener(this);
        layqrcode.setOnClickListener(this);
        laywallethistory.setOnClickListener(this);
        laytransaction.setOnClickListener(this);

        // The slider pager and dot container are looked up and the image list is created empty;
        // this method attaches no adapter.
        vp_slider=(ViewPager)view.findViewById(R.id.vp_slider);
        ll_dots=(LinearLayout)view.findViewById(R.id.ll_dots);
        slider_image_list = new ArrayList<>();

        return view;
    }




    @Override
    public void onClick(View view) {
        // Each tile id maps to exactly one activity: layacceptpay opens Activity_QRcode, while
        // layqrcode opens DecoderActivity.
        switch (view.getId()) {
            case R.id.laywallet:
                startActivity(new Intent(getActivity(), Wallet.class));
                break;

           case R.id.layacceptpay:
                    startActivity(new Intent(getActivity(), Activity_QRcode.class));
                break;

             case R.id.layqrcode:
                startActivity(new Intent(getActivity(), DecoderActivity.class));
                break;

            case R.id.laywallethistory:
                startActivity(new Intent(getActivity(), WalletHistory.class));
                break;

            case R.id.layhistory:
                startActivity(new Intent(getActivity(), Transaction.class));
                break;
        }

    }


}
