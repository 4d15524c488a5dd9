/*
 * Builds every server URL by appending a fixed path to one shared static base address. init must
 * run before any getter; until then baseUrl is empty and getters return bare paths such as
 * "/merchant/login". init reads the base from a string resource once, trims one trailing slash so
 * the leading-slash paths join with a single separator, and ignores later calls. The getters are
 * grouped by collection flow, and most flows have an initiate and a confirm endpoint.
 */
package com.selbetix.ubercms_bc_sdk.data;

import android.content.Context;

import com.selbetix.ubercms_bc_sdk.R;

/**
 * The cash-collection server's URLs: one base address (string resource cms_domain_name, read
 * when the first DataSource is made) and a path an operation.
 */
public class FingPayUtils {

    /**
     * Shared by all getters; its length doubles as the set-up flag, so a resource that resolves to
     * an empty value makes init read it again on each call.
     */
    private static String baseUrl = "";

    /**
     * The Context is used only to read the resource, and because the state is static the first
     * successful call sets the base for the whole process.
     */
    public static void init(Context context) {
        if (baseUrl.length() == 0) {
            String url = context.getString(R.string.cms_domain_name);
            // Removes only one trailing slash: a base "a/b/" becomes "a/b", so getLoginUrl gives
            // "a/b/merchant/login", while "a/b//" keeps one slash and yields a doubled separator.
            baseUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }
    }

    /**
     * Plain concatenation with no encoding or slash check; every path passed in starts with "/" to
     * meet the trimmed base.
     */
    private static String url(String path) {
        return baseUrl + path;
    }

    // Sign-in and device

    public static String getLoginUrl() {
        return url("/merchant/login");
    }

    /**
     * Returns the device registration path despite its short name.
     */
    public static String getdevUrl() {
        return url("/device/register");
    }

    public static String getCorpMasterUrl() {
        return url("/corporates");
    }

    // Generic QR cash drop

    public static String getAmountUrl() {
        return url("/qr/amount");
    }

    public static String getBcReqUrl() {
        return url("/qr/collect");
    }

    // ICICI / Confidence Petroleum QR deposits

    public static String getIciciQrPostUrl() {
        return url("/icici/qr");
    }

    public static String getIciciQrConfirmUrl() {
        return url("/icici/qr/confirm");
    }

    public static String getIciciPostImagesUrl() {
        return url("/icici/qr/images");
    }

    /**
     * Despite the name, this returns the ICICI deposit path, not a QR path.
     */
    public static String getIciciQrTestUrl() {
        return url("/icici/deposit");
    }

    // Adani gas

    public static String getAdaniReqUrl() {
        return url("/adani/bill");
    }

    public static String getAdaniOtpUrl() {
        return url("/adani/payment/otp");
    }

    public static String getAdaniDetailsUrl() {
        return url("/adani/payment/confirm");
    }

    // Bajaj

    public static String getBajajCorpAgentReqUrl() {
        return url("/bajaj/agent");
    }

    public static String getBajaCustReqUrl() {
        return url("/bajaj/customer");
    }

    public static String getSendOtpUrl() {
        return url("/bajaj/agent/payment/initiate");
    }

    public static String getPaymentCustInitiateUrlTag() {
        return url("/bajaj/customer/payment/initiate");
    }

    public static String getBajajCorpPostPaymentUrl() {
        return url("/bajaj/agent/payment/confirm");
    }

    public static String getBajajCustPostPaymentUrl() {
        return url("/bajaj/customer/payment/confirm");
    }

    // Agent / employee collections (Amul, Mahindra, Hero, Midland, Dvara, Muthoot)

    public static String getMidlandReqUrl() {
        // Named after one lender but returns the generic "/agent/details" path in the agent
        // section.
        return url("/agent/details");
    }

    public static String getAmulPaymentUrl() {
        // The Amul-named getters return the generic agent initiate and confirm paths, not
        // Amul-specific ones.
        return url("/agent/payment/initiate");
    }

    public static String getAmulPostPaymentUrl() {
        return url("/agent/payment/confirm");
    }

    public static String getMuthootPostPaymentUrl() {
        // Muthoot has its own confirm path; no Muthoot-specific initiate path is defined here.
        return url("/muthoot/payment/confirm");
    }

    // Samasta

    public static String getSamastaDemandUrl() {
        return url("/samasta/demand");
    }

    public static String getSamastaCenterUrl() {
        // Samasta has an individual path set ("/samasta/...") and a center path set
        // ("/samasta/center/..."), but the two share one confirm path.
        return url("/samasta/center/demand");
    }

    public static String getSamastaPaymentUrl() {
        return url("/samasta/payment/initiate");
    }

    public static String getSamastaPaymentNewUrl() {
        return url("/samasta/center/payment/initiate");
    }

    public static String getSamastaPostPaymentUrl() {
        return url("/samasta/payment/confirm");
    }

    // Svatantra

    public static String getSvatantraGrpNewUrl() {
        return url("/svatantra/group");
    }

    public static String getSvatantraPaymentNewUrl() {
        return url("/svatantra/group/payment/initiate");
    }

    public static String getSvatantraPostPaymentNewUrl() {
        // Svatantra group and agent flows each have their own initiate and confirm paths.
        return url("/svatantra/group/payment/confirm");
    }

    public static String getSvatantraAgentUrl() {
        return url("/svatantra/agent");
    }

    public static String getSvatantraAgentPaymentInitUrl() {
        return url("/svatantra/agent/payment/initiate");
    }

    public static String getSvatantraPostPaymentUrl() {
        return url("/svatantra/agent/payment/confirm");
    }

    // Tata Capital

    public static String getTataCapitalScanUrl() {
        return url("/tatacapital/qr");
    }

    public static String getTataCapitalInitPaymentUrl() {
        // Tata Capital has separate initiate paths for QR, customer and agent flows, but QR and
        // customer share "/tatacapital/payment/confirm" while agents confirm at their own path.
        return url("/tatacapital/qr/payment/initiate");
    }

    public static String getTatacapitalDemandFetchURL() {
        return url("/tatacapital/demand");
    }

    public static String getTatacapitalInitiatePayment() {
        return url("/tatacapital/customer/payment/initiate");
    }

    public static String getTataAgentInitPaymentUrl() {
        return url("/tatacapital/agent/payment/initiate");
    }

    public static String getTataCapitalPostPaymentUrl() {
        return url("/tatacapital/payment/confirm");
    }

    public static String getTataAgentPostPaymentUrl() {
        return url("/tatacapital/agent/payment/confirm");
    }

    // OTP, reference cash drop, pending requests

    public static String getReSendOtpCmsUrl() {
        return url("/otp/resend");
    }

    public static String getValidateUrl() {
        return url("/reference/validate");
    }

    public static String getDenominationsUrl() {
        return url("/reference/denominations");
    }

    public static String getReferenceOtpUrl() {
        return url("/reference/otp");
    }

    public static String getPendingUrl() {
        return url("/requests/pending");
    }

    public static String getConfirmUrl() {
        return url("/requests/confirm");
    }
}
