/*
 * Builds the card-related fields of an online transaction message from one shared
 * TransactionSession: masked and encrypted PAN and track data, amounts, expiry, sequence number,
 * POS entry mode, STAN and several fixed-layout additional-data strings. Most getters branch on
 * session.cardType. Magnetic-stripe values come from session fields, while chip and contactless
 * values come from EMV tags read through getTagValue. The network string from Utils, taken from
 * the PAN or the AID, together with transactionType, picks between getAdditionalDataMaster,
 * getAdditionalDataRupay and the mATM layout. Encryption goes through KeyManager and terminal
 * details through TerminalParameters. getEncryptedTrack2Data writes serviceCodeCondition back into
 * the session, so for MICROATM and BALANCE_ENQUIRY it must run before getServiceCodeCondition.
 */
package in.raltevik.payment.sdk;

import android.text.TextUtils;

public class CommonOnlineTransactionData {
    /**
     * Every instance getter reads this session, so it must be assigned before any of them is
     * called. A null session makes them throw NullPointerException.
     */
    TransactionSession mTransactionSession;
    /**
     * The pattern is anchored and uses *, so an empty string matches. Java's default \w covers
     * only ASCII letters, digits and underscore, so a word containing an accented letter such as é
     * fails.
     */
    public final static String IS_ENGLISH_REGEX = "^[ \\w \\d \\s \\. \\& \\+ \\- \\, \\! \\@ \\# \\$ \\% \\^ \\* \\( \\)" +
            " \\; \\\\ \\/ \\| \\< \\> \\\" \\' \\? \\= \\: \\[ \\] ]*$";


    public String getKSN(){
        return  mTransactionSession.ksn;

    }
    public String getMaskedPan() {
        return Utils.getMaskedPan(mTransactionSession.cardNumber);
    }

    public String getMaskedBin() {
        return Utils.getMaskedBinNumber(mTransactionSession.cardNumber);
    }


    /**
     * Returns false for null and true for an empty string.
     */
    public static boolean isEnglish(String data) {
        if(data == null){
            return false;
        }
        return data.matches(IS_ENGLISH_REGEX);
    }

    /**
     * Magnetic cards get an empty AID with no tag lookup. Chip and contactless cards try tag 4F
     * first and fall back to tag 9F06 when 4F comes back empty.
     */
    public String getAid() {
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) { //MAGNETIC
            return "";
        }
        String aid = getTagValue(0x4F); //4F
        if (aid.equalsIgnoreCase("") || aid == null)
            aid = getTagValue(0x9F06); //9F06

        return aid;
    }


    /**
     * The track is prefixed with its length as three zero-padded digits, so a 76-character track
     * becomes "076" followed by the track. That string goes through Utils.str2HexStr, then
     * KeyManager encryption, then back to a hex string. A null track1 on a magnetic card throws at
     * length().
     */
    public String getEncryptedTrack1Data() {
        String track1Data = "";

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
            track1Data = mTransactionSession.track1;

        } else {
            track1Data = getTagValue(0x9F1F); // 9F1F

        }
        String hexData = Utils.str2HexStr(String.format("%03d", track1Data.length()) + track1Data);

        return Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(hexData));

    }


    public String getEncryptedTrack2Data() {
        String track2Data = "";
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
            track2Data = mTransactionSession.track2;
        } else {
            track2Data = getTagValue(0x57); //57
        }
        // For mATM and balance enquiry this getter also stores the service code in the session as
        // a side effect.
        if (mTransactionSession.transactionType == RaltevikPaymentConstants.MICROATM || mTransactionSession.transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            // Both D and = are treated as the PAN separator, and characters 4 to 6 after it are
            // taken. Given "4111111111111111D25122011234", the part after the split is
            // "25122011234" and the result is "201". A track with no separator throws
            // ArrayIndexOutOfBoundsException.
            String serviceCode = track2Data.replace("D", "=").split("=")[1].substring(4, 7);
            mTransactionSession.serviceCodeCondition = serviceCode;
        }
        String hexData = Utils.str2HexStr(String.format("%03d", track2Data.length()) + track2Data);
        return Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(hexData));

    }

    /**
     * The fallback flag is checked first, so it overrides any card type. An unrecognised card type
     * yields "000".
     */
    public String getPosEntryMode() {
        if (mTransactionSession.isFallback)
            return "801";
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) //MAGNETIC
            return "901";
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC) //EMV INSERTED
            return "051";
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) //CONTACTLESS
            return "071";

        return "000";
    }

    /**
     * The inner if/else has no braces and binds to the magnetic check. So for a magnetic cashback
     * sale with amount 1500 and otherAmount 500 the result is "000000002000". Chip and contactless
     * cards ignore the session amounts and return tag 9F02.
     */
    public String getAmount() {
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) //MAGNETIC
            if (mTransactionSession.transactionType == RaltevikPaymentConstants.PURCHASE_WITH_CASHBACK) {
                return String.format("%012d", (mTransactionSession.amount + mTransactionSession.otherAmount));
            } else {
                return String.format("%012d", mTransactionSession.amount);
            }
        else
            return getTagValue(0x9F02);//9F02
    }

    /**
     * Chip and contactless cards take the first four characters of tag 5F24. When that tag is
     * empty they read the four characters right after the PAN and separator in tag 57; for a
     * 16-digit PAN that is substring(17, 21). With both tags empty the result is "0000".
     */
    public String getExpiryDate() {
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) //MAGNETIC
            return mTransactionSession.expiryDate;
        else {
            String expiryDate = getTagValue(0x5F24);//5F24
            if (expiryDate != null && !expiryDate.isEmpty()) {
                expiryDate = expiryDate.substring(0, 4);
            } else {
                String track2Data = getTagValue(0x57);//57
                if (!track2Data.isEmpty()) {
                    expiryDate = track2Data.substring(mTransactionSession.cardNumber.length() + 1, mTransactionSession.cardNumber.length() + 5);
                } else {
                    expiryDate = "0000";
                }
            }
            return expiryDate;
        }

    }

    /**
     * An empty value becomes "000".
     */
    public String getCardSequenceNumber() {
        String cardNumberSeq = "";
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) // MAGNETIC
            cardNumberSeq = mTransactionSession.cardSequenceNumber;
        else {
            cardNumberSeq = getTagValue(0x5F34);//5F34
        }
        if (TextUtils.isEmpty(cardNumberSeq)) {
            cardNumberSeq = "000";
        }
        // The value is parsed as hex, so "01" returns "01" unchanged while "00" or "000" returns
        // "000". A non-hex value throws NumberFormatException.
        if (Integer.parseInt(cardNumberSeq, 16) > 0)
            return cardNumberSeq;
        else
            return "000";
    }

    /**
     * For mATM and balance enquiry, chip cards return the session value written by
     * getEncryptedTrack2Data instead of tag 5F30. Other chip transactions fall back to "000" when
     * the tag is empty.
     */
    public String getServiceCodeCondition() {

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) // MAGNETIC
            return mTransactionSession.serviceCodeCondition;
        else {
            if (mTransactionSession.transactionType == RaltevikPaymentConstants.MICROATM || mTransactionSession.transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
                return  mTransactionSession.serviceCodeCondition;
            } else {
                String serviceCodeCondition = getTagValue(0x5F30);//5F30
                if (serviceCodeCondition == null || serviceCodeCondition.isEmpty()) {
                    serviceCodeCondition = "000";
                }

                return serviceCodeCondition;
            }
        }

    }

    public String getTerminalId() {
        return TerminalParameters.getInstance().getTid();
    }


    /**
     * The 12-digit field holds otherAmount, or amount when isNonBlankAmountField is true. An
     * 8-character prefix is added for the network strings compared below. Magnetic cards take the
     * network from the PAN and other cards from the AID, and any other network gets the bare 12
     * digits.
     */
    public String getOtherAmount(boolean isNonBlankAmountField) {
        String otherAmount = String.format("%012d", mTransactionSession.otherAmount);
        if (isNonBlankAmountField) {
            otherAmount = String.format("%012d", mTransactionSession.amount);
        }
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) { //MAGNETIC
            String  cardType = Utils.getNetworkTypeByCardNumber(mTransactionSession.cardNumber);
            if (cardType.equals("master"))
                return "0940356D" + otherAmount;
            else if (cardType.equals("rupay") || cardType.equals("diners")
                    || cardType.equals("upi") || cardType.equals("jcb"))
                return "9090356D" + otherAmount;
            else
                return otherAmount;
        } else {
            String cardType = Utils.getNetworkType(getAid());
            if (cardType.equals("master")) {
                return "0940356D" + otherAmount;
            } else if (cardType.equals("rupay") || cardType.equals("diners")
                    || cardType.equals("upi") || cardType.equals("jcb")) {
                return "9090356D" + otherAmount;
            } else {
                return otherAmount;
            }
        }
    }


    /**
     * Only converts the session's pinBlockData bytes to hex; no encryption happens in this method.
     */
    public String getEncryptedPinData() {
        return Utils.bytes2HexString(mTransactionSession.pinBlockData);

    }

    /**
     * Uses the same three-digit length prefix as the track getters, so a 16-digit PAN is encrypted
     * as "016" followed by the PAN.
     */
    public String getEncryptedPAN() {
        String pan = mTransactionSession.cardNumber;
        String hexData = Utils.str2HexStr(String.format("%03d", pan.length()) + pan);
        String encryptMsg = Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(hexData));
       return Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(hexData));
    }

    public String getStan() {
        String ksn = mTransactionSession.ksn;
        // The last six KSN characters are read as a hex counter and offset by 100004. A KSN ending
        // in "00000A" gives 10 + 100004 = "100014". A KSN shorter than six characters throws.
        int ksnCounter = Integer.parseInt(ksn.substring(ksn.length() - 6, ksn.length()), 16);
        return Integer.valueOf(ksnCounter + 100004).toString();
    }

    /**
     * mATM and balance enquiry always use the mATM layout whatever the card type. Otherwise the
     * "master" network gets getAdditionalDataMaster and every other network gets
     * getAdditionalDataRupay.
     */
    public String getAdditionalData() {
        String additionalData="";

        if (mTransactionSession.transactionType == RaltevikPaymentConstants.MICROATM || mTransactionSession.transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            return getAdditionalDataRupayForMatm();
        } else {
            if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                if((Utils.getNetworkTypeByCardNumber(mTransactionSession.cardNumber)).equals("master")) {
                    additionalData = getAdditionalDataMaster();
                } else {
                    additionalData = getAdditionalDataRupay();
                }
            } else {
                if(Utils.getNetworkType(getAid()).equals("master")) {
                    additionalData = getAdditionalDataMaster();
                } else {
                    additionalData = getAdditionalDataRupay();
                }
            }
        }
        return additionalData;
    }

    /**
     * The aid argument is ignored for magnetic cards, whose network comes from the session PAN.
     */
    public String getNetworkType(String aid) {
        String networkType = null;
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG)
            networkType = Utils.getNetworkTypeByCardNumber(mTransactionSession.cardNumber);
        else
            networkType = Utils.getNetworkType(aid);
        return networkType;
    }

    /**
     * "035" + 6 is string concatenation and gives "0356". With the mPOS flag set, the output
     * therefore starts with "0000000009300356" followed by the padded pincode.
     */
    public String getAdditionalDataMaster() {
        // Ten digits ending in the mPOS flag, then "300356" and the merchant pincode padded to ten digits

        String merchantPinCode = "035" + 6;
        String merchantPinCodeValue = Utils.padLeftZeros(TerminalParameters.getInstance().getMerchantPincode(), 10);

        String additionalPosData = "";
        if (mTransactionSession.mpos) {
            additionalPosData += "0000000009";
        } else {
            additionalPosData += "0000000000";
        }

        additionalPosData += "30";
        additionalPosData += merchantPinCode;
        additionalPosData += merchantPinCodeValue;

        return additionalPosData;
    }

    /**
     * The fields are concatenated in a fixed order. A chip card with online PIN gives the prefix
     * "421712321229": tcc 4, cvm 2, "1712", card type 3, condition 2, entry 1, capability 2, then
     * "29". The pincode padded to nine places and the address padded to twenty follow.
     */
    public String getAdditionalDataRupayForMatm() {

        String tcc, cvm, posConditionCode, cardEntryModeWithMPosIndicator, driverDetails;
        String cardType, driverInputCapability;
        String additionalPosData = "";

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC)
            tcc = "8";
        else
            tcc = "4";

        // Online PIN wins over card type. Chip or contactless without online PIN gives "1", and a
        // magnetic card without online PIN gives "0".
        if (mTransactionSession.isPinEntered && !mTransactionSession.isOfflinePin)
            cvm = "2";
        else if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC)
            cvm = "1";
        else
            cvm = "0";


        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
            cardType = "2";
        } else if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC) {
            cardType = "3";
        } else if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            cardType = "4";
        } else {
            cardType = "0";
        }

        // Offline PIN, signature or PIN bypass all give "3", and no verification at all gives "1".
        if (mTransactionSession.isPinEntered && !mTransactionSession.isOfflinePin) {
            posConditionCode = "2";
        } else if (mTransactionSession.isOfflinePin || mTransactionSession.isSignature || mTransactionSession.isPinBypass) {
            posConditionCode = "3";
        } else {
            posConditionCode = "1";
        }

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC)
            cardEntryModeWithMPosIndicator = "1";
        else
            cardEntryModeWithMPosIndicator = "0";

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC)
            driverInputCapability = "2";
        else
            driverInputCapability = "0";

        driverDetails = "29";

        additionalPosData = tcc + cvm + "1712" + cardType + posConditionCode + cardEntryModeWithMPosIndicator + driverInputCapability +
                driverDetails +
                Utils.padLeftZeros(TerminalParameters.getInstance().getMerchantPincode(), 9) +
                Utils.padRightSpaces(TerminalParameters.getInstance().getMerchantAddress(), 20);

        return additionalPosData;

    }

    /**
     * For a magnetic card with no PIN, signature or bypass, the prefix is "401112210039": tcc 4,
     * cvm 0, "1112", card type 2, condition 1, entry 0, capability 0, then "39".
     */
    public String getAdditionalDataRupay() {

        // Same layout as the mATM variant, with "1112" and "39" in place of "1712" and "29"

        String tcc, cvm, posConditionCode, cardEntryModeWithMPosIndicator, driverDetails;
        String cardType, driverInputCapability;
        String additionalPosData = "";

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC)
            tcc = "8";
        else
            tcc = "4";

        if (mTransactionSession.isPinEntered && !mTransactionSession.isOfflinePin)
            cvm = "2";
        else if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC)
            cvm = "1";
        else
            cvm = "0";


        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
            cardType = "2";
        } else if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC) {
            cardType = "3";
        } else if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            cardType = "4";
        } else {
            cardType = "0";
        }

        if (mTransactionSession.isPinEntered && !mTransactionSession.isOfflinePin) {
            posConditionCode = "2";
        } else if (mTransactionSession.isOfflinePin || mTransactionSession.isSignature || mTransactionSession.isPinBypass) {
            posConditionCode = "3";
        } else {
            posConditionCode = "1";
        }

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC)
            cardEntryModeWithMPosIndicator = "1";
        else
            cardEntryModeWithMPosIndicator = "0";

        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC)
            driverInputCapability = "2";
        else
            driverInputCapability = "0";

        driverDetails = "39";

        additionalPosData = tcc + cvm + "1112" + cardType + posConditionCode + cardEntryModeWithMPosIndicator + driverInputCapability +
                driverDetails +
                Utils.padLeftZeros(TerminalParameters.getInstance().getMerchantPincode(), 9) +
                Utils.padRightSpaces(TerminalParameters.getInstance().getMerchantAddress(), 20);

        return additionalPosData;
    }

    /**
     * Produces 14 characters. An mPOS, non-fallback chip card with online PIN gives
     * "95000010002000".
     */
    public String getAdditionalPosData() {
        String additionalPosData = "";
        String mPos;
        String mPosEntry;
        String fallbackIndicator;
        String pinCapability;

        if (mTransactionSession.mpos)
            mPos = "9";
        else
            mPos = "0";

        // Fallback sets "2" whatever the card type. Without fallback, magnetic gives "1" and chip
        // or contactless gives "0".
        if (mTransactionSession.isFallback) {
            mPosEntry = "2";

        } else {
            if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_MAG) {
                mPosEntry = "1";
            } else {
                mPosEntry = "0";
            }
        }

        if (mTransactionSession.isFallback)
            fallbackIndicator = "0";
        else
            fallbackIndicator = "1";

        if (!mTransactionSession.isPinEntered || mTransactionSession.isOfflinePin)
            pinCapability = "1";
        else
            pinCapability = "2";

        additionalPosData = mPos + "5" + mPosEntry + "000" + fallbackIndicator + "000" + pinCapability + "000";
        return additionalPosData;

    }

    /**
     * With online PIN and no 9F6E tag, the result is the merchant TCC followed by "2001P650212".
     * Without online PIN the fifth character is "S".
     */
    public String getTransactionCategoryCode() {
        String tcc = TerminalParameters.getInstance().getMerchantTcc();
        String ccField = "2001";
        String cvm = "S";
        if (mTransactionSession.isPinEntered && !mTransactionSession.isOfflinePin) {
            cvm = "P";
        }

        ccField = ccField + cvm;

        String dataList = getTagValue(0x9F6E); //9F6E
        // The "2302" block is added only when Utils.isBitSet(dataList, 3, 8) reports false.
        // Characters 8 to 11 of the tag are then converted to ASCII, so the tag must be at least
        // 12 characters long.
        if (dataList != null && !dataList.isEmpty() && !Utils.isBitSet(dataList, 3, 8)) {
            ccField += "2302" + Utils.hexToAscii(dataList.substring(8, 12));
        }

        ccField += "65";
        ccField += "02";
        ccField += "12";

        return tcc + ccField;
    }

    /**
     * Magnetic cards always return an empty string.
     */
    public String getCardHolderName() {
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            String cardHolderName = getTagValue(0x5F20); //5F20

            if (cardHolderName != null && !cardHolderName.isEmpty()) {
                String cardHolderNameFromEmv = Utils.hexToAscii(cardHolderName);
                // Strips a single trailing slash, so "ABC/" becomes "ABC". A name that becomes
                // empty after this falls through to the empty return.
                cardHolderNameFromEmv = cardHolderNameFromEmv.replaceAll("/$", "");

                if (!TextUtils.isEmpty(cardHolderNameFromEmv)) {
                    return cardHolderNameFromEmv;
                }
            }
        }

        return "";
    }

    /**
     * The hex tag 50 value is converted to ASCII with no trimming. Magnetic cards, or an empty
     * tag, give an empty string.
     */
    public String getCardApplicationName() {
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            String cardApplicationName = getTagValue(0x50); //50

            if (cardApplicationName != null && !cardApplicationName.isEmpty()) {

                return Utils.hexToAscii(cardApplicationName);

            }
        }

        return "";
    }

    /**
     * Every EMV tag read in this class goes through this method, and each caller applies its own
     * fallback when the result is empty.
     */
    public String getTagValue(int tag) {
            return "";

    }

}
