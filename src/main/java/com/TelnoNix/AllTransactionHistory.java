/*
 * Presents a menu of transaction-history reports and opens the matching report screen when a row
 * is tapped. onCreate reads the member id and service flags from the login preferences and
 * registers this activity as click listener on every row. It also hides the showorhide block for
 * certain member types. onClick then routes by view id, blocking some reports with a message when
 * their service flag is 0.
 */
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
import com.TelnoNix.YesBankAePS.YBTxnHistory;
import com.TelnoNix.mPOSCredo.mPOSHistory;

public class AllTransactionHistory extends AppCompatActivity implements View.OnClickListener{

    /**
     * Each row is a clickable report entry handled in onClick; showorhide is a container that is
     * only shown or hidden by member type.
     */
    LinearLayout showorhide, walletreport, tranreport,busreport, flightreport, hotelreport, dmrreport, aepsreport, finotxnreport, ybaeps_report, bbpsreport,
            laycbsysreport, laymyearning,upipayhist, mposhistory, cmshistory;
    /**
     * Service flags from the login preferences: tr gates the bus and flight reports, dmr the DMR
     * report, and ap the three AEPS reports; member_id picks the member type.
     */
    String dmr, ap, rc, tr, member_id;
    SharedPreferences settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transaction_history);
        // Shows the up arrow handled in onOptionsItemSelected; getSupportActionBar returns null
        // when the theme has no action bar, so this line needs a theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settings = getSharedPreferences(getString(R.string.sharedlogin), MODE_PRIVATE);
        // A missing key yields an empty string, which is not 0, so a gated report stays open when
        // its flag was never saved.
        dmr = settings.getString("dmr", "").toString();
        member_id = settings.getString("memberid", "").toString();
        rc = settings.getString("rc","").toString();
        tr = settings.getString("tr","").toString();
        ap = settings.getString("ap","").toString();

        showorhide = findViewById(R.id.showorhide);
        walletreport = findViewById(R.id.laywallethistory);
        tranreport = findViewById(R.id.layhistory);
        busreport = findViewById(R.id.laybusreport);
        flightreport = findViewById(R.id.layflightreport);
        hotelreport = findViewById(R.id.layhotelreport);
        dmrreport = findViewById(R.id.laydmrhistory);
        aepsreport = findViewById(R.id.layaepsreport);
        finotxnreport = findViewById(R.id.finotxnreport);
        ybaeps_report = findViewById(R.id.ybaeps_report);
        bbpsreport  = findViewById(R.id.bbpsreport);
        laycbsysreport = findViewById(R.id.laycbsysreport);
        upipayhist = findViewById(R.id.upipayhist);
        laymyearning = findViewById(R.id.laymyearning);
        mposhistory = findViewById(R.id.mposhistory);
        cmshistory = findViewById(R.id.cmshistory);

        // Every row shares one listener, this activity, so a new row needs both a listener call
        // here and a case in onClick.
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

        // The first two letters of the member id decide visibility, compared ignoring case: DT123
        // or dt123 hides showorhide, as do MD, SH and DP, while any other prefix such as RT shows
        // it. member_id needs at least two characters, since substring(0,2) throws
        // StringIndexOutOfBoundsException on anything shorter, including the empty default.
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
        // The up arrow enabled in onCreate just closes this screen, returning to whatever started
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Every row registered in onCreate has a case here; showorhide has none because it is not
        // a listener target.
        switch (v.getId())
        {
            case R.id.laywallethistory:
                // Wallet and transaction histories open without any service flag check.
                Intent wallreporthist = new Intent(AllTransactionHistory.this,WalletHistory.class);
                startActivity(wallreporthist);
                break;

            case R.id.layhistory:
                Intent myReportHisotry = new Intent(AllTransactionHistory.this, Transaction.class);
                startActivity(myReportHisotry);
                break;

            case R.id.laybusreport:
                // Only the exact value 0 blocks the report; any other value, including an empty
                // string, opens it.
                if(tr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }else
                    {
                    Intent bus= new Intent(AllTransactionHistory.this,Bus_TransactionReport.class);
                    startActivity(bus);
                }
                break;

            case R.id.layflightreport:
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

            case R.id.layhotelreport:
                // The hotel row never opens a screen; it only shows a notice.
                Toast.makeText(AllTransactionHistory.this,"Comming Soon.",Toast.LENGTH_SHORT).show();
                break;

            case R.id.laydmrhistory:
                if(dmr.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent idmr_trans = new Intent(AllTransactionHistory.this, Idmr_transreport.class);
                    startActivity(idmr_trans);
                }
                break;

            case R.id.layaepsreport:
                // The same ap flag also gates the FinoTxnHistory and YBTxnHistory reports below.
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

            case R.id.laycbsysreport:
                // This report and the BBPS, earnings, payout, mPOS and CMS reports after it open
                // without checking any flag.
                Intent cbsysrep = new Intent(AllTransactionHistory.this, ExpressTranHistory.class);
                startActivity(cbsysrep);
                break;

            case R.id.finotxnreport:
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

            case R.id.ybaeps_report:
                if(ap.compareToIgnoreCase("0")==0)
                {
                    Toast.makeText(AllTransactionHistory.this,"Service Not Active !! Please Contact to Admin.",Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent ybaeps = new Intent(AllTransactionHistory.this, YBTxnHistory.class);
                    startActivity(ybaeps);
                }

                break;

            case R.id.bbpsreport:
                Intent bbps = new Intent(AllTransactionHistory.this, BBPSInstaTransList.class);
                startActivity(bbps);
                break;

            case R.id.laymyearning:
                startActivity(new Intent(AllTransactionHistory.this,MyEarningReport.class));
                break;

            case R.id.upipayhist:
                startActivity(new Intent(AllTransactionHistory.this, PayOutHistory.class));
                break;
            case R.id.mposhistory:
                startActivity(new Intent(AllTransactionHistory.this, mPOSHistory.class));
                break;
            case R.id.cmshistory:
                startActivity(new Intent(AllTransactionHistory.this, FingPayCMSHistory.class));
                break;
        }
    }
}
