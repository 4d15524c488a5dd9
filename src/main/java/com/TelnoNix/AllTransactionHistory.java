package com.TelnoNix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.TelnoNix.BBPSInstaNew.BBPSInstaTransList;
import com.TelnoNix.ExpressTransfer.ExpressTranHistory;
import com.TelnoNix.FingPayCMS.FingPayCMSHistory;
import com.TelnoNix.FinoService.FinoTxnHistory;
import com.TelnoNix.IciciHistory.RnfiAEPSHistory;
import com.TelnoNix.Idmr.Idmr_transreport;
import com.TelnoNix.PayoutAPI.PayOutHistory;
import com.TelnoNix.R.ViewIds;
import com.TelnoNix.YesBankAePS.YBTxnHistory;
import com.TelnoNix.mPOSCredo.mPOSHistory;

/**
 * Hub screen that opens each report. Services can be gated by flags saved at login, and some
 * member types cannot see part of the screen.
 */
public class AllTransactionHistory extends AppCompatActivity implements View.OnClickListener{

    LinearLayout showorhide, walletreport, tranreport,busreport, flightreport, hotelreport, dmrreport, aepsreport, finotxnreport, ybaeps_report, bbpsreport,
            laycbsysreport, laymyearning,upipayhist, mposhistory, cmshistory;
    /**
     * These are flags read from login preferences. A value of "0" means the matching service is
     * inactive, and any other value, including an empty string, lets the report open.
     */
    String dmr, ap, rc, tr, member_id;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        dmr = settings.getString("dmr", "").toString();
        member_id = settings.getString("memberid", "").toString();
        rc = settings.getString("rc","").toString();
        tr = settings.getString("tr","").toString();
        ap = settings.getString("ap","").toString();

        showorhide = findViewById(ViewIds.showorhide);
        walletreport = findViewById(ViewIds.laywallethistory);
        tranreport = findViewById(ViewIds.layhistory);
        busreport = findViewById(ViewIds.laybusreport);
        flightreport = findViewById(ViewIds.layflightreport);
        hotelreport = findViewById(ViewIds.layhotelreport);
        dmrreport = findViewById(ViewIds.laydmrhistory);
        aepsreport = findViewById(ViewIds.layaepsreport);
        finotxnreport = findViewById(ViewIds.finotxnreport);
        ybaeps_report = findViewById(ViewIds.ybaeps_report);
        bbpsreport  = findViewById(ViewIds.bbpsreport);
        laycbsysreport = findViewById(ViewIds.laycbsysreport);
        upipayhist = findViewById(ViewIds.upipayhist);
        laymyearning = findViewById(ViewIds.laymyearning);
        mposhistory = findViewById(ViewIds.mposhistory);
        cmshistory = findViewById(ViewIds.cmshistory);

        walletreport.setOnClickListener(this);
        tranreport.setOnClickListener(this);
        busreport.setOnClickListener(this);
        flightreport.setOnClickListener(this);
        hotelreport.setOnClickListener(this);
        dmrreport.setOnClickListener(this);
        aepsreport.setOnClickListener(this);
        finotxnreport.setOnClickListener(this);
        ybaeps_report.setOnClickListener(this);
        bbpsreport.setOnClickListener(this);
        laycbsysreport.setOnClickListener(this);
        upipayhist.setOnClickListener(this);
        laymyearning.setOnClickListener(this);
        mposhistory.setOnClickListener(this);
        cmshistory.setOnClickListener(this);

        // The first two characters of memberid pick the member type. DT, MD, SH and DP (in any
        // letter case) hide the showorhide section, and every other type sees it. An id shorter
        // than two characters, such as the empty default, makes substring throw.
        if(member_id.substring(0,2).compareToIgnoreCase("DT")==0)
        {
            showorhide.setVisibility(View.GONE);
        }else if(member_id.substring(0,2).compareToIgnoreCase("MD")==0)
        {
            showorhide.setVisibility(View.GONE);
        }else if(member_id.substring(0,2).compareToIgnoreCase("SH")==0)
        {
            showorhide.setVisibility(View.GONE);
        }else if(member_id.substring(0,2).compareToIgnoreCase("DP")==0)
        {
            showorhide.setVisibility(View.GONE);
        }
        else
            {
            showorhide.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Switching on view ids requires them to be constants. Each case must match a layout that
        // was given this activity as its listener above.
        switch (v.getId())
        {
            case ViewIds.laywallethistory:
                Intent wallreporthist = new Intent(AllTransactionHistory.this,WalletHistory.class);
                startActivity(wallreporthist);
                break;

            case ViewIds.layhistory:
                Intent myReportHisotry = new Intent(AllTransactionHistory.this, Transaction.class);
                startActivity(myReportHisotry);
                break;

            // Bus and flight reports both depend on the tr flag.
            case ViewIds.laybusreport:
                if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }else
                    {
                    Intent bus= new Intent(AllTransactionHistory.this,Bus_TransactionReport.class);
                    startActivity(bus);
                }
                break;

            case ViewIds.layflightreport:
                if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    Intent flight= new Intent(AllTransactionHistory.this,Flight_TransactionReport.class);
                    startActivity(flight);
                }
                break;

            // The hotel entry only shows a notice and never opens a screen.
            case ViewIds.layhotelreport:
                Toast.makeText(AllTransactionHistory.this,"Comming Soon.",Toast.LENGTH_SHORT).show();
                break;

            case ViewIds.laydmrhistory:
                if(dmr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent idmr_trans = new Intent(AllTransactionHistory.this, Idmr_transreport.class);
                    startActivity(idmr_trans);
                }
                break;

            // The ap flag gates three AePS-related reports: this one, Fino and the Yes Bank
            // report.
            case ViewIds.layaepsreport:
                if(ap.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    Intent aeps = new Intent(AllTransactionHistory.this, RnfiAEPSHistory.class);
                    startActivity(aeps);
                }
                break;

            // The cbsys, BBPS, earnings, UPI payout, mPOS and CMS reports open without any flag
            // check.
            case ViewIds.laycbsysreport:
                Intent cbsysrep = new Intent(AllTransactionHistory.this, ExpressTranHistory.class);
                startActivity(cbsysrep);
                break;

            case ViewIds.finotxnreport:
                if(ap.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else
                    {
                    Intent finoReprt = new Intent(AllTransactionHistory.this, FinoTxnHistory.class);
                    startActivity(finoReprt);
                }
                break;

            case ViewIds.ybaeps_report:
                if(ap.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent ybaeps = new Intent(AllTransactionHistory.this, YBTxnHistory.class);
                    startActivity(ybaeps);
                }

                break;

            case ViewIds.bbpsreport:
                Intent bbps = new Intent(AllTransactionHistory.this, BBPSInstaTransList.class);
                startActivity(bbps);
                break;

            case ViewIds.laymyearning:
                startActivity(new Intent(AllTransactionHistory.this,MyEarningReport.class));
                break;

            case ViewIds.upipayhist:
                startActivity(new Intent(AllTransactionHistory.this, PayOutHistory.class));
                break;
            case ViewIds.mposhistory:
                startActivity(new Intent(AllTransactionHistory.this, mPOSHistory.class));
                break;
            case ViewIds.cmshistory:
                startActivity(new Intent(AllTransactionHistory.this, FingPayCMSHistory.class));
                break;
        }
    }
}
