/*
 * Holds state that the SDK's screens and helpers share through public static fields: the corporate
 * selection and lists, request models built before a payment, and response models returned for
 * each lender, biller and QR flow. Every field is mutable and unsynchronized, so a value stays
 * until some code overwrites it. Code that reads a field before its first assignment sees null, or
 * 0 for the two int fields. Utils writes lastErrMsg whenever a server response fails to parse.
 * Because static fields live as long as the process, data from an earlier transaction stays
 * visible until it is replaced or cleared.
 */
package com.selbetix.ubercms_bc_sdk.utils;

import com.selbetix.ubercms_bc_sdk.cmsdata.AdaniPaymentOtpResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.AddResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.AmulPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajCustPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.BajajPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.BcCashDepositionBankResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.BcCashDepositionBankResponseData;
import com.selbetix.ubercms_bc_sdk.cmsdata.CorporateMasterModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrInfoPostModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrPostModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.IciciQrResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.MahindraPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.MuthootPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.PaymentResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaCenterResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaDemandData;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SamastaTokenResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SendOtpModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraCustNewResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraCustResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraCustomerModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraDemandFetchResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraGroupResponse;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraInitiateResnewModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraInitiateResponseModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.SvatantraPaymentRequestFromDeviceDataModel;
import com.selbetix.ubercms_bc_sdk.cmsdata.TataCapitalPostPaymentResponse;
import com.selbetix.ubercms_bc_sdk.data.AdaniGasBillDetailsResponse;
import com.selbetix.ubercms_bc_sdk.data.AdaniResponse;
import com.selbetix.ubercms_bc_sdk.data.CashDepositResponse;
import com.selbetix.ubercms_bc_sdk.data.CmsResponse;
import com.selbetix.ubercms_bc_sdk.data.CmsResponseModel;
import com.selbetix.ubercms_bc_sdk.data.CustDropWithDenominationsReq;
import com.selbetix.ubercms_bc_sdk.data.GeneralResponse;
import com.selbetix.ubercms_bc_sdk.data.HeroPaymentReqModel;
import com.selbetix.ubercms_bc_sdk.data.HistoryResponse;
import com.selbetix.ubercms_bc_sdk.data.MerchantLoginData;
import com.selbetix.ubercms_bc_sdk.data.ReSendOtpModel;
import com.selbetix.ubercms_bc_sdk.data.TataAgentPostResponse;
import com.selbetix.ubercms_bc_sdk.data.TataCapDemandResponse;
import com.selbetix.ubercms_bc_sdk.data.TataInitiatePaymentRequestModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsBcHistoryResponseModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsBcPedingReqResponseModel;
import com.selbetix.ubercms_bc_sdk.data.UberCmsValidateResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Global class holds data needed globally
 */
public class Globals {

    /**
     * One of only three fields given a value at class load, with selectedCorporate and APKNAME; as
     * an int it can never be null, so 0 is its unset value.
     */
    public static int corporateSuperMerchantId = 0;

    public static String fingpayTransactionId;


    /**
     * Stays null until some flow assigns it, so readers must handle null as well as a value left
     * over from an earlier selection.
     */
    public static CorporateMasterModel selectedCorporateModel;

    public static ArrayList<CorporateMasterModel> corporatesList;

    public static ArrayList<SvatantraCustomerModel> customersList;

    public static SvatantraPaymentRequestFromDeviceDataModel svatantraPaymentRequestFromDeviceDataModel;

    public static SvatantraPaymentReqModel svatantraPaymentReqModel;

    public static SvatantraInitiateResponseModel svatantraInitiateResponseModel;

    public static SvatantraInitiateResnewModel svatantraInitiateResnewModel;

    public static SvatantraCustResponseModel svatantraCustResponseModel;

    public static SvatantraCustNewResponseModel svatantraCustNewResponseModel;

    public static SvatantraGroupResponse svatantraGroupResponse;

    public static String refid;

    /**
     * Holds SvatantraDemandFetchResponseModel entries despite its general name; being static, it
     * is shared by every screen that reads it.
     */
    public static ArrayList<SvatantraDemandFetchResponseModel> fetchList;

    public static UberCmsValidateResponseModel uberCmsValidateResponseModel;

    /**
     * Starts at 0, which is also a valid list index, so code cannot tell "nothing chosen" from
     * "first entry chosen" by this value alone.
     */
    public static int selectedCorporate = 0;

    public static String appUrl;

    public static String minVersion;

    public static String maxVersion;

    public static MerchantLoginData merchantLoginData;

    public static CashDepositResponse cashDepositResponse;

    /**
     * Utils' parse helpers write the exception text here before throwing their own exception, so
     * the raw cause stays readable after the user-facing message is shown; nothing here clears it
     * on success.
     */
    public static String lastErrMsg;


    public static GeneralResponse confirmresponse;

    public static String strData;


    public static AddResponse addresponse;


    public static PaymentResponse paymentResponse;


    /**
     * Resend and first-send OTP data use two separate model types and two separate fields, so
     * updating one does not touch the other.
     */
    public static ReSendOtpModel reSendOtpModel;
    public static SendOtpModel otpModel;

    /**
     * The field name and its type differ: it holds a TataCapDemandResponse.
     */
    public static TataCapDemandResponse tataAgentResponse;

    public static TataCapitalPostPaymentResponse tataCapitalPostPaymentResponse;

    /**
     * Despite the general name, this holds only a TataInitiatePaymentRequestModel, so other flows
     * cannot reuse it for their own request types.
     */
    public static TataInitiatePaymentRequestModel requestModel;

    public static TataAgentPostResponse tataAgentPostResponse;

    public static BajajPaymentReqModel bajajPaymentReqModel;


    public static BajajCustPaymentReqModel bajajCustPaymentReqModel;


    public static CmsResponseModel cmsResponseModel;

    /**
     * Given a fixed file name at class load and never changed in this class.
     */
    public static String APKNAME = "FingPay.apk";

    public static CmsResponse cmsResponse;


    public static PaymentReqModel paymentReqModel;

    public static String csvResponse;


    public static ArrayList<UberCmsBcHistoryResponseModel> microAtmHistory;


    public static HeroPaymentReqModel heroPaymentReqModel;

    public static MahindraPaymentReqModel mahindraPaymentReqModel;

    public static MuthootPaymentReqModel muthootPaymentReqModel;

    public static AmulPaymentReqModel amulPaymentReqModel;


    public static SamastaCenterResponse samastaCenterResponse;

    public static SamastaTokenResponse samastaTokenResponse;

    /**
     * Shares the SamastaDemandData type with the entries of grpList, so it can hold one item taken
     * from that list.
     */
    public static SamastaDemandData selectedBranchGrp;

    /**
     * Declared as List rather than ArrayList, unlike the other collections here, so any List
     * implementation can be assigned.
     */
    public static List<SamastaDemandData> grpList;


    public static SamastaPaymentReqModel samastaPaymentReqModel;


    public static BcCashDepositionBankResponse bcCashDepositionBankResponse;


    public static BcCashDepositionBankResponseData bcCashDepositionBankResponseData;


    /**
     * The name says history but the entries are UberCmsBcPedingReqResponseModel objects; go by the
     * type when changing it.
     */
    public static ArrayList<UberCmsBcPedingReqResponseModel> historyResponse;

    public static AdaniResponse adaniResponse;


    public static AdaniPaymentOtpResponse adaniPaymentOtpResponse;


    public static AdaniGasBillDetailsResponse adaniGasBillDetailsResponse;


    public static CustDropWithDenominationsReq custDropWithDenominationsReq;


    /**
     * The name says pending but the type is HistoryResponse, the reverse of historyResponse above.
     */
    public static HistoryResponse pendingResponse;


    public static IciciQrPostModel qrPostModel;

    public static IciciQrResponse qrResponse;


    public static IciciQrInfoPostModel qrInfo;

}
