/*
 * Loads keys and card parameters into a payment terminal through the device SDK's PIN-entry-device
 * and EMV kernel APIs, and uses a DUKPT key group to encrypt and decrypt hex data. Callers take
 * the single shared instance from getInstance and must call init with a Context before any method
 * that reads assets (AID.json, CAPK.json or CAPK_prod.json). Key loading writes to slot keyIndex,
 * and loadIpek then installs a DUKPT initial key into group groupIndex, which the encrypt, decrypt
 * and KSN methods all share. Card parameters come in as JSON arrays. loadAids and loadCapks clear
 * the kernels' lists and then rebuild them, while addPaypassAidData and addRupayAidData re-read
 * AID.json to add contactless entries for one transaction type.
 */
package in.raltevik.payment.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melmerio.vm20sdk.api.CommonApi;
import com.melmerio.vm20sdk.api.EmvApi;
import com.melmerio.vm20sdk.api.PaypassApi;
import com.melmerio.vm20sdk.api.PaywaveApi;
import com.melmerio.vm20sdk.api.PedApi;
import com.melmerio.vm20sdk.api.RupayApi;
import com.melmerio.vm20sdk.struct.EMV_APPLIST;
import com.melmerio.vm20sdk.struct.EMV_CAPK;
import com.melmerio.vm20sdk.struct.PAYPASS_APPLIST;
import com.melmerio.vm20sdk.struct.PAYWAVE_APPLIST;
import com.melmerio.vm20sdk.struct.RUPAY_APPLIST;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;

import timber.log.Timber;

public class KeyManager {


    /**
     * Set only by init; the asset-reading methods pass it to Utils.getAssetsJson.
     */
    Context mContext;
    String TAG = KeyManager.class.getSimpleName();

    /**
     * Key slot shared by loadTlk, loadTmk and loadIpek. loadIpek also uses it as the key that
     * processes the IPEK, so the key loaded by loadTmk must sit in this same slot.
     */
    private int keyIndex = 1;
    /**
     * Created lazily by getInstance and held for the life of the process.
     */
    private static KeyManager instance;
    // KeyManager Dukpt Index
    public int groupIndex = 1;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private KeyManager() {
    }

    public int getGroupIndex() {
        return groupIndex;
    }

    /**
     * Must run before loadAidsFromFile, loadCapksFromFile, addRupayAidData or addPaypassAidData,
     * since each of them reads assets through this context.
     */
    public void init(Context context) {
        mContext = context;

    }

    /**
     * Lazily creates the instance on first call and then returns that same object on every later
     * call.
     */
    public static KeyManager getInstance() {
        if (instance == null) {
            instance = new KeyManager();
        }
        return instance;
    }

    /**
     * Converts the hex string to bytes, pads it with Utils.padData and runs it through the DUKPT
     * TDES call for groupIndex. The output buffer is sized to the padded length, so the result can
     * be longer than the input bytes. The 10-byte KSN buffer receives the PED's KSN for this
     * operation but is discarded.
     */
    public byte[] getEncryptedData(String pinBlock) {
        byte[] indata = Utils.hexString2Bytes(pinBlock);
        byte[] paddedInData = Utils.padData(indata);
        byte[] ksn = new byte[10];

        byte[] outdata = new byte[paddedInData.length];
        // The only argument that differs from getDecryptedData is the one before outdata: 1 here,
        // 0 there. The data length passed is the padded length, not the raw length.
        PedApi.PedDukptTdes_Api(groupIndex, 2, 0, new byte[8], paddedInData, paddedInData.length, 1, outdata, ksn);
        return outdata;
    }

    /**
     * Uses the same DUKPT call and group as getEncryptedData, but without padding. The input
     * length decides the output length, so 16 hex characters give an 8-byte result. The KSN filled
     * in by the call is not returned.
     */
    public byte[] getDecryptedData(String inputData) {
        byte[] indata = Utils.hexString2Bytes(inputData);
        byte[] ksn = new byte[10];
        byte[] outdata = new byte[indata.length];
        PedApi.PedDukptTdes_Api(groupIndex, 2, 0, new byte[8], indata, indata.length, 0, outdata, ksn);
        return outdata;
    }

    /**
     * Writes the raw key bytes into slot keyIndex with PEDWriteMKey_Api. Returns true only when
     * the call returns 0.
     */
    public boolean loadTlk(byte[] keyByte, byte[] kcv) {
        boolean status = false;
        int ret = PedApi.PEDWriteMKey_Api(keyIndex, 3, keyByte);
        if (ret == 0) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Decodes the hex key and writes it with PEDWriteWKey_Api, using keyIndex as both of the first
     * two slot arguments. Returns true only for a return code of 0.
     */
    public boolean loadTmk(String keyHex, String kcvHex) {

        boolean status = false;
        int ret = PedApi.PEDWriteWKey_Api(keyIndex, keyIndex, 131, Utils.hexString2Bytes(keyHex));
        if (ret == 0) {
            status = true;
        } else {
            status = false;
        }
        return status;
    }

    /**
     * Passes the IPEK through PEDDes_Api with the key in keyIndex, then writes the 16-byte result
     * and the decoded KSN as the DUKPT initial key of groupIndex. The second step runs only if the
     * first returned 0, so the method is true only when both calls succeed.
     */
    public boolean loadIpek(String ipekHex, String kcvHex, String ksnHex) {

        boolean status = false;
        byte[] ipekTmp = Utils.hexString2Bytes(ipekHex);
        byte[] ksn = Utils.hexString2Bytes(ksnHex);
        // Fixed at 16 bytes to match the length given to PedDukptWriteTIK_Api.
        byte[] encipk = new byte[16];
        // decrypt the IPEK under the TMK before writing it as DUKPT initial key
        int ret = PedApi.PEDDes_Api(keyIndex, 131, 2, ipekTmp, ipekTmp.length, encipk);
        if (ret == 0) {
            ret = PedApi.PedDukptWriteTIK_Api(groupIndex, 0, 16, encipk, ksn, 0);
        }
        if (ret == 0) {
            status = true;
        } else {
            status = false;
        }
        return status;

    }

    /**
     * Reads the current 10-byte KSN of groupIndex from the PED. The buffer is returned as the call
     * leaves it.
     */
    public byte[] getKSN() {
        byte ksn[] = new byte[10];
        PedApi.PedGetDukptKSN_Api(groupIndex, ksn);
        return ksn;
    }

    /**
     * Asks the PED to advance the KSN of groupIndex. The result is only logged, and a non-zero
     * code is appended to the failure message.
     */
    public void increaseKSN() {
        Timber.i("KeyManager %s", "Increase KSN");
        int increseKSNStatus = PedApi.PedDukptIncreaseKsn_Api(groupIndex);
        if (increseKSNStatus == 0)
            Timber.i("KeyManager %s", "Increase KSN SUCCESS");
        else {
            Timber.i("KeyManager %s", "Increase KSN Fail" + increseKSNStatus);
        }
    }

    /******************************************* Card Parameters **************************************************/

    public int loadCardParametersFromFile() {
        // Loads AIDs before CAPKs from the bundled assets. It returns 0 in every case, because
        // neither loader reports a result.
        loadAidsFromFile();
        loadCapksFromFile();
        return 0;
    }

    /**
     * Same order as the file-based path, but it takes both JSON arrays as strings from the caller.
     */
    public void loadCardParametersOnline(String aidarray, String carray) {
        loadAids(aidarray);
        loadCapks(carray);
    }

    public void loadAidsFromFile() {
        loadAids(Utils.getAssetsJson("AID.json", mContext));
    }

    /**
     * RaltevikPaymentConstants.IS_PRODUCTION chooses between CAPK_prod.json and CAPK.json.
     */
    public void loadCapksFromFile() {
        if (RaltevikPaymentConstants.getInstance().IS_PRODUCTION) {
            loadCapks(Utils.getAssetsJson("CAPK_prod.json", mContext));
        } else
            loadCapks(Utils.getAssetsJson("CAPK.json", mContext));
    }

    /**
     * Clears the application lists of all four kernels first, so a call fully replaces earlier
     * AIDs; an empty array leaves every list empty. Each element is checked for MasterCard, Visa,
     * RuPay and OtherBrand in that order, and only the first key found is used. Every brand gets a
     * contact (EMV) entry from its "common" object. Visa additionally gets a payWave entry, and
     * RuPay a contactless entry with transaction type "00". MasterCard contactless entries are not
     * added here; they come from addPaypassAidData.
     */
    public void loadAids(String aidJsonArray) {

        EmvApi.EMV_ClearApp_Api();
        PaywaveApi.PayWave_ClearApp_Api();
        PaypassApi.PayPass_ClearApp_Api();
        RupayApi.RUPAY_ClearApp_Api();

        //Parsing
        JsonArray aidArray = new Gson().fromJson(aidJsonArray, JsonArray.class);
        if (aidArray.size() > 0) {
            for (int i = 0; i < aidArray.size(); i++) {
                JsonObject aidData = aidArray.get(i).getAsJsonObject();
                // for master card data for contact and master contactless
                if (aidData.has("MasterCard")) {
                    JsonObject masterCardData = aidData.get("MasterCard").getAsJsonObject();
                    if (masterCardData.has("common")) {
                        JsonObject commonAidJsonObject = masterCardData.get("common").getAsJsonObject();
                        addCommonAidData(commonAidJsonObject);
                    }
                }
                //for visa paywave
                else if (aidData.has("Visa")) {
                    JsonObject visaCardData = aidData.get("Visa").getAsJsonObject();
                    if (visaCardData.has("common")) {
                        JsonObject commonAidJsonObject = visaCardData.get("common").getAsJsonObject();
                        addCommonAidData(commonAidJsonObject);
                        if (visaCardData.has("paywave")) {
                            addPaywaveAidData(visaCardData.get("paywave").getAsJsonObject(), commonAidJsonObject);
                        }
                    }
                }
                else if (aidData.has("RuPay")) {
                    JsonObject rupayData = aidData.get("RuPay").getAsJsonObject();
                    if (rupayData.has("common")) {
                        JsonObject commonAidJsonObject = rupayData.get("common").getAsJsonObject();
                        addCommonAidData(commonAidJsonObject);
                        if (rupayData.has("contactLess")) {
                            // With type "00", addQsparcContactlessAidData takes the floor limit
                            // from CLFloorLimit rather than forcing it to 0.
                            addQsparcContactlessAidData(rupayData.get("contactLess").getAsJsonObject(), commonAidJsonObject, "00");
                        }
                    }
                }
                // for other brand data and generic aids
                else if (aidData.has("OtherBrand")) {
                    JsonObject otherBrandData = aidData.get("OtherBrand").getAsJsonObject();
                    if (otherBrandData.has("common")) {
                        JsonObject commonAidJsonObject = otherBrandData.get("common").getAsJsonObject();
                        addCommonAidData(commonAidJsonObject);
                    }
                }
            }
        }
    }

    /**
     * Builds one RuPay contactless application from the contactless object (limits and TACs) and
     * the common object (AID and version), then adds it to the RuPay kernel. If transType is "29",
     * the floor limit is forced to 0; for any other type it comes from CLFloorLimit. All three
     * limit checks are switched on.
     */
    public void addQsparcContactlessAidData(JsonObject contactLessAI, JsonObject commonAidJsonObject, String transType) {
        RUPAY_APPLIST AidData = new RUPAY_APPLIST();
        AidData.SelFlag = 0;
        AidData.ulCLCvmLimit = contactLessAI.get("CLCVMLimit").getAsInt();
        AidData.ulCLTransLimit = contactLessAI.get("CLTransLimit").getAsInt();
        if ("29".equals(transType)) {
            AidData.FloorLimit = 0L;
        } else {
            AidData.FloorLimit = contactLessAI.get("CLFloorLimit").getAsInt();
        }
        AidData.ucCLCvmlmtChk = 0x01;
        AidData.ucCLFllmtChk = 0x01;
        AidData.ucCLTlmtChk = 0x01;
        // for AID
        String AID_9F06 = commonAidJsonObject.get("AID_9F06").getAsString();
        // Two hex characters make one byte, so "A0000005241010" (14 characters) copies 7 bytes and
        // AidLen becomes 7.
        ByteUtils.memcpy(AidData.AID, CommonConvert.ascStringToBCD(AID_9F06), AID_9F06.length() / 2);
        AidData.AidLen = (byte) (AID_9F06.length() / 2);
        // for version
        String version_9F09 = commonAidJsonObject.get("version_9F09").getAsString();
        ByteUtils.memcpy(AidData.Version, CommonConvert.ascStringToBCD(version_9F09), version_9F09.length() / 2);
        // for denial
        String TACDenial = contactLessAI.get("TACDenial").getAsString();
        ByteUtils.memcpy(AidData.TACDenial, CommonConvert.ascStringToBCD(TACDenial));
        // for online
        String TACOnline = contactLessAI.get("TACOnline").getAsString();
        ByteUtils.memcpy(AidData.TACOnline, CommonConvert.ascStringToBCD(TACOnline));
        // TACDefault
        String TACDefault = contactLessAI.get("TACDefault").getAsString();
        ByteUtils.memcpy(AidData.TACDefault, CommonConvert.ascStringToBCD(TACDefault));
        int ret = RupayApi.RUPAY_AddApp_Api(AidData);
        Timber.i("RUPAY_AddApp_Api ret: " + ret);
    }

    /**
     * Re-reads AID.json and adds the RuPay contactless entry for the given transaction type.
     * Unlike loadAids, nothing is cleared first, and no contact entry is added.
     */
    public void addRupayAidData(String transType) {
        String aidJsonArrayString = Utils.getAssetsJson("AID.json", mContext);
        //Parsing

        JsonArray aidArray = new Gson().fromJson(aidJsonArrayString, JsonArray.class);
        if (aidArray.size() > 0) {
            for (int i = 0; i < aidArray.size(); i++) {
                JsonObject aidData = aidArray.get(i).getAsJsonObject();
                if (aidData.has("RuPay")) {
                    JsonObject rupayData = aidData.get("RuPay").getAsJsonObject();
                    if (rupayData.has("common")) {
                        JsonObject commonAidJsonObject = rupayData.get("common").getAsJsonObject();
                        if (rupayData.has("contactLess")) {
                            addQsparcContactlessAidData(rupayData.get("contactLess").getAsJsonObject(), commonAidJsonObject, transType);
                        }
                    }
                }
            }
        }

    }

    /**
     * Re-reads AID.json and, for each MasterCard element, adds a PayPass application for every
     * "paypass" entry whose transType equals the argument exactly. Several matching entries
     * produce several additions, and no list is cleared first. The "common" object is read before
     * the paypass check, so it is expected to be present for every MasterCard element.
     */
    public void addPaypassAidData(String transType) {
        String aidJsonArrayString = Utils.getAssetsJson("AID.json", mContext);

        JsonArray aidArray = new Gson().fromJson(aidJsonArrayString, JsonArray.class);
        if (aidArray.size() > 0) {

            for (int i = 0; i < aidArray.size(); i++) {

                JsonObject aidData = aidArray.get(i).getAsJsonObject();
                if (aidData.has("MasterCard")) {
                    JsonObject masterCardData = aidData.get("MasterCard").getAsJsonObject();
                    JsonObject commonAidJsonObject = masterCardData.get("common").getAsJsonObject();
                    if (masterCardData.has("paypass")) {
                        JsonArray paypassArray = masterCardData.getAsJsonArray("paypass");
                        for (int j = 0; j < paypassArray.size(); j++) {

                            JsonObject paypassData = paypassArray.get(j).getAsJsonObject();
                            if (paypassData.has("transType")) {
                                String tType = paypassData.get("transType").getAsString();
                                if (tType.equals(transType)) {
                                    PAYPASS_APPLIST passAppData = new PAYPASS_APPLIST();
                                    String aidData9f06 = commonAidJsonObject.get("AID_9F06").getAsString();
                                    ByteUtils.memcpy(passAppData.AID, CommonConvert.ascStringToBCD(aidData9f06), aidData9f06.length() / 2);
                                    passAppData.AidLen = (byte) (aidData9f06.length() / 2);

                                    String TACDenial = paypassData.get("CLTACDenial_DF8121").getAsString();
                                    ByteUtils.memcpy(passAppData.TACDenial, CommonConvert.ascStringToBCD(TACDenial));

                                    String TACOnline = paypassData.get("CLTACOnline_DF8122").getAsString();
                                    ByteUtils.memcpy(passAppData.TACOnline, CommonConvert.ascStringToBCD(TACOnline));

                                    String TACDefault = paypassData.get("ClTACDefault_DF8120").getAsString();
                                    ByteUtils.memcpy(passAppData.TACDefault, CommonConvert.ascStringToBCD(TACDefault));

                                    String KernelConfig = paypassData.get("kernelConfig_DF811B").getAsString();
                                    // Only the first byte of each decoded single-byte hex field is
                                    // kept, so "20" gives 0x20.
                                    passAppData.KernelConfig = Utils.hexString2Bytes(KernelConfig)[0];

                                    passAppData.CVMLimit = paypassData.get("CLCVMLimit").getAsInt();

                                    String CVMCapCvm = paypassData.get("cardDataInputCap_DF8117").getAsString();
                                    passAppData.CVMCapabilityCVM = Utils.hexString2Bytes(CVMCapCvm)[0];

                                    String CVMCapNoCvm = paypassData.get("chipCVMCapNoCVM_DF8119").getAsString();
                                    passAppData.CVMCapabilityNoCVM = Utils.hexString2Bytes(CVMCapNoCvm)[0];

                                    String RiskManData = commonAidJsonObject.get("riskManagementData_9F1D").getAsString();
                                    ByteUtils.memcpy(passAppData.RiskManData, CommonConvert.ascStringToBCD(RiskManData), RiskManData.length() / 2);


                                    passAppData.TransLimitODCVM = paypassData.get("CLTransLimitCDCVM_DF8125").getAsInt();
                                    passAppData.TransLimitNoODCVM = paypassData.get("CLTransLimitNoCDCVM_DF8124").getAsInt();
                                    passAppData.KernelID = 0x02;
                                    passAppData.FloorLimit = paypassData.get("CLFloorLimit").getAsInt();
                                    String version = commonAidJsonObject.get("version_9F09").getAsString();
                                    ByteUtils.memcpy(passAppData.Version, CommonConvert.ascStringToBCD(version), version.length() / 2);
                                    PaypassApi.PayPass_AddApp_Api(passAppData);

                                }
                            }
                        }


                    }
                }
            }

        }
    }

    /**
     * Builds one payWave application from the Visa "paywave" object and adds it to the payWave
     * kernel. Each enable flag is read as an int and narrowed to a byte, so only its low 8 bits
     * survive. The AID comes from the common object, with the same two-characters-per-byte rule as
     * the other builders.
     */
    public void addPaywaveAidData(JsonObject clData, JsonObject commonAidJsonObject) {
        PAYWAVE_APPLIST appData = new PAYWAVE_APPLIST();
        appData.SelFlag = 0;
        int status_check = clData.get("enableStatusCheck").getAsInt();
        appData.bStatusCheck = (byte) status_check;

        int zero_amt_check = clData.get("enableAmountZeroOption").getAsInt();
        appData.bZeroAmtCheck = (byte) zero_amt_check;

        int zero_amt_opt = clData.get("amountZeroOption").getAsInt();
        appData.ZeroAmtCheckOpt = (byte) zero_amt_opt;

        int paywaveTransLimitCheck = clData.get("enableTransLimit").getAsInt();
        appData.bTransLimitCheck = (byte) paywaveTransLimitCheck;

        int paywaveCVMLimitCheck = clData.get("enableCVMLimit").getAsInt();
        appData.bCVMLimitCheck = (byte) paywaveCVMLimitCheck;

        int paywaveFloorLimitCheck = clData.get("enableFloorLimit").getAsInt();
        appData.bFloorLimitCheck = (byte) paywaveFloorLimitCheck;

        // Fixed to 1 regardless of the JSON, so a floor limit is always marked as present.
        appData.bHasFloorLimit = 0x01;


        int paywaveTransLimit = clData.get("CLTransLimit").getAsInt();
        appData.TransLimit = paywaveTransLimit;

        int paywaveCVMLimit = clData.get("CLCVMLimit").getAsInt();
        appData.CVMLimit = paywaveCVMLimit;

        int paywaveFloorLimit = clData.get("CLFloorLimit").getAsInt();
        appData.FloorLimit = paywaveFloorLimit;
        // The same CLFloorLimit value fills both the application floor limit and the terminal
        // floor limit.
        appData.TermFloorLimit = paywaveFloorLimit;

        String paywaveAID = commonAidJsonObject.get("AID_9F06").getAsString();
        ByteUtils.memcpy(appData.AID, CommonConvert.ascStringToBCD(paywaveAID), paywaveAID.length() / 2);
        appData.AidLen = (byte) (paywaveAID.length() / 2);

        String paywaveTTQ = clData.get("TTQ_9F66").getAsString();
        ByteUtils.memcpy(appData.TTQ, CommonConvert.ascStringToBCD(paywaveTTQ), paywaveTTQ.length() / 2);

        PaywaveApi.PayWave_AddApp_Api(appData);
    }


    /**
     * Builds the contact EMV application entry that every brand in loadAids shares. It takes
     * version, AID and the three TACs from the common object. The TAC copies use the two-argument
     * memcpy, so ByteUtils decides how many bytes are copied.
     */
    public void addCommonAidData(JsonObject commonAidJsonObject) {
        // hex strings are converted to BCD and copied into the byte arrays
        EMV_APPLIST emvAid = new EMV_APPLIST();

        String emvkernalVersion = commonAidJsonObject.get("version_9F09").getAsString();
        ByteUtils.memcpy(emvAid.Version, CommonConvert.ascStringToBCD(emvkernalVersion), emvkernalVersion.length() / 2);

        String emvAIDData = commonAidJsonObject.get("AID_9F06").getAsString();
        ByteUtils.memcpy(emvAid.AID, CommonConvert.ascStringToBCD(emvAIDData), emvAIDData.length() / 2);
        emvAid.AidLen = (byte) (emvAIDData.length() / 2);
        String emvTACDenial = commonAidJsonObject.get("TACDenial").getAsString();
        ByteUtils.memcpy(emvAid.TACDenial, CommonConvert.ascStringToBCD(emvTACDenial));

        String emvTACOnline = commonAidJsonObject.get("TACOnline").getAsString();
        ByteUtils.memcpy(emvAid.TACOnline, CommonConvert.ascStringToBCD(emvTACOnline));

        String emvTACDefault = commonAidJsonObject.get("TACDefault").getAsString();
        ByteUtils.memcpy(emvAid.TACDefault, CommonConvert.ascStringToBCD(emvTACDefault));

        // The floor limit check is enabled with a limit of 0 no matter what the JSON holds.
        emvAid.FloorLimitCheck = 1;
        emvAid.FloorLimit = 0L;

        EmvApi.EMV_AddApp_Api(emvAid);

    }

    /**
     * Clears every CAPK and then adds one key per array element, so an empty array leaves no CAPKs
     * loaded. The single-byte fields keep the first decoded byte. The exponent and expiry date
     * always copy 3 bytes. The modulus length is half its hex length, so 496 hex characters give
     * 248, held in the signed byte as bit pattern 0xF8.
     */
    public void loadCapks(String array) {

        CommonApi.Common_ClearCapk_Api();
        //Parsing
        JsonArray capkArray = new Gson().fromJson(array, JsonArray.class);
        if (capkArray.size() > 0) {

            for (int i = 0; i < capkArray.size(); i++) {

                // Each element is re-read through a new Gson instance to obtain it as a
                // JsonObject.
                JsonObject capkJsonData = new Gson().fromJson(capkArray.get(i), JsonObject.class);
                EMV_CAPK capk = new EMV_CAPK();
                String RID = capkJsonData.get("RID").getAsString();
                ByteUtils.memcpy(capk.RID, CommonConvert.ascStringToBCD(RID), RID.length() / 2);
                String keyID = capkJsonData.get("publicKeyIndex").getAsString();
                capk.KeyID = Utils.hexString2Bytes(keyID)[0];

                String hashInd = capkJsonData.get("publicKeyHashAlgorithm").getAsString();
                capk.HashInd = Utils.hexString2Bytes(hashInd)[0];

                String arithInd = capkJsonData.get("PublicKeyAlgorithm").getAsString();
                capk.ArithInd = Utils.hexString2Bytes(arithInd)[0];

                String keyEXP = capkJsonData.get("publicKeyExponent").getAsString();
                ByteUtils.memcpy(capk.Exponent, CommonConvert.ascStringToBCD(keyEXP), 3);

                String keyEXPLen = capkJsonData.get("publicKeyExponentLength").getAsString();
                capk.ExponentLen = Utils.hexString2Bytes(keyEXPLen)[0];

                //convert these exp date /checksum into bcd format and then copy
                String expDate = capkJsonData.get("publicKeyExpiredDate").getAsString();
                ByteUtils.memcpy(capk.ExpDate, CommonConvert.ascStringToBCD(expDate), 3);

                String keyModel = capkJsonData.get("publicKeyModulus").getAsString();
                ByteUtils.memcpy(capk.Modul, CommonConvert.ascStringToBCD(keyModel), keyModel.length() / 2);
                capk.ModulLen = (byte) (keyModel.length() / 2);


                String checkValue = capkJsonData.get("checkValue").getAsString();
                ByteUtils.memcpy(capk.CheckSum, CommonConvert.ascStringToBCD(checkValue));

                CommonApi.Common_AddCapk_Api(capk);
            }

        }


    }

    public byte[] getKeyKcv(int index) {
        /* ToDo */
        return null;
    }

    public void removeKeys() {
        /* ToDo */
    }

    public String getKin() {
        return "E010123167C7AD2";
    }

    public boolean isTmkLoaded() {
        return false;
    }

    public boolean isIpekLoaded() {
        return false;
    }

    public boolean isKeyLoaded(int index){
        return false;
    }

    public boolean isMainKeyLoaded() {
        return false;
    }

}
