/*
 * Drives a card payment on a card reader. init and initDevice/initSdk prepare the reader's
 * kernels. startTransaction then records the request in a fresh transactionSession, shows the
 * prompt and starts ReadCardThread, which waits for a swipe, chip insertion or tap and hands off
 * to ProcICCTrans or ProcPICCTrans. Those run the contact or contactless (PayPass, PayWave, RuPay)
 * kernel steps, fill transactionSession with card number, PIN block and flags, and return 0 or an
 * error code. For non-VOID types a 0 leads to processTransaction, which blocks while doTransaction
 * runs; the card side is then finished through EMVICCOnlineTransComplete and doComplete or
 * doReversal, or a failure goes to the TransactionListener. transactionType, cardType, errorMsg
 * and transactionSession are shared between the caller's thread and these worker threads.
 */
package in.raltevik.payment.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.payneteasy.tlv.BerTag;
import com.payneteasy.tlv.BerTlv;
import com.payneteasy.tlv.BerTlvBuilder;
import com.payneteasy.tlv.BerTlvParser;
import com.payneteasy.tlv.BerTlvs;
import com.payneteasy.tlv.HexUtil;
import com.melmerio.vm20sdk.api.CardApi;
import com.melmerio.vm20sdk.api.CommonApi;
import com.melmerio.vm20sdk.api.EmvApi;
import com.melmerio.vm20sdk.api.IcApi;
import com.melmerio.vm20sdk.api.LcdApi;
import com.melmerio.vm20sdk.api.MagCardApi;
import com.melmerio.vm20sdk.api.PaypassApi;
import com.melmerio.vm20sdk.api.PaywaveApi;
import com.melmerio.vm20sdk.api.PedApi;
import com.melmerio.vm20sdk.api.PiccApi;
import com.melmerio.vm20sdk.api.RupayApi;
import com.melmerio.vm20sdk.api.SystemApi;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.COMMON_TERMINAL_PARAM;
import com.melmerio.vm20sdk.struct.DateUser;
import com.melmerio.vm20sdk.struct.EMV_TERM_PARAM;
import com.melmerio.vm20sdk.struct.PAYPASS_TERM_PARAM;
import com.melmerio.vm20sdk.struct.RUPAY_TERM_PARAM;
import com.melmerio.vm20sdk.struct.TimeUser;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;

import in.raltevik.payment.sdk.aeps.TerminalKeyParameters;
import in.raltevik.payment.sdk.utils.ChallengeClass;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import timber.log.Timber;

public class PaymentManager extends CommonPaymentManager {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static PaymentManager instance = null;
    /**
     * Holds the reader thread of the latest startTransaction; each call replaces it with a new
     * thread without stopping the previous one.
     */
    private ReadCardThread mReadCardThread;
    String macAddress;
    /**
     * Message handed to onTransactionFailure. startTransaction resets it; ProcMagTrans,
     * checkServiceNotAllowed and the error mapping in ReadCardThread overwrite it.
     */
    String errorMsg = "Transaction Failed!";
    /**
     * Result of a PIN prompt started from checkCvmResults. ProcICCTrans zeroes it before that call
     * and copies it into ret afterwards, so it stays 0 unless GetPIN ran.
     */
    private int cvmPinRet = 0;

    private PaymentManager() {
    }

    /**
     * Stores the MAC both here and in TerminalParameters; initDevice reads it back from
     * TerminalParameters, not from this field.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        TerminalParameters.getInstance().setMacAddress(macAddress);
    }

    public String getMacAddress() {
        return TerminalParameters.getInstance().getMacAddress();
    }

    /**
     * Must run before initDevice and startTransaction. It sets mContext, initializes the
     * parameter, key and challenge singletons, copies the production API and charge slip URLs from
     * string resources into RaltevikPaymentConstants, then initializes ApiClient. Always returns
     * 0.
     */
    public int init(Context context) {
        this.mContext = context;
        TerminalParameters.getInstance().init(this.mContext);
        TerminalKeyParameters.getInstance().init(this.mContext);
        ChallengeClass.getInstance().init(this.mContext);
        KeyManager.getInstance().init(this.mContext);
        RaltevikPaymentConstants.getInstance().API_URL_PROD = context.getString(R.string.raltevik_api_url);
        RaltevikPaymentConstants.getInstance().CHARGE_SLIP_URL_PROD = context.getString(R.string.raltevik_charge_slip_url);
        ApiClient.getInstance().init();
        if (RaltevikPaymentConstants.getInstance().IS_DEBUG)
            Timber.plant(new Timber.DebugTree());
        return 0;
    }

    /**
     * Returns -1 without touching the reader when no MAC is stored or allowInit is false;
     * otherwise returns initSdk's code.
     */
    public int initDevice(boolean allowInit) {
        int ret = -1;
        this.macAddress = TerminalParameters.getInstance().getMacAddress();
        if ((this.macAddress != null) && allowInit) {
            ret = initSdk();
        }
        return ret;
    }

    /**
     * Initializes the kernels in a chain where each step runs only if the previous one succeeded,
     * then sets the reader clock from the phone's clock. sdkIntialized becomes true only when
     * every call in the chain returned 0.
     */
    public int initSdk() {
        int ret = 0;
        SystemApi.setMacAddr(macAddress);
        ret = CommonApi.Common_Init_Api();
        // EMV init runs for any common-init result above -1025, not only 0. A nonzero but higher
        // common result therefore does not stop the chain; from here on, ret must be exactly 0 for
        // the next step to run.
        if (ret > -1025)
            ret = EmvApi.EMV_Init_Api();
        if (ret == 0)
            ret = PaypassApi.PayPass_Init_Api();
        if (ret == 0)
            ret = PaywaveApi.PayWave_Init_Api();
        // The power standby time is set only on success, and its return value is ignored.
        if (ret == 0)
            SystemApi.SetPowerStandTime_Api(120);
        Calendar mCalendar = Calendar.getInstance();
        DateUser date = new DateUser();
        date.setDay((byte) mCalendar.get(Calendar.DATE));
        // Calendar.MONTH counts from 0, so March (2) is sent as 3. DAY_OF_WEEK is passed as
        // Calendar numbers it, with Sunday as 1.
        date.setMon((byte) (mCalendar.get(Calendar.MONTH) + 1));
        date.setYear((short) mCalendar.get(Calendar.YEAR));
        date.setDow((byte) mCalendar.get(Calendar.DAY_OF_WEEK));
        TimeUser time = new TimeUser();
        time.setHour((byte) mCalendar.get(Calendar.HOUR_OF_DAY));
        time.setMin((byte) mCalendar.get(Calendar.MINUTE));
        time.setSec((byte) mCalendar.get(Calendar.SECOND));
        if (ret == 0)
            ret = SystemApi.SetTime_Api(date, time);
        if (ret == 0)
            sdkIntialized = true;
        return ret;
    }

    /**
     * Lazily creates the single instance; later calls return the same object, so transactionType
     * and the MAC persist across transactions.
     */
    public static PaymentManager getInstance() {

        if (instance == null) {
            instance = new PaymentManager();
        }
        return instance;
    }

    /**
     * Reads the current EMV, common and PayPass parameters, edits chosen fields for the current
     * transactionType, and writes all four parameter sets back. Fields not touched here keep the
     * kernel's values. RupayParam is never read first, so its unset fields go out as the
     * constructor left them. ProcICCTrans calls this after setting the amount; ProcPICCTrans calls
     * it after loading the AID data.
     */
    public void setTerminalSettings() {


        EMV_TERM_PARAM TermParam = new EMV_TERM_PARAM();
        PAYPASS_TERM_PARAM PassParam = new PAYPASS_TERM_PARAM();
        COMMON_TERMINAL_PARAM SystemParam = new COMMON_TERMINAL_PARAM();
        RUPAY_TERM_PARAM RupayParam = new RUPAY_TERM_PARAM();

        EmvApi.EMV_GetParam_Api(TermParam);
        CommonApi.Common_GetParam_Api(SystemParam);

        // Country and currency codes are fixed two-byte values, whatever the transaction type.
        ByteUtils.memcpy(SystemParam.CountryCode, new byte[]{(byte) 0x03, (byte) 0x56});
        ByteUtils.memcpy(SystemParam.TransCurrCode, new byte[]{(byte) 0x03, (byte) 0x56});

        // MICROATM and BALANCE_ENQUIRY also overwrite the merchant category code and use terminal
        // type 0x11. Every other type keeps the category code read from the kernel and uses 0x22.
        // Capability is the same in both branches.
        if (transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            SystemParam.MerchCateCode = Utils.hexString2Bytes("6012");
            SystemParam.TerminalType = 0x11;
            ByteUtils.memcpy(TermParam.Capability, CommonConvert.ascStringToBCD("604000"));
        } else {
            SystemParam.TerminalType = 0x22;
            ByteUtils.memcpy(TermParam.Capability, CommonConvert.ascStringToBCD("604000"));
        }
        TermParam.SupportPSESel = 1;
        TermParam.GetDataPIN = 1;

        PaypassApi.PayPass_GetParam_Api(PassParam);
        PassParam.CardDataInputCapability = (byte) 0xe0;
        PassParam.SecurityCapability = 0x08;


        // Maps transactionType to the TransType byte. BALANCE_ENQUIRY and BALANCE_ENQUIRY_NCMC
        // share 0x31; any type not listed, including PURCHASE and VOID, gets 0x00.
        if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK || transactionType == RaltevikPaymentConstants.CASH_AT_POS) {
            SystemParam.TransType = 0x09;

        } else if (transactionType == RaltevikPaymentConstants.MICROATM) {
            SystemParam.TransType = 0x01;
        } else if (transactionType == RaltevikPaymentConstants.REFUND) {
            SystemParam.TransType = 0x20;

        } else if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            SystemParam.TransType = 0x31;
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
            SystemParam.TransType = 0x31;
        } else if (transactionType == RaltevikPaymentConstants.MONEY_ADD) {
            SystemParam.TransType = 0x28;
        } else if (transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
            SystemParam.TransType = 0x29;
        } else {
            SystemParam.TransType = 0x00;
        }

        RupayParam.bCheckBlacklist = 0x00;
        RupayParam.ForceOnline = 0x00;
        RupayParam.DisAppUnblock = 0x01;
        ByteUtils.memcpy(RupayParam.Capability, CommonConvert.ascStringToBCD("A068C8"));
        ByteUtils.memcpy(RupayParam.ExCapability, CommonConvert.ascStringToBCD("FF80F0A001"));

        PaypassApi.PayPass_SetParam_Api(PassParam);
        CommonApi.Common_SetParam_Api(SystemParam);
        EmvApi.EMV_SetParam_Api(TermParam);
        RupayApi.RUPAY_SetParam_Api(RupayParam);
    }

    /**
     * Must be set before startTransaction, because setTerminalSettings, the AID loaders, the
     * prompts and ReadCardThread all branch on transactionType.
     */
    public void setTransactionType(int type) {
        this.transactionType = type;
    }

    @Override
    public int getTransactionType() {
        return this.transactionType;
    }

    /**
     * Starts an asynchronous transaction and returns at once. amount and otherAmount are in minor
     * units (shown divided by 100), and outcomes reach transactionListener from ReadCardThread.
     */
    public void startTransaction(long amount, long otherAmount, String mobileNumber, Activity currentActivity,
                                 TransactionListener transactionListener, boolean isFallback) {

        // The KSN is advanced first, so each call gets a new KSN even if it later fails; its hex
        // form is kept in the session.
        KeyManager.getInstance().increaseKSN();
        String iksn = Utils.bytes2HexString(KeyManager.getInstance().getKSN());

        this.currentActivity = currentActivity;
        this.errorMsg = "Transaction Failed!";
        this.mTransactionListener = transactionListener;
        // A fresh TransactionSession per call drops all card data, flags and host results of the
        // previous transaction.
        this.transactionSession = new TransactionSession();
        // Passing 3 lets getDeviceSerialNumber retry a failed serial read up to three more times.
        this.transactionSession.device_serial_no = getDeviceSerialNumber(3);
        this.transactionSession.mpos = true;
        this.transactionSession.transactionType = this.transactionType;
        this.transactionSession.mobileNumber = mobileNumber;
        this.transactionSession.amount = amount;
        this.transactionSession.otherAmount = otherAmount;
        this.transactionSession.isFallback = isFallback;
        this.transactionSession.ksn = iksn;
        LcdApi.LedLightOff_Api((byte) 0x0f);
        LcdApi.LedLightOn_Api((byte) 0x1);
        SystemApi.Beep_Api(0);

        LcdApi.ScrCls_Api();
        // The balance and VOID prompts show no amount; all other types show it on the second line.
        if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            LcdApi.ScrDisp_Api(0, 0, "Balance Enquiry:", 8);
            LcdApi.ScrDisp_Api(1, 0, "Swipe/Insert/Tap card", 8);
        } else if (transactionType == RaltevikPaymentConstants.VOID) {
            LcdApi.ScrDisp_Api(0, 0, "VOID Transaction:", 8);
            LcdApi.ScrDisp_Api(1, 0, "Swipe/Insert/Tap card", 8);

        } else if (transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
            LcdApi.ScrDisp_Api(0, 0, "Balance Update:", 8);
            LcdApi.ScrDisp_Api(1, 0, "Swipe/Insert/Tap card", 8);

        } else {
            LcdApi.ScrDisp_Api(0, 0, "Transaction Amount:", 8);
            // The amount is in minor units: 123456 is shown as 1,234.56, using the default
            // locale's separators.
            LcdApi.ScrDisp_Api(1, 0, String.format("%,.2f", amount / 100f), 8);
            LcdApi.ScrDisp_Api(2, 0, "Swipe/Insert/Tap card", 8);
        }
        // Card detection and all kernel work run on this thread, so the caller's thread is not
        // blocked.
        mReadCardThread = new ReadCardThread();
        mReadCardThread.start();

    }

    /**
     * Blocks the calling thread until a second contactless tap is seen or detection gives up.
     * Returns the status EMVICCOnlineTransComplete passes to RUPAY_Complete_Api: the result of
     * switching the card type to contactless after a tap, or 20 when no tap was detected.
     */
    public int secondTapCardRead() {

        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array lets the anonymous thread hand its result back; countDown before
        // await returns makes the write visible to this thread.
        final int[] secondTapStatus = new int[1];


        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] Tag = new byte[128];
                int ret = PiccApi.PiccOpen_Api();
                // Uses the same 60000 argument as the first detection; 8 is the result that
                // ReadCardThread also maps to CARD_TYPE_PICC.
                ret = CardApi.DetectCardEvent_Api((byte) 8, 60000, Tag);
                Timber.i("CardApi.DetectCardEvent_Api ret:" + ret);
                if (ret == (byte) 8) {
                    mTransactionListener.onSecondTapDetected();
                    ret = CommonApi.Common_SetIcCardType_Api((byte) 3, (byte) 0);
                    Timber.i(TAG + "Common_SetIcCardType_Api ret:" + ret);
                    secondTapStatus[0] = ret;
                    latch.countDown();
                } else {
                    Timber.i(TAG + "Second Tap Failed");
                    secondTapStatus[0] = 20;
                    latch.countDown();
                }
            }
        });
        t.start();

        try {
            // If await is interrupted, the stack trace is printed and whatever secondTapStatus
            // holds is returned, 0 if the worker has not written yet.
            latch.await();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return secondTapStatus[0];
    }

    /**
     * Runs doTransaction on a separate thread and blocks the caller (ReadCardThread) until the
     * latch it receives reaches zero. ReadCardThread reads isHostApproved, responseCode and other
     * host fields right after this returns.
     */
    public void processTransaction() {
        final CountDownLatch latch = new CountDownLatch(1);

        Thread t = new Thread(new Runnable() {
            public void run() {
                doTransaction(latch);
            }

        });
        t.start();
        try {
            latch.await();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Formats accountBalance with the en-IN currency format and reports it as a success message.
     * ReadCardThread uses it for NCMC balance enquiries on contactless cards, after it has parsed
     * the balance from the card.
     */
    @Override
    public void showAccountBalance() {
        Locale locale = new Locale("en", "IN");
        String formattedBalance = NumberFormat.getCurrencyInstance(locale).format((transactionSession.accountBalance));
        mTransactionListener.onTransactionSuccess(transactionSession.getResultData(), "Balance: " + formattedBalance);
    }

    /**
     * Only replaces errorMsg. ReadCardThread calls it when chip processing ends with -9, so that
     * TVR flag turns the default failure text into NOT ACCEPTED.
     */
    public void checkServiceNotAllowed() {
        String tvr = OnlineTransactionData.getEmvTagValue(0x95);
        if (tvr != null && Utils.isBitSet(tvr, 2, 5)) {
            errorMsg = "NOT ACCEPTED";
        }

    }

    /**
     * Passes the host's answer back to the card after the online step. OnLineRslt is 0 when the
     * host approved and 3 otherwise. The response code, approval code, issuer data (tag 0x91) and
     * the 0x71/0x72 script templates come from transactionSession. RuPay contactless cards take
     * the second-tap path; all others go through EMV_Complete_Api. ReadCardThread maps the
     * returned code to doComplete (0), reversal E1 (-9) or reversal E2.
     */
    public int EMVICCOnlineTransComplete() {


        byte OnLineRslt = 0;
        // Defaults to ASCII "00" when the host gave no response code.
        byte[] RspCode = new byte[]{0x30, 0x30};
        byte[] AuthCode = new byte[6];
        int AuthCodeLen = 0;
        byte[] iAuthData = new byte[16];
        int iAuthDataLen = 0;
        int ScriptLen = 0;

        byte[] Script = new byte[400];
        if (!transactionSession.isHostApproved) {
            OnLineRslt = 3;
        }

        if (transactionSession.approvalCode != null) {
            // approvalCode is parsed as hex text, so AuthCodeLen is half its character count.
            AuthCode = Utils.hexString2Bytes(transactionSession.approvalCode);
            AuthCodeLen = AuthCode.length;
        }
        if (transactionSession.responseCode != null) {
            Timber.i(TAG + "DE39: " + transactionSession.responseCode);
            // The two-character response code becomes its ASCII bytes: "05" gives hex 3035, so
            // bytes 0x30 0x35.
            String field39 = Utils.asciiToHex(transactionSession.responseCode);
            RspCode = Utils.hexString2Bytes(field39);
        }

        if (transactionSession.issuerScripts != null) {

            byte[] emvData = HexUtil.parseHex(transactionSession.issuerScripts);
            BerTlvParser parser = new BerTlvParser();
            BerTlvs tlvs = parser.parse(emvData, 0, emvData.length);

            BerTlv responseTmpl = tlvs.find(new BerTag(0x91));
            if(responseTmpl != null) {
                iAuthData = responseTmpl.getBytesValue();
                Timber.i(TAG + "IAuthData value:" + responseTmpl.getHexValue());
                iAuthDataLen = iAuthData.length;
            }else {
                // Without tag 0x91, an approved response on network "master" or "rupay" still
                // passes a length of 10 from the zero-filled 16-byte buffer. Declines and other
                // networks pass no issuer data.
                if (transactionSession.network.equals("master") || transactionSession.network.equals("rupay")) {
                    if(transactionSession.isHostApproved) {
                        iAuthDataLen = 10;
                    } else {
                        iAuthData = new byte[0];
                        iAuthDataLen = 0;
                    }
                }else{
                    iAuthData = new byte[0];
                    iAuthDataLen = 0;
                }
            }

            // Each script template is rebuilt by copying every child TLV into a new 0x71 or 0x72
            // wrapper, with 71 placed before 72. The result replaces the 400-byte default Script,
            // so ScriptLen matches its exact length.
            BerTlv responseTemplate2 = tlvs.find(new BerTag(0x71));
            BerTlv  responseTemplate3 = tlvs.find(new BerTag(0x72));
            BerTlvBuilder builder = new BerTlvBuilder();

            if(responseTemplate2 != null) {
                List<BerTlv> tlvList2 = responseTemplate2.getValues();
                BerTlvBuilder builderTemp = new BerTlvBuilder();
                for (int j = 0; j < tlvList2.size(); j++) {
                    BerTlv temp = tlvList2.get(j);
                    byte[] data = temp.getBytesValue();
                    builderTemp.addBytes(temp.getTag(), data);
                }
                builder.addBytes(new BerTag(0x71), builderTemp.buildArray());
            }
            if(responseTemplate3 != null) {
                List<BerTlv> tlvList3 = responseTemplate3.getValues();
                BerTlvBuilder builderTemp2 = new BerTlvBuilder();
                for (int j = 0; j < tlvList3.size(); j++) {
                    BerTlv temp = tlvList3.get(j);
                    byte[] data = temp.getBytesValue();
                    builderTemp2.addBytes(temp.getTag(), data);
                }
                builder.addBytes(new BerTag(0x72), builderTemp2.buildArray());
            }
            byte[] data = builder.buildArray();
            Script = new byte[data.length];
            System.arraycopy(data, 0, Script, 0, data.length);

            Timber.i(TAG + "Issuer Scripts: " + Utils.bytes2HexString(Script));
            Timber.i(TAG + "Issuer Scripts Length: " + data.length);

            ScriptLen = data.length;
        }

        Timber.i(TAG + "onlineResult: " + OnLineRslt);
        Timber.i(TAG + "RspCode: " + Utils.bytes2HexString(RspCode));
        Timber.i(TAG + "AuthCode: " + Utils.bytes2HexString(AuthCode));
        Timber.i(TAG + "AuthCodeLen: " + AuthCodeLen);
        Timber.i(TAG + "IAuthData: " + Utils.bytes2HexString(iAuthData));
        Timber.i(TAG + "IAuthDataLen: " + iAuthDataLen);
        Timber.i(TAG + "Script: " + Utils.bytes2HexString(Script));
        Timber.i(TAG + "ScriptLen: " + ScriptLen);

        // When issuerScripts is null, iAuthData is still the 16 zero bytes, so this hex string is
        // 32 zeros.
        String bankResponse = Utils.bytes2HexString(iAuthData);

        // For BALANCE_UPDATE, the last 12 hex characters of the issuer data are read as a decimal
        // count of minor units. A tail of 000000050000 gives 50000, so topupAmount is 500.0; a
        // null issuerScripts gives 0.
        if(transactionType == RaltevikPaymentConstants.BALANCE_UPDATE){
            String remAmount = bankResponse.substring(bankResponse.length()-12);
            BigInteger amount = new BigInteger(remAmount);
            transactionSession.topupAmount = amount.doubleValue() / 100;
        }

        int ret = 0;
        // ReadCardThread sets isRupayQsparcContactless only for approved contactless RuPay
        // transactions. If RUPAY_chkIf2ndTap_Api returns 1, the contactless reader is closed, the
        // listener asks for a second tap, and this thread blocks in secondTapCardRead before
        // completing. Any other value is returned as is.
        if (transactionSession.isRupayQsparcContactless && transactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            ret = RupayApi.RUPAY_chkIf2ndTap_Api(ScriptLen, iAuthDataLen, iAuthData);
            if (ret == 1) {
                PiccApi.PiccClose_Api();
                mTransactionListener.onSecondTapRequest();
                ret = RupayApi.RUPAY_Complete_Api((byte) secondTapCardRead(), RspCode, AuthCode, AuthCodeLen, iAuthData, iAuthDataLen, Script, ScriptLen);
                Timber.i(TAG + "RUPAY_Complete_Api ret:" + ret);
            }
        } else {
            ret = EmvApi.EMV_Complete_Api(OnLineRslt, RspCode, AuthCode, AuthCodeLen, iAuthData, iAuthDataLen, Script, ScriptLen);
            Timber.i(TAG + "EMV_Complete_Api ret:" + ret);
        }
        // Script results are fetched only when a script was sent to the card.
        if(ScriptLen != 0) {
            SaveScriptResult();
        }
        return ret;
    }

    /**
     * Copies the kernel's script results, read through a 128-byte buffer, into
     * transactionSession.scriptResults; on a nonzero kernel result the field is left as it was.
     */
    public int SaveScriptResult() {
        int ret = 0;
        byte[] out =  new byte[128];
        int[] pscriptlen = new int[1];
        ret = EmvApi.EMV_GetScriptResult_Api(out, pscriptlen);
        if(ret == 0) {
            transactionSession.scriptResults = new byte[pscriptlen[0]];
            ByteUtils.memcpy(transactionSession.scriptResults,out, pscriptlen[0]);
            Timber.i(TAG + "Script Results: " + Utils.bytes2HexString(transactionSession.scriptResults));
        }
        return ret;
    }

    /**
     * Reads the swiped tracks, fills expiry, service code, track data and card number, rejects
     * chip cards swiped outside fallback, and asks for a PIN except on VOID. Returns -2 on read
     * failure or chip rejection, otherwise GetPIN's result. For VOID it returns the read code 0x31
     * unchanged.
     */
    public int ProcMagTrans() {

        LcdApi.ScrCls_Api();
        LcdApi.ScrDisp_Api(1, 0, "Processing...", 8);
        byte[] tagData = new byte[256];
        short[] tagLength = new short[2];

        int ret = MagCardApi.MagRead_Api(tagData, tagLength);

        if (ret != 0x31) {
            return -2;
        } else {
            // The track bytes are hex-encoded from offset 1, so the separator shows as the letter
            // D and padding as F. track2 is everything before the first F, and the card number is
            // everything before the first D.
            String data = Bcd2Asc(tagData, 1, tagLength[0]);
            String[] track1Array = data.split("D");
            String track2 = data.split("F")[0];
            if (track2.indexOf("?") > 0) {
                byte[] track1InBytes = Utils.hexString2Bytes(data.replace(track2 + "F", ""));
                String track1 = Utils.bytesToAscii(track1InBytes, 2, track1InBytes.length - 3);
                track1 = track1.replace("?", "");
                transactionSession.track1 = track1;
            }
            // Example: track2 4111111111111111D25122011234 becomes 4111111111111111=25122011234,
            // giving expiry 2512 and service code 201. Its first digit, 2, makes a non-fallback
            // swipe fail with Please insert chip card.
            track2 = track2.replace("D", "=");
            String tempString = track2.split("=")[1];

            transactionSession.expiryDate = tempString.substring(0, 4);
            transactionSession.serviceCodeCondition = tempString.substring(4, 7);
            int serviceCodeConfirmation = Integer.parseInt(transactionSession.serviceCodeCondition.substring(0, 1));
            if ((serviceCodeConfirmation == 2 || serviceCodeConfirmation == 6) && !transactionSession.isFallback) {
                errorMsg = "Please insert chip card";
                return -2;
            } else {
                transactionSession.track2 = track2;
                transactionSession.cardNumber = track1Array[0];
                mTransactionListener.onCardDetected(this.cardType, Utils.getNetworkTypeByCardNumber(transactionSession.cardNumber)
                        , transactionSession.cardNumber, null);

                if (transactionType != RaltevikPaymentConstants.VOID) {
                    ret = GetPIN();
                }
            }
        }
        return ret;
    }

    /**
     * Shows the amount and prompts for a DUKPT PIN, using KeyManager's key group and the card
     * number. A return of 1 or 2 becomes -2. Any other value, not only 0, counts as entry done:
     * the 8-byte block is stored, isPinEntered is set and 0 is returned.
     */
    private int GetPIN() {
        byte[] CardSerialNoByte = new byte[10];
        byte[] Pin = new byte[8];
        String CardSerialNo = transactionSession.cardNumber;
        String amount = String.format("%,.2f", transactionSession.amount / 100f);

        LcdApi.ScrCls_Api();

        LcdApi.ScrDisp_Api(0, 0, amount, 8);
        LcdApi.ScrDisp_Api(1, 0, "Enter PIN:", 8);

        int ret = PedApi.PedGetPinDukpt_Api(KeyManager.getInstance().getGroupIndex(), (byte) 0, (byte) 4, (byte) (0x0c), CardSerialNo, CardSerialNoByte, Pin);
        if (ret == 0x01 || ret == 0x02) {
            ret = -2;
        } else {
            transactionSession.pinBlockData = Pin;
            transactionSession.isPinEntered = true;
            ret = 0;
        }
        return ret;
    }

    /**
     * Runs the contact EMV flow from power-up to terminal action analysis, recording the card
     * number and PIN data in transactionSession. Returns 0 when all steps pass. It returns -2 for
     * a power-up failure, a missing PAN, or results -21/-4 (which also set fallback). Otherwise it
     * returns the failing kernel code.
     */
    public int ProcICCTrans() {

        byte[] databuf = new byte[256];
        int[] nDatalen = new int[2];
        byte[] pInitRsp = new byte[256];
        int ret;
        short[] pwDatalen2 = new short[4];

        LcdApi.ScrCls_Api();
        LcdApi.ScrDisp_Api(1, 0, "Processing...", 8);
        ret = CommonApi.Common_SetIcCardType_Api((byte) 0x01, (byte) 0x00);

        byte version[] = new byte[11];
        SystemApi.GetMisAppVersion_Api(version);
        // The first three ASCII characters of the application version choose IccInit_Api's second
        // argument: 0 when they read MIS, 1 otherwise.
        String value = Utils.bytesToAscii(version, 0, 3);
        Timber.i(TAG + "GetMisAppVersion_Api:" + Utils.bytesToAscii(version, 0, 3));
        if (value.equals("MIS")) {
            ret = IcApi.IccInit_Api((byte) 0x00, (byte) 0x00, pInitRsp, pwDatalen2);
        } else {
            ret = IcApi.IccInit_Api((byte) 0x00, (byte) 0x01, pInitRsp, pwDatalen2);
        }
        Timber.i(TAG + "IccInit_Api ret:" + ret);
        if (ret == 0) {
            EmvApi.EMV_Clear_Api();
            // Balance enquiry, VOID and BALANCE_UPDATE send zero amounts. Other types format each
            // amount as 12 decimal digits packed two per byte: with cashback, 10000 plus 2000
            // gives 000000012000, bytes 00 00 00 01 20 00.
            if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY || transactionType == RaltevikPaymentConstants.VOID || transactionType == RaltevikPaymentConstants.BALANCE_UPDATE) {
                EmvApi.EMV_SetTradeAmt_Api(new byte[6], new byte[6]);
            } else {
                long transAmount = transactionSession.amount;
                long otherAmount = transactionSession.otherAmount;

                if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) {
                    transAmount = transAmount + otherAmount;
                }
                EmvApi.EMV_SetTradeAmt_Api(Utils.hexString2Bytes(String.format("%012d", transAmount)), Utils.hexString2Bytes(String.format("%012d", otherAmount)));
            }



            // Settings are applied after the amount and before application selection, so selection
            // uses the parameters of the current transaction type.
            setTerminalSettings();
            ret = EmvApi.EMV_SelectApp_Api((byte) 0, getTransactionCount());
            Timber.i(TAG + "EMV_SelectApp_Api ret:" + ret);
            if (ret == 0) {
                ret = EmvApi.EMV_InitApp_Api();
            }
            Timber.i(TAG + "EMV_InitApp_Api ret:" + ret);
            if (ret == 0) {
                ret = EmvApi.EMV_ReadAppData_Api();
            }
            // Tag 0x4F is read after ReadAppData. When its network is upi the kernel's PIN bypass
            // is turned on, otherwise off; with the tag absent it is left alone.
            String pan = OnlineTransactionData.getEmvTagValue(0x4F);
            if(!TextUtils.isEmpty(pan)){
                String networkType = Utils.getNetworkType(pan);
                if(networkType.equals("upi")) {
                    EmvApi.EMV_SetPINbyPass_API((byte) 1);
                } else{
                    EmvApi.EMV_SetPINbyPass_API((byte) 0);
                }

            }

            Timber.i(TAG + "EMV_ReadAppData_Api ret:" + ret);

            if (ret == 0) {
                ret = EmvApi.EMV_OfflineDataAuth_Api();
            }
            Timber.i(TAG + "EMV_OfflineDataAuth_Api ret:" + ret);

            // -114 retries select, init, read and offline authentication once, with 1 as the first
            // select argument. -21 or -4 mark the session as fallback and return -2. Other errors
            // pass unchanged through the ret checks below.
            if (ret != 0) {
                if (ret == -114) {
                    ret = EmvApi.EMV_SelectApp_Api((byte) 1, getTransactionCount());
                    Timber.i(TAG + "EMV_SelectApp_Api ret:" + ret);
                    if (ret == 0) {
                        ret = EmvApi.EMV_InitApp_Api();
                    }
                    if (ret == 0) {
                        ret = EmvApi.EMV_ReadAppData_Api();
                    }
                    if (ret == 0) {
                        ret = EmvApi.EMV_OfflineDataAuth_Api();
                    }
                } else if (ret == -21 || ret == -4) {
                    transactionSession.isFallback = true;
                    return -2;
                }
            }
            // Runs even when earlier steps failed. For CASH_AT_POS on the listed networks, tag
            // 0x9C is set to 0x01 before restrictions are processed.
            if (!TextUtils.isEmpty(pan)) {
                String networkType = Utils.getNetworkType(pan);
                if (transactionType == RaltevikPaymentConstants.CASH_AT_POS && (networkType.equals("rupay") || networkType.equals("diners") || networkType.equals("upi") || networkType.equals("jcb"))) {
                    CommonApi.Common_SetTLV_Api(0x9C, new byte[]{0x01}, 1);

                }
            }
            if (ret == 0) {
                ret = EmvApi.EMV_ProcRestrictions_Api();
            }
            Timber.i(TAG + "EMV_ProcRestrictions_Api ret:" + ret);

            /**取卡号*/
            if (ret == 0) {
                ret = CommonApi.Common_GetTLV_Api(0x5A, databuf, nDatalen);
                String cardNumber;
                //Tag:0x5a 卡号
                if (ret == 0) {
                    // The BCD PAN is turned into hex text and cut at the first F: bytes 37 14 49
                    // 63 53 98 43 1F give 371449635398431.
                    cardNumber = Bcd2Asc(databuf, 0, nDatalen[0]);
                    if (cardNumber.charAt(cardNumber.length() - 1) == 'F') {
                        cardNumber = cardNumber.substring(0, cardNumber.indexOf("F"));
                    }

                } else {  //Tag:0x57 Track2 卡号
                    ret = CommonApi.Common_GetTLV_Api(0x57, databuf, nDatalen);
                    if (ret != 0)
                        return -2;

                    String szTmp = Bcd2Asc(databuf, 0, nDatalen[0]);
                    // Without tag 0x5A, the card number is the track 2 text before the D
                    // separator; if neither tag can be read, the method returns -2.
                    cardNumber = szTmp.split("D")[0];
                }

                transactionSession.cardNumber = cardNumber;
                mTransactionListener.onCardDetected(this.cardType, Utils.getNetworkType(OnlineTransactionData.getEmvTagValue(0x4f)),
                        cardNumber, getCardHolderName());
                // VOID stops once the card is identified; no cardholder verification or risk steps
                // run.
                if (transactionType == RaltevikPaymentConstants.VOID) {
                    return 0;
                }
                byte[] RespPinBlock = new byte[8];
                byte[] EPinBlock = new byte[10];


                if (ret == 0) {
                    // A PIN block returned by the kernel is stored. An empty block means no PIN
                    // was captured here, so checkCvmResults reads the CVM result and may prompt
                    // through GetPIN; that prompt's code replaces ret.
                    ret = EmvApi.EMV_VerifyCardholderDukpt_Api(KeyManager.getInstance().getGroupIndex(), (byte) 0, (byte) 0x04, (byte) 0x0C, cardNumber.getBytes(), EPinBlock, RespPinBlock);

                    Timber.i(TAG + "EMV_VerifyCardholderDukpt_Api ret:" + ret);

                    if (!ByteUtils.isByteEmpty(RespPinBlock)) {
                        transactionSession.isPinEntered = true;
                        transactionSession.pinBlockData = RespPinBlock;
                    } else {
                        cvmPinRet = 0;
                        checkCvmResults();
                        ret = cvmPinRet;
                    }
                }
                if (ret == 0) {
                    ret = EmvApi.EMV_RiskManagement_Api();
                }
                Timber.i(TAG + "EMV_RiskManagement_Api ret:" + ret);

                int[] pTermActAnalyseCtrl = new int[1];

                if (ret == 0) {
                    // For BALANCE_ENQUIRY the TVR is rewritten in the kernel before terminal
                    // action analysis, so the cleared bit cannot affect its outcome.
                    if (transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
                        String tvr = OnlineTransactionData.getEmvTagValue(0x95);
                        if (tvr != null && !tvr.isEmpty()) {
                            byte[] tvrBytes = Utils.hexString2Bytes(tvr);
                            Timber.i(TAG + "TVR:" + tvr);
                            tvrBytes[3] &= ~(0x01 << 7); // clear the top bit of the fourth TVR byte
                            CommonApi.Common_SetTLV_Api(0x95, tvrBytes, tvrBytes.length);
                        }

                    }
                    ret = EmvApi.EMV_TermActAnalyse_Api(pTermActAnalyseCtrl);
                }
                Timber.i(TAG + "EMV_TermActAnalyse_Api ret:" + ret);
            }
        } else {
            return -2;
        }
        return ret;
    }

    /**
     * Decodes tag 0x5F20 from hex to ASCII; returns null when the tag is missing or empty.
     */
    public String getCardHolderName() {
        String cardHolderNameHex;
        String cardHolderName = null;

        cardHolderNameHex = OnlineTransactionData.getEmvTagValue(0x5F20);
        if (cardHolderNameHex != null && !cardHolderNameHex.isEmpty()) {
            cardHolderName = Utils.hexToAscii(cardHolderNameHex);
        }
        return cardHolderName;
    }

    /**
     * Picks the verification path from the first byte of tag 0x9F34, checked in this order. Listed
     * offline PIN codes set isOfflinePin and isPinEntered. Otherwise, MICROATM and BALANCE_ENQUIRY
     * prompt for a PIN for any code except 0x42 and 0x02. Only after that do signature codes set
     * isSignature, so 0x1E prompts for a PIN during MICROATM but sets isSignature during PURCHASE.
     * Nothing changes if the tag cannot be read.
     */
    public void checkCvmResults() {
        byte[] CvmResult = new byte[256];
        int[] CvmResultLeng = new int[2];
        int ret = CommonApi.Common_GetTLV_Api(0x9F34, CvmResult, CvmResultLeng);
        if (ret == 0) {
            byte cvmCode = CvmResult[0];
            // offline PIN methods
            if (cvmCode == 0x41 || cvmCode == 0x43 || cvmCode == 0x44 || cvmCode == 0x45
                    || cvmCode == 0x01 || cvmCode == 0x03 || cvmCode == 0x04 || cvmCode == 0x05) {
                transactionSession.isOfflinePin = true;
                transactionSession.isPinEntered = true;
            } else if (cvmCode != 0x42 && cvmCode != 0x02 && (transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY)) {
                cvmPinRet = GetPIN();
            } else if (cvmCode == 0x1E || cvmCode == 0x5E || cvmCode == 0x1F || cvmCode == 0x3F) {
                transactionSession.isSignature = true;
            }

        }
    }

    /**
     * Loads PayPass and RuPay AID data and terminal settings, then preprocesses all three
     * contactless kernels with the same 12-digit amounts. It then runs the flow of whichever
     * kernel selects the card. PayPass and PayWave preprocessing results are only logged; a failed
     * RuPay preprocessing is returned when RuPay is chosen. When no kernel selects, the field is
     * closed and the selection code is returned.
     */
    public int ProcPICCTrans() {
        LcdApi.ScrCls_Api();
        LcdApi.ScrDisp_Api(1, 0, "Processing...", 8);

        setPaypassApp();
        setRupayApp();
        setTerminalSettings();

        byte[] szAmnt = Utils.hexString2Bytes(String.format("%012d", transactionSession.amount));
        byte[] szOtherAmnt = Utils.hexString2Bytes(String.format("%012d", transactionSession.otherAmount));

        int ret = PaypassApi.PayPass_PreProcess_Api(szAmnt, szOtherAmnt);
        Timber.i(TAG + "PayPass_PreProcess_Api ret:" + ret);

        ret = PaywaveApi.PayWave_PreProcess_Api(szAmnt, szOtherAmnt);
        Timber.i(TAG + "PayWave_PreProcess_Api ret:" + ret);

        int preProcessStatus = RupayApi.RUPAY_PreProcess_Api(szAmnt, szOtherAmnt);
        Timber.i(TAG + "RUPAY_PreProcess_Api ret:" + preProcessStatus);

        ret = CommonApi.Common_SetIcCardType_Api((byte) 0x03, (byte) 0x00);
        int cardNetworkType = findContactlessCardNetwork();
        if(cardNetworkType == 0){
            ret = processPayPass();
        } else if (cardNetworkType == 1){
            ret = processPayWave();
        } else if (cardNetworkType == 2){
            if (preProcessStatus != 0) {
                return preProcessStatus;
            }
            ret = processRupay(false);
        } else {
            PiccApi.PiccClose_Api();
            ret = cardNetworkType;
        }
        return ret;
    }

    /**
     * Runs the RuPay contactless flow through terminal action analysis. With isReSelect,
     * application selection is repeated without PPSE data. A -114 from that selection or from
     * InitApp starts another reselect through recursion.
     */
    public int processRupay(boolean isReSelect) {
        int ret;
        if (isReSelect) {
            ret = RupayApi.RUPAY_SelectApp_Api(getTransactionCount(), null);
            Timber.i(TAG + "reSelect RUPAY_SelectApp_Api ret:" + ret);
            if (ret == -114) {
                return processRupay(true);
            } else if (ret != 0) {
                return ret;
            }
        }

        ret = RupayApi.RUPAY_InitApp_Api();
        Timber.i(TAG + "RUPAY_InitApp_Api ret:" + ret);

        if (ret == 0) {
            ret = RupayApi.RUPAY_ReadAppData_Api();
            Timber.i(TAG + "RUPAY_ReadAppData_Api ret:" + ret);
        } else if (ret == -114) {
            return processRupay(true);
        }
        SystemApi.Beep_Api(0);
        if (ret == 0) {
            String cardNumber = getPICCPan();
            if (cardNumber != null) {
                transactionSession.cardNumber = cardNumber;
                mTransactionListener.onCardDetected(this.cardType, Utils.getNetworkType(OnlineTransactionData.getEmvTagValue(0x4f)),
                        cardNumber, getCardHolderName());
            } else {
                return -2;
            }
            if (transactionType == RaltevikPaymentConstants.VOID) {
                return 0;
            }
            // MONEY_ADD sets tag 0x9C to 0x28 and CASH_AT_POS sets it to 0x01; other types keep
            // the value from setTerminalSettings.
            byte[] posEntryMode = new byte[1];
            if(transactionType == RaltevikPaymentConstants.MONEY_ADD) {
                posEntryMode[0] = 0x28;
                CommonApi.Common_SetTLV_Api(0x9C, posEntryMode, 1);
            }else if(transactionType == RaltevikPaymentConstants.CASH_AT_POS){
                posEntryMode[0] = 0x01;
                CommonApi.Common_SetTLV_Api(0x9C, posEntryMode, 1);
            }


            ret = RupayApi.RUPAY_ProcRestrictions_Api();
            Timber.i(TAG + "RUPAY_ProcRestrictions_Api ret:" + ret);

            if (ret == 0) {
                ret = RupayApi.RUPAY_OfflineDataAuth_Api();
            }
            Timber.i(TAG + "RUPAY_OfflineDataAuth_Api ret:" + ret);

            int[] pCustOut = new int[1];
            int[] pTermActAnalyseCtrl = new int[1];
            int[] pCompleteCtrl = new int[1];
            if (ret == 0) {
                ret = RupayApi.RUPAY_VerifyCardholder_Api(pCustOut);
            }
            Timber.i(TAG + "RUPAY_VerifyCardholder_Api ret:" + ret);

            // A verification output of 2 prompts for a PIN even when earlier steps failed, and
            // GetPIN's result replaces ret.
            if (pCustOut[0] == 2) {
                ret = GetPIN();
            }

            if (ret == 0) {
                ret = RupayApi.RUPAY_RiskManagement_Api();
            }
            Timber.i(TAG + "RUPAY_RiskManagement_Api ret:" + ret);

            if (ret == 0) {
                ret = RupayApi.RUPAY_TermActAnalyse_Api(pTermActAnalyseCtrl, pCompleteCtrl);
            }

            // A complete-control value of 1 tells the user to remove the card.
            if(pCompleteCtrl[0] == 1) {
                SystemApi.Beep_Api(0);
                LcdApi.ScrCls_Api();
                LcdApi.ScrDisp_Api(1, 0, "Please remove your card", 8);
            }

            Timber.i(TAG + "RUPAY_TermActAnalyse_Api ret:" + ret);
            // A 0x9F27 value of 40 together with ret 0 marks offline approval; ReadCardThread
            // still calls processTransaction afterwards.
            String cryptogramResult = OnlineTransactionData.getEmvTagValue(0x9F27);
            if (!TextUtils.isEmpty(cryptogramResult)) {
                if (cryptogramResult.equals("40") && ret == 0) {
                    transactionSession.isOfflineApproved = true;
                }
            }
        }
        return ret;
    }

    /**
     * Adds PayPass AID data keyed by transaction type; types other than PURCHASE,
     * PURCHASE_WITH_CASHBACK and REFUND add none.
     */
    void setPaypassApp() {
        if (transactionType == RaltevikPaymentConstants.PURCHASE) {
            KeyManager.getInstance().addPaypassAidData("00");
        } else if (transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) {
            KeyManager.getInstance().addPaypassAidData("04");
        } else if (transactionType == RaltevikPaymentConstants.REFUND) {
            KeyManager.getInstance().addPaypassAidData("09");
        }
    }

    /**
     * BALANCE_UPDATE loads RuPay AID data with 29; every other type uses 00.
     */
    void setRupayApp(){
        if(transactionType == RaltevikPaymentConstants.BALANCE_UPDATE)
        {
            KeyManager.getInstance().addRupayAidData("29");
        }else{
            KeyManager.getInstance().addRupayAidData("00");
        }
    }

    /**
     * Runs the PayPass contactless flow. An InitApp status of 2 ends with -2 after the card has
     * been reported. A PIN is asked for only after completion succeeds and verification output was
     * 2. The field is closed on the normal exit but not on the early -2 or VOID returns.
     */
    public int processPayPass() {

        int[] pPayPassStatus = new int[2];
        int ret = PaypassApi.PayPass_InitApp_Api(pPayPassStatus);
        Timber.i(TAG + "PayPass_InitApp_Api ret:" + ret);

        if (ret == 0) {
            ret = PaypassApi.PayPass_ReadAppData_Api();
        }

        Timber.i(TAG + "PayPass_ReadAppData_Api ret:" + ret);
        SystemApi.Beep_Api(0);
        if (ret == 0) {

            String cardNumber = getPICCPan();
            if (cardNumber != null) {
                transactionSession.cardNumber = cardNumber;
                mTransactionListener.onCardDetected(this.cardType, Utils.getNetworkType(OnlineTransactionData.getEmvTagValue(0x4f)),
                        cardNumber, getCardHolderName());
            } else {
                return -2;
            }
            if (transactionType == RaltevikPaymentConstants.VOID) {
                return 0;
            }

            if (pPayPassStatus[0] == 2) {
                return -2;
            }

            ret = PaypassApi.PayPass_ProcRestrictions_Api();
            Timber.i(TAG + "PayPass_ProcRestrictions_Api ret:" + ret);

            int[] pCustOut = new int[1];
            int[] pCompleteCtrl = new int[1];
            int[] pTermActAnalyseCtrl = new int[1];

            if (ret == 0) {
                ret = PaypassApi.PayPass_VerifyCardholder_Api(pCustOut);
            }

            Timber.i(TAG + "PayPass_VerifyCardholder_Api ret:" + ret);

            if (ret == 0) {
                ret = PaypassApi.PayPass_TermActAnalyse_Api();
            }
            Timber.i(TAG + "PayPass_TermActAnalyse_Api ret:" + ret);

            if (ret == 0) {
                ret = PaypassApi.PayPass_CardActAnalyse_Api(pTermActAnalyseCtrl);
            }
            Timber.i(TAG + "PayPass_CardActAnalyse_Api ret:" + ret);

            // Analysis control 1 asks the user to remove the card before completion runs.
            if(pTermActAnalyseCtrl[0] == 1) {
                SystemApi.Beep_Api(0);
                LcdApi.ScrCls_Api();
                LcdApi.ScrDisp_Api(1, 0, "Please remove your card", 8);
            }

            if (ret == 0) {
                ret = PaypassApi.PayPass_CompleteTrans_Api(pCompleteCtrl);
            }

            Timber.i(TAG + "PayPass_CompleteTrans_Api ret:" + ret);

            if (ret == 0 && pCustOut[0] == 2) {
                ret = GetPIN();
            }
        }
        PiccApi.PiccClose_Api();
        return ret;
    }

    /**
     * Runs the PayWave contactless flow. After cardholder verification, if onlineProcessing is not
     * 1, the transaction is completed with zero arguments and the field is closed. If it is 1, a
     * verification output of 2 prompts for a PIN and the field stays open.
     */
    public int processPayWave() {
        int ret;
        int[] waveAppStatus = new int[2];
        int pCompleteCtrl[] = new int[1];
        ret = PaywaveApi.PayWave_InitApp_Api(waveAppStatus);
        Timber.i(TAG + "PayWave_InitApp_Api ret:" + ret);
        Timber.i(TAG + "PayWave PATH:" + waveAppStatus[0]);
        if (ret == 0) {
            ret = PaywaveApi.PayWave_ReadAppData_Api();
        }
        Timber.i(TAG + "PayWave_ReadAppData_Api ret:" + ret);
        SystemApi.Beep_Api(0);
        if (ret == 0) {
            String cardNumber = getPICCPan();
            if (cardNumber != null) {
                transactionSession.cardNumber = cardNumber;
                mTransactionListener.onCardDetected(this.cardType, Utils.getNetworkType(OnlineTransactionData.getEmvTagValue(0x4f)),
                        cardNumber, getCardHolderName());
            } else {
                return -2;
            }
            if (transactionType == RaltevikPaymentConstants.VOID) {
                return 0;
            }
            ret = PaywaveApi.PayWave_ProcRestrictions_Api();
            Timber.i(TAG + "PayWave_ProcRestrictions_Api ret:" + ret);
            if (ret == 0) {
                ret = PaywaveApi.PayWave_OfflineDataAuth_Api();
            }

            Timber.i(TAG + "PayWave_OfflineDataAuth_Api ret:" + ret);

            int pCustOut[] = new int[1];
            int onlineProcessing[] = new int[1];
            if (ret == 0) {
                ret = PaywaveApi.PayWave_VerifyCardholder_Api(pCustOut, onlineProcessing);
            }
            Timber.i(TAG + "PayWave_VerifyCardholder_Api ret:" + ret);

            if (ret == 0) {
                if (onlineProcessing[0] != 1) {
                    ret = PaywaveApi.PayWave_Completion_Api(0, 0, 0, pCompleteCtrl);
                    Timber.i(TAG + "PayWave_Completion_Api ret:" + ret);
                    PiccApi.PiccClose_Api();
                } else if (pCustOut[0] == 2) {
                    ret = GetPIN();
                }
            }

        }
        return ret;
    }

    /**
     * Same PAN lookup as ProcICCTrans, but only a trailing F is removed: 371449635398431F gives
     * 371449635398431. Returns null when neither tag is readable, which the contactless flows turn
     * into -2.
     */
    public String getPICCPan() {
        byte[] Track2 = new byte[256];
        String cardNumber = null;
        String data;
        int[] nTag5ALen = new int[2];
        /*Tag:0x5A PAN, falling back to Tag:0x57 Track2 Data*/
        if (CommonApi.Common_GetTLV_Api(0x5A, Track2, nTag5ALen) == 0) {
            cardNumber = Bcd2Asc(Track2, 0, nTag5ALen[0]);
            if (cardNumber.charAt(cardNumber.length() - 1) == 'F') {
                cardNumber = cardNumber.substring(0, cardNumber.length() - 1);
            }

        } else if (CommonApi.Common_GetTLV_Api(0x57, Track2, nTag5ALen) == 0) {
            data = Bcd2Asc(Track2, 0, nTag5ALen[0]);
            cardNumber = data.split("D")[0];
        }
        return cardNumber;
    }


    /**
     * Selects PPSE, then offers its data to PayPass, PayWave and RuPay in that order, returning 0,
     * 1 or 2 for the first that selects. If all three fail, RuPay's error code is returned. A
     * failed PPSE selection returns -4, which ReadCardThread reports as Switch to Contact
     * Interface.
     */
    public int findContactlessCardNetwork() {
        int result = 0;
        COMMON_PPSE_STATUS pPayPassData = new COMMON_PPSE_STATUS();
        int ret = CommonApi.Common_SelectPPSE_Api(pPayPassData);
        Timber.i(TAG + "Common_SelectPPSE_Api ret:" + ret);
        if (ret == 0) {
            ret = PaypassApi.PayPass_SelectApp_Api(pPayPassData);
            Timber.i(TAG + "PayPass_SelectApp_Api ret:" + ret);
            if (ret == 0) {
                result = 0;
            } else {
                ret = PaywaveApi.PayWave_SelectApp_Api(pPayPassData);
                Timber.i(TAG + "PayWave_SelectApp_Api ret:" + ret);
                if (ret == 0) {
                    result = 1;
                } else {
                    ret = RupayApi.RUPAY_SelectApp_Api(getTransactionCount(), pPayPassData);
                    Timber.i(TAG + "RUPAY_SelectApp_Api ret:" + ret);
                    if (ret == 0) {
                        result = 2;
                    } else {
                        result = ret;
                    }
                }
            }
        }else {
            result = -4;
        }
        return result;
    }

    /**
     * Hex-encodes nInLen bytes from nInPos in uppercase, two characters per byte: {0x12, 0x3F}
     * gives 123F. Reading BCD this way yields the digits directly, with pad nibbles showing as F.
     */
    public static String Bcd2Asc(byte[] pbInBuf, int nInPos, int nInLen) {
        String strBuf = "";

        int i;
        for (i = 0; i < nInLen; ++i) {
            strBuf = strBuf + String.format("%02X", new Object[]{Byte.valueOf(pbInBuf[i + nInPos])});
        }

        return strBuf;
    }

    /**
     * Reader thread started by startTransaction. It detects the card, runs the matching flow, goes
     * online through processTransaction and reports the result to mTransactionListener. Any
     * exception ends in a generic failure callback.
     */
    class ReadCardThread extends Thread {
        ReadCardThread() {
        }

        public void run() {
            try {

                MagCardApi.MagOpen_Api();

                PiccApi.PiccOpen_Api();
                byte Tag[] = new byte[128];
                // The first argument is 6 for fallback, MICROATM and BALANCE_ENQUIRY: the sum of
                // the swipe (2) and chip (4) results handled below. Otherwise it is 14, which adds
                // the contactless 8.
                int ret1 = CardApi.DetectCardEvent_Api((transactionSession.isFallback || transactionType == RaltevikPaymentConstants.MICROATM || transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) ? 6 : 14,
                        60000, Tag);

                if (ret1 == 2) {
                    PaymentManager.this.cardType = RaltevikPaymentConstants.CARD_TYPE_MAG;
                } else if (ret1 == 4) {
                    PaymentManager.this.cardType = RaltevikPaymentConstants.CARD_TYPE_IC;
                } else if (ret1 == 8) {
                    PaymentManager.this.cardType = RaltevikPaymentConstants.CARD_TYPE_PICC;
                } else {
                    PaymentManager.this.cardType = -1;
                }
                // The contactless field stays open only when a tap was detected, because
                // ProcPICCTrans keeps using it.
                if (PaymentManager.this.cardType != RaltevikPaymentConstants.CARD_TYPE_PICC) {
                    PiccApi.PiccClose_Api();
                }
                PaymentManager.this.transactionSession.cardType = PaymentManager.this.cardType;
                int ret = -1;
                // A swipe is never processed here: it becomes -111, which the error mapping turns
                // into Please insert chip card. A timeout or other detection result leaves ret at
                // -1, reported as Transaction Canceled!.
                if (PaymentManager.this.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                    // magnetic stripe is not processed; the card must be inserted
                    ret = -111;
                } else if (PaymentManager.this.cardType == RaltevikPaymentConstants.CARD_TYPE_IC) {
                    ret = PaymentManager.this.ProcICCTrans();
                } else if (PaymentManager.this.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
                    ret = PaymentManager.this.ProcPICCTrans();
                }

                Timber.i(TAG + "Card Detect ret:" + ret + " Card Type:" + PaymentManager.this.cardType);
                // VOID never goes online here. Once a card number was read, getTodayTransactions
                // takes over; without one, -1 means cancelled and anything else gives a generic
                // failure.
                if (transactionType == RaltevikPaymentConstants.VOID) {
                    if (!TextUtils.isEmpty(transactionSession.cardNumber))
                        getTodayTransactions();
                    else if (ret == -1) {
                        mTransactionListener.onTransactionFailure("Transaction Canceled!","");
                    } else {
                        mTransactionListener.onTransactionFailure("Something went wrong","");
                    }
                } else if (ret == 0) {

                    if(transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC){
                        String amountHex = OnlineTransactionData.getEmvTagValue(0x9F10);
                        transactionSession.accountBalance = 0;
                        transactionSession.isOfflineApproved = true;
                        // For NCMC balance enquiry the balance comes from the card: characters 22
                        // to 33 of the 0x9F10 hex text are parsed as decimal minor units, so
                        // 000000012345 gives 123.45.
                        if(!TextUtils.isEmpty(amountHex)){
                            String amount = amountHex.substring(22,34);
                            transactionSession.accountBalance = Integer.parseInt(amount) / 100d;
                        }
                    }
                    // Blocks until the online step finishes; the branches below read the host
                    // results it stored in transactionSession.
                    processTransaction();
                    // Approved chip transactions send the host data to the card, except balance
                    // enquiries. A completion of 0 stores the TSI, and the TC for cryptogram 40,
                    // before doComplete. A -9 reverses with E1 and any other failure with E2,
                    // never for balance enquiry types.
                    if (cardType == RaltevikPaymentConstants.CARD_TYPE_IC) {
                        if(transactionSession.isHostApproved) {
                            int res = 0;

                            if(transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC
                                    && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY) {
                                res = EMVICCOnlineTransComplete();
                            }

                            if (res == 0) {
                                transactionSession.tsi = OnlineTransactionData.getEmvTagValue(0x9B);
                                String cryptogramResult = OnlineTransactionData.getEmvTagValue(0x9F27);
                                if (!TextUtils.isEmpty(cryptogramResult)) {
                                    if (cryptogramResult.equals("40")) {
                                        transactionSession.tc = OnlineTransactionData.getEmvTagValue(0x9F26);
                                    }
                                }
                                doComplete(5,false);
                            } else if(res == -9 && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC){
                                transactionSession.reversalResponseCode = "E1";
                                doReversal();
                            } else if (transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
                                transactionSession.reversalResponseCode = "E2";
                                doReversal();
                            }
                        } else {
                            if(transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY || transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC)
                                EMVICCOnlineTransComplete();

                            // Declines report the host's responseDescription, with transactionId
                            // when present, or the default text.
                            if(transactionSession.responseDescription != null){
                                if (transactionSession.transactionId != null) {
                                    mTransactionListener.onTransactionFailure(transactionSession.responseDescription, transactionSession.transactionId);
                                } else {
                                    mTransactionListener.onTransactionFailure(transactionSession.responseDescription, "");
                                }
                            }else{
                                mTransactionListener.onTransactionFailure("Transaction Failed!", "");
                            }
                        }

                    } else if (cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
                        // NCMC balance enquiries skip the host result and show the balance read
                        // from the card.
                        if(transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
                            showAccountBalance();
                        }else if(transactionSession.isHostApproved) {
                            // Only RuPay goes back to the card after approval. Setting
                            // isRupayQsparcContactless makes EMVICCOnlineTransComplete use the
                            // RuPay second-tap completion; other networks complete straight away.
                            if(transactionSession.network.equals("rupay")) {
                                transactionSession.isRupayQsparcContactless = true;
                                int res = 0;

                                if(transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY
                                        || transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
                                    res = EMVICCOnlineTransComplete();
                                }

                                if (res == 0) {
                                    transactionSession.tsi = OnlineTransactionData.getEmvTagValue(0x9B);
                                    String cryptogramResult = OnlineTransactionData.getEmvTagValue(0x9F27);
                                    if (!TextUtils.isEmpty(cryptogramResult)) {
                                        if (cryptogramResult.equals("40")) {
                                            transactionSession.tc = OnlineTransactionData.getEmvTagValue(0x9F26);
                                        }
                                    }
                                    doComplete(5,false);
                                } else if (res == -9 && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
                                    transactionSession.reversalResponseCode = "E1";
                                    doReversal();
                                } else if (transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY && transactionType != RaltevikPaymentConstants.BALANCE_ENQUIRY_NCMC) {
                                    transactionSession.reversalResponseCode = "E2";
                                    doReversal();
                                }
                            }else{
                                doComplete(5,false);

                            }
                        }else {
                            // Response code 65 on a contactless decline asks for the contact
                            // interface; otherwise the host description, if any, replaces
                            // errorMsg.
                            if(transactionSession.responseCode != null && transactionSession.responseCode.equals("65")){
                                errorMsg = "Transaction failed, Switch to Contact Interface";
                            }else if(transactionSession.responseDescription != null){
                                errorMsg = transactionSession.responseDescription;
                            }
                            if (transactionSession.transactionId != null) {
                                mTransactionListener.onTransactionFailure(errorMsg, transactionSession.transactionId);
                            } else {
                                mTransactionListener.onTransactionFailure(errorMsg, "");
                            }

                        }
                    }
                } else {
                    // Maps flow and kernel codes to messages; codes not listed keep errorMsg as
                    // set earlier, by default Transaction Failed!.
                    if (ret == -1) {
                        errorMsg = "Transaction Canceled!";
                    } else if (ret == -112 || ret == -105) {
                        errorMsg = "Please refer to your mobile device.";
                    } else if (ret == -25 || ret == -113) {
                        errorMsg = "Switch to Contact Interface";
                    }else if (ret == -22) {
                        errorMsg = "Transaction is not allowed, Card is blocked";
                    }else if(ret == -3){
                        errorMsg = "APPLICATION BLOCKED";
                    }else if(ret == -26){
                            errorMsg = "APP EXPIRED";
                    }else if (ret == -4) {
                            errorMsg = "Switch to Contact Interface";
                    } else if(ret == -9 && cardType == RaltevikPaymentConstants.CARD_TYPE_IC) {
                        checkServiceNotAllowed();
                    } else if (ret == -114) {
                        // -114 triggers an extra PayPass selection with empty PPSE data only to
                        // choose the message: -7 from it means Switch to Contact Interface. Its
                        // result replaces ret only for the logs that follow.
                        COMMON_PPSE_STATUS pPayPassData=new COMMON_PPSE_STATUS();
                        ret=PaypassApi.PayPass_SelectApp_Api(pPayPassData);
                        if (ret == -7) {
                            errorMsg =  "Switch to Contact Interface";
                        }
                        Timber.i("%s return", ret);
                    } else if (ret == -5) {
                        errorMsg = "Transaction Failed!";
                    } else if (ret == -111) {
                        errorMsg = "Please insert chip card";
                    }
                    // A fallback session always reports Transaction Failed!, overriding any
                    // message chosen above.
                    if (transactionSession.isFallback) {
                        System.out.println("fallback restricted or failed");
                        errorMsg = "Transaction Failed!";

                    }
                    Timber.i("check_ret %s", ret + "");

                    mTransactionListener.onTransactionFailure(errorMsg,"");


                }

            } catch (Exception e) {
                e.printStackTrace();
                mTransactionListener.onTransactionFailure("Something went  wrong","");
            }


        }
    }

    /**
     * Reads the PIN pad serial, whose first two bytes hold its length as ASCII characters.
     * Non-alphanumeric characters are stripped before parsing, so length bytes '1' and '2' mean 12
     * characters read from offset 2. A failed read retries recursively while attempt is nonzero,
     * so 3 allows up to four reads. Returns "empty" when no read succeeds or the length text is
     * blank.
     */
    @Override
    public String getDeviceSerialNumber(int attempt) {
        String serialNumber = "empty";
        byte SN[] = new byte[20];
        byte SNLen[] = new byte[2];
        int ret = PedApi.PEDReadPinPadSn_Api(SN);
        if (ret == 0) {
            SNLen[0] = SN[0];
            SNLen[1] = SN[1];
            String inputValue = Utils.bytesToAscii(SNLen, 0, 2);
            if (inputValue != null) {
                String onlyDigits = inputValue.replaceAll("[^a-zA-Z0-9]", "");
                if(!TextUtils.isEmpty(onlyDigits)) {
                    serialNumber = Utils.bytesToAscii(SN, 2, Integer.parseInt(onlyDigits));
                }
            }
        } else if (attempt != 0) {
            attempt--;
            serialNumber = getDeviceSerialNumber(attempt);
        }
        return serialNumber;
    }


}
