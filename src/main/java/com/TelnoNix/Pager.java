/*
 * Supplies the fragments for a tabbed pager, picking each tab's page from the screen key in act,
 * the position and, on some screens, the first two letters of member_id. getItem tests act for
 * keywords in a fixed order and returns the first fragment whose keyword and position both match,
 * or null. getCount returns the caller's tab count.
 */
package com.TelnoNix;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class Pager extends FragmentStatePagerAdapter {

    int mNumOfTabs;
    String act;
    String member_id;

    public Pager(FragmentManager fm, int NumOfTabs, String activity,String memberid) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.act = activity;
        this.member_id = memberid;
    }

    @Override
    public Fragment getItem(int position) {

        // Keywords are matched with contains and tested in sequence, so a key holding several
        // keywords takes the earliest branch with a page for that position.
        if (act.contains("dmr")) {
            if(position == 0) {
                return new DMRSendMoney();
            } else if (position == 1) {
                return new DMRTXNReport();
            }
        }

        if (act.contains("login")) {
            if(position == 0) {
                return new LogInTab();
            } else if (position == 1) {
                return new SignUp();
            }
        }

        if (act.contains("HomeActivity")) {
            if(position == 0) {
                // member_id needs at least two characters here; the prefix test ignores case, so
                // "dt" also selects the dashboard.
                if(member_id.substring(0,2).compareToIgnoreCase("DT") == 0) {
                    return new DTMDDashboard();

                }else if(member_id.substring(0,2).compareToIgnoreCase("MD") == 0) {
                    return new DTMDDashboard();

                } else {
                    return new RechargeFragment();
                }
            } else if (position == 1) {
                return new TravelFragment();
            }
        }

        if (act.contains("wallet")) {
            if(position == 0) {
                // CT members get transfer then add fund; others get fund, transfer and add fund at
                // positions 0 to 2.
                if(member_id.substring(0,2).compareToIgnoreCase("CT") == 0) {

                    return new WalletTabFundTransfer() ;
                }else {
                    return new fund();
                }
            } else if (position == 1) {
                if(member_id.substring(0,2).compareToIgnoreCase("CT") == 0) {
                    return new WalletTabAddFund();
                }else {
                    return new WalletTabFundTransfer();
                }
            } else if (position == 2) {
                return new WalletTabAddFund();
            }
        }

        if (act.contains("loadmoney")) {
            if(position == 0) {
                return new WalletTabAddFund();
            }
        }
        // Reached when no keyword matches or the position is past the screen's pages, such as
        // position 1 on loadmoney.
        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }

}
