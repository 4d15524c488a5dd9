package com.selbetix.ubercms_bc_sdk.datacache;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selbetix.ubercms_bc_sdk.cmsdata.CmsSamastaCustomerData;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandData;
import com.selbetix.ubercms_bc_sdk.data.FingPayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's local data: its preferences and the demand data of the collection corporates, kept
 * in a small SQLite database so that the branch, group and customer screens can query it.
 */
public class DataSource {

    private static final String PREFS_NAME = "ubercms_bc_sdk_prefs";

    private static final String DB_NAME = "ubercms_bc_sdk.db";

    private static final int DB_VERSION = 1;

    public final SharedPrefs shardPreferences;

    public final DemandData demandData;

    public DataSource(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Every screen opens its DataSource first, so this is where the server address is read.
        FingPayUtils.init(appContext);
        shardPreferences = new SharedPrefs(appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
        demandData = new DemandData(new DbHelper(appContext));
    }

    /**
     * String preferences; getValue gives null for a key never set.
     */
    public static class SharedPrefs {

        private final SharedPreferences preferences;

        SharedPrefs(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void set(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        public String getValue(String key) {
            return preferences.getString(key, null);
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + DemandData.TABLE + " ("
                    + "corporate_id TEXT, branch_code TEXT, group_code TEXT, group_name TEXT, "
                    + "customer_code TEXT, customer_name TEXT, loan_account_no TEXT, "
                    + "total_demand_amount REAL, amount_to_be_paid REAL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + DemandData.TABLE);
            onCreate(db);
        }
    }

    /**
     * Demand rows (one a loan) by corporate and branch.
     */
    public static class DemandData {

        static final String TABLE = "demand_data";

        private final DbHelper helper;

        DemandData(DbHelper helper) {
            this.helper = helper;
        }

        /**
         * Replaces the stored demand of one branch of a corporate with the given rows.
         */
        public void save(String branchCode, String corporateId, List<SamastaDemandData> rows) {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete(TABLE, "corporate_id = ? AND branch_code = ?", new String[]{corporateId, branchCode});
                for (SamastaDemandData row : rows) {
                    ContentValues values = new ContentValues();
                    values.put("corporate_id", corporateId);
                    values.put("branch_code", branchCode);
                    values.put("group_code", row.getGroupCode());
                    values.put("group_name", row.getGroupName());
                    values.put("customer_code", row.getCustomerCode());
                    values.put("customer_name", row.getCustomerName());
                    values.put("loan_account_no", row.getLoanAccountNo());
                    values.put("total_demand_amount", row.getTotalDemandAmount());
                    values.put("amount_to_be_paid", row.getAmountToBePaid());
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * One row a group of the branch whose group name or code contains the query (any case);
         * an empty query gives every group.
         */
        public List<SamastaDemandData> filterGroup(String branchCode, String corporateId, String query) {
            ArrayList<SamastaDemandData> list = new ArrayList<>();
            String like = "%" + (query == null ? "" : query.trim()) + "%";
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT branch_code, group_code, group_name FROM " + TABLE
                    + " WHERE branch_code = ? AND corporate_id = ? AND (group_name LIKE ? OR group_code LIKE ?)"
                    + " GROUP BY group_code ORDER BY group_name", new String[]{branchCode, corporateId, like, like});
            try {
                while (cursor.moveToNext()) {
                    SamastaDemandData data = new SamastaDemandData();
                    data.setBranchCode(cursor.getString(0));
                    data.setGroupCode(cursor.getString(1));
                    data.setGroupName(cursor.getString(2));
                    list.add(data);
                }
            } finally {
                cursor.close();
            }
            return list;
        }

        /**
         * The customers of one group, each with its loans, in name order.
         */
        public ArrayList<CmsSamastaCustomerData> getCustomers(String branchCode, String groupCode, String corporateId) {
            ArrayList<CmsSamastaCustomerData> customers = new ArrayList<>();
            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT branch_code, group_code, group_name, customer_code,"
                    + " customer_name, loan_account_no, total_demand_amount, amount_to_be_paid FROM " + TABLE
                    + " WHERE branch_code = ? AND group_code = ? AND corporate_id = ?"
                    + " ORDER BY customer_name, customer_code, loan_account_no", new String[]{branchCode, groupCode, corporateId});
            try {
                CmsSamastaCustomerData customer = null;
                while (cursor.moveToNext()) {
                    SamastaDemandData loan = new SamastaDemandData();
                    loan.setBranchCode(cursor.getString(0));
                    loan.setGroupCode(cursor.getString(1));
                    loan.setGroupName(cursor.getString(2));
                    loan.setCustomerCode(cursor.getString(3));
                    loan.setCustomerName(cursor.getString(4));
                    loan.setLoanAccountNo(cursor.getString(5));
                    loan.setTotalDemandAmount(cursor.getDouble(6));
                    loan.setAmountToBePaid(cursor.getDouble(7));
                    if (customer == null || !String.valueOf(loan.getCustomerCode()).equals(String.valueOf(customer.getCustomerCode()))) {
                        customer = new CmsSamastaCustomerData();
                        customer.setCustomerCode(loan.getCustomerCode());
                        customer.setCustomerName(loan.getCustomerName());
                        customer.setLoanList(new ArrayList<SamastaDemandData>());
                        customers.add(customer);
                    }
                    customer.getLoanList().add(loan);
                }
            } finally {
                cursor.close();
            }
            return customers;
        }
    }
}
