/*
 * Serves as the single JSON body type for every request in ApiInterface, and callers fill only the
 * fields an endpoint needs. Gson writes each public field under its exact name, so renaming a
 * field changes the JSON key. With the default Gson used by ApiClient, fields left null are
 * omitted from the body.
 */
package in.raltevik.payment.sdk;

public class ApiRequest {

    public String transaction_type;

    public String transaction_group;

    public String password;

    public String username;

    public String tsi;

    public String tvr;

    public String kin;

    public String aid;

    public String otp;

    public String imei_number;

    public String publickey;

    public String custom_field1;

    public String custom_field2;

    public String custom_field3;

    public String custom_field4;

    public String custom_field5;

    public String custom_field6;

    public String custom_field7;

    public String custom_field8;

    public String custom_field9;

    public String custom_field10;

    public String data;

    public String latitude;

    public String longitude;

    public String app_version;

    /**
     * Boxed Double and Boolean fields stay null until set, so unset amounts and flags are left out
     * of the JSON rather than sent as 0 or false.
     */
    public Double amount;

    public String transaction_id;

    public String hashed_aadhar;

    public String masked_aadhar;

    public String beneficiary_aadhaar_number;

    public String virtualID;

    public String masked_bin;

    public String masked_pan;

    public String BankName;

    public String mobile_number;

    public String money_add_source;

    public String payment_method;

    public String CRN_U;

    public String beneficiary_name;

    public String device_serial_no;

    public String network;

    public Double available_balance;

    public Double other_amount;

    public Double topup_amount;

    public Boolean is_card_fallback;

    public Boolean is_pin_entered;

    public Boolean is_cvm_signature;

    public String card_type;

    public Boolean is_offline;

    public String card_holder_name;

    public String card_application_name;

    public String beneficiary_bank_name;

    public String script_results;

    public String transaction_certificate;

    public String tid;

    /**
     * Written as a nested object under the iso_data key, and omitted while null.
     */
    public IsoData iso_data;

    /**
     * A non-static inner class, so an instance must be created through an outer request, as in
     * request.new IsoData(); its fields become keys such as DE55 inside iso_data.
     */
    public class IsoData{
        public String DE0;
        public String DE02;
        public String DE03;
        public String DE04;
        public String DE07;
        public String DE11;
        public String DE12;
        public String DE13;
        public String DE14;
        public String DE18;
        public String DE22;
        public String DE23;
        public String DE25;
        public String DE35;
        public String DE40;
        public String DE41;
        public String DE45;
        public String DE49;
        public String DE111;
        public String DE106;
        public String DE55;
        public String DE54;
        public String DE52;
        public String DE48;
        public String DE38;
        public String DE60;
        public String DE61;
        public String DE39;
        public String ksn;
    }

}
