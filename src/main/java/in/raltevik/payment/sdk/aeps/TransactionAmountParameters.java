/*
 * Keeps the details of one payment session in a single shared object: bank, Aadhaar, account,
 * card-holder, mobile and beneficiary fields, plus an amount. Callers get the object through
 * getInstance, fill it with the setters and read it back later with the getters. clearAepsSession
 * drops the shared object, so the next getInstance call starts a new one with every field unset.
 */
package in.raltevik.payment.sdk.aeps;

public class TransactionAmountParameters {
    /**
     * Created lazily by getInstance. It stays null until the first call and becomes null again
     * after clearAepsSession.
     */
    private static TransactionAmountParameters instance;
    private String bankName;
    private String aadhaarNumber;
    /**
     * A primitive double, so it reads 0.0 until set, even on a new instance, while every String
     * field reads null.
     */
    private double transactionGlobalAmount;
    private String accountNumber;
    private String transactionType;
    private String bankIIN;
    private String cardHolderName;
    private String mobileNumber;
    private String bankLogo;
    private String aadhaarIdType;
    private String beneficiaryName;
    private String beneficiaryAadhaarNumber;
    private String beneficiaryIIN;
    private String beneficiaryBankName;
    private String beneficiaryAadhaarIdType;


    /**
     * Resets the static reference and leaves this object's fields as they are. Any caller still
     * holding the old reference keeps seeing its values, while the next getInstance returns a new
     * object with null Strings and a 0.0 amount. It works through any instance, because instance
     * is static.
     */
    public void clearAepsSession() {
        if (instance != null)
            instance = null;
    }

    /**
     * Creates the shared object on the first call, or on the first call after clearAepsSession.
     * Every later call returns that same object until it is cleared again.
     */
    public static TransactionAmountParameters getInstance() {
        if (instance == null)
            instance = new TransactionAmountParameters();
        return instance;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAadhaarNumber() {
        return aadhaarNumber;
    }

    public void setAadhaarNumber(String aadhaarNumber) {
        this.aadhaarNumber = aadhaarNumber;
    }

    public double getTransactionGlobalAmount() {
        return transactionGlobalAmount;
    }

    public void setTransactionGlobalAmount(double transactionGlobalAmount) {
        this.transactionGlobalAmount = transactionGlobalAmount;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getBankIIN() {
        return bankIIN;
    }

    public void setBankIIN(String bankIIN) {
        this.bankIIN = bankIIN;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public String getAadhaarIdType() {
        return aadhaarIdType;
    }

    public void setAadhaarIdType(String aadhaarIdType) {
        this.aadhaarIdType = aadhaarIdType;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBeneficiaryAadhaarNumber() {
        return beneficiaryAadhaarNumber;
    }

    public void setBeneficiaryAadhaarNumber(String beneficiaryAadhaarNumber) {
        this.beneficiaryAadhaarNumber = beneficiaryAadhaarNumber;
    }

    public String getBeneficiaryIIN() {
        return beneficiaryIIN;
    }

    public void setBeneficiaryIIN(String beneficiaryIIN) {
        this.beneficiaryIIN = beneficiaryIIN;
    }

    public String getBeneficiaryBankName() {
        return beneficiaryBankName;
    }

    public void setBeneficiaryBankName(String beneficiaryBankName) {
        this.beneficiaryBankName = beneficiaryBankName;
    }

    public String getBeneficiaryAadhaarIdType() {
        return beneficiaryAadhaarIdType;
    }

    public void setBeneficiaryAadhaarIdType(String beneficiaryAadhaarIdType) {
        this.beneficiaryAadhaarIdType = beneficiaryAadhaarIdType;
    }
}
