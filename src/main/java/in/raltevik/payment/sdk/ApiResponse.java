/*
 * Acts as the reply type that Gson fills from the JSON of most ApiInterface endpoints, so fields
 * used by different endpoints sit side by side on one class. Keys missing from a reply leave
 * String and object fields null and the primitive booleans false, so callers test for null before
 * use.
 */
package in.raltevik.payment.sdk;

import java.util.List;

public class ApiResponse {

    public String rrn;

    public String status;

    public String qr_code_url;

    public String vpa_id;

    public String phone_number;

    public String tid;

    public String mid;

    public String reference_no;

    public String merchant_name;

    public String created_at;

    public String merchant_address;

    public String merchant_pincode;

    public String merchant_tcc;

    /**
     * Primitive flags read false both when the server sends false and when it omits the key, so
     * those two cases cannot be told apart here.
     */
    public boolean is_key_injected;

    public boolean is_first_login;

    public boolean is_key_exchange_completed;

    public boolean is_aeps_authenticated;

    public boolean is_aeps_key_exchange_completed;

    public String error;

    /**
     * Null when the reply has no txn_sets object.
     */
    public TransactionSets txn_sets;

    public IsoData iso_data;

    /**
     * The field name matches the JSON key IINFile exactly, so a list of bank entries under that
     * key is read into it.
     */
    public List<IINFile> IINFile;

    public String transaction_id;

    public String response_status;

    public String response_description;

    public String encrypteddata;

    public String mobile_number;

    public String virtualID;

    public String UIDAIAuthenticationCode;

    public String BankName;

    public String balance;

    public String email;

    public String whatsapp_number;

    public String website;

    public String date;

    public String gatewayrrn;

    public class IINFile{

        public String BankName;

        public String IIN;

        public String logo;

    }

    /**
     * A separate class from ApiRequest's IsoData, holding only the five keys read from replies.
     */
    public class IsoData{

        public String DE38;

        public String DE54;

        public String DE55;

        public String DE98;

        public String DE39;
    }

    /**
     * The initializers set every flag to Boolean false, and any flag present in the reply takes
     * the server's value.
     */
    public class TransactionSets{

        public Boolean pos_sales = Boolean.valueOf(false);

        public Boolean pos_cashpos = Boolean.valueOf(false);

        public Boolean pos_void = Boolean.valueOf(false);

        public Boolean pos_refund = Boolean.valueOf(false);

        public Boolean pos_purchase_with_cashback = Boolean.valueOf(false);

        public Boolean pos_preauth = Boolean.valueOf(false);

        public Boolean pos_tip = Boolean.valueOf(false);

        public Boolean pos_money_add = Boolean.valueOf(false);

        public Boolean pos_balance_update  = Boolean.valueOf(false);

        public Boolean upi_sales = Boolean.valueOf(false);

        public Boolean micro_atm_withdrawal = Boolean.valueOf(false);

        public Boolean micro_atm_balance_enquiry = Boolean.valueOf(false);

        public Boolean pos_balance_enquiry_ncmc = Boolean.valueOf(false);

        public Boolean aeps_withdrawal = Boolean.valueOf(false);

        public Boolean aeps_balance_enquiry = Boolean.valueOf(false);

        public Boolean aeps_mini_statement = Boolean.valueOf(false);

        public Boolean aeps_sales = Boolean.valueOf(false);

        public Boolean aeps_cash_deposit = Boolean.valueOf(false);

        public Boolean aeps_fund_transfer = Boolean.valueOf(false);

    }
}
