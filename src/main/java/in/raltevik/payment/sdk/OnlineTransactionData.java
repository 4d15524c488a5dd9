/*
 * Reads EMV tag data for the current card through CommonApi and builds encrypted IC data strings
 * from it. getEncryptedICData picks a tag list by card network and transaction type, rewrites the
 * returned records as hex tag, one-byte length and value, and saves that plain string in the
 * session. getEncryptedReversalICData reuses that string, so it must run after getEncryptedICData.
 * Each builder prefixes a three-digit decimal count of hex characters, then passes the result
 * through Utils.str2HexStr and KeyManager encryption.
 */
package in.raltevik.payment.sdk;

import android.text.TextUtils;

import com.melmerio.vm20sdk.api.CommonApi;

import timber.log.Timber;

public class OnlineTransactionData extends CommonOnlineTransactionData {

    OnlineTransactionData(TransactionSession session) {
        mTransactionSession = session;
    }

    public String getEncryptedVoidICData(String field55) {
        // The length byte counts bytes, which is half the hex characters. A 40-character field55
        // gives 9F5B14, then DF1B64 and 200 zero characters follow, 252 characters in all, so the
        // prefix is "252".
        String icData = "9F5B" + String.format("%02X", field55.length() / 2);
        icData += field55;
        icData += "DF1B" + String.format("%02X", 100);
        icData += Utils.bytes2HexString(new byte[100]);

        String _icData = String.format("%03d", icData.length()) + icData;
        _icData = Utils.str2HexStr(_icData);
        return Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(_icData));
    }

    @Override
    public String getCardHolderName() {
        String cardName;
        // Only chip and contactless cards are read. Tag 5F20 is decoded from hex to text and one
        // trailing slash is stripped, so ABC/ becomes ABC; a result that is empty or fails
        // isEnglish yields an empty string.
        if (mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_IC || mTransactionSession.cardType == RaltevikPaymentConstants.CARD_TYPE_PICC) {
            cardName = getTagValue(0x5F20);
            if (cardName != null && !cardName.isEmpty()) {
                cardName = Utils.hexToAscii(cardName);
                cardName = cardName.replaceAll("/$", "");
                if (!TextUtils.isEmpty(cardName) && isEnglish(cardName))
                    return cardName;
            }
        }
        return "";
    }

    public static String getEmvTagValue(int tag) {
        // Common_GetTLV_Api fills up to 1024 bytes and reports the length through a one-element
        // array. A return of zero means the tag was found, and then only that many bytes are
        // returned as hex; otherwise the result is null.
        byte[] tlv = new byte[1024];
        int[] tlv_len = new int[1];

        int ret = CommonApi.Common_GetTLV_Api(tag, tlv, tlv_len);
        if (ret == 0) {
            byte[] newTLV = new byte[tlv_len[0]];
            System.arraycopy(tlv, 0, newTLV, 0, tlv_len[0]);
            return Utils.bytes2HexString(newTLV);
        }
        return null;
    }

    @Override
    public String getTagValue(int tag) {
        return getEmvTagValue(tag);
    }

    public String getEncryptedICData() {
        String icData = "";
        String defaultTagList = "9F06 5F2A 9F09 0084 009B 5F25 0057 9F36 9F03 9F07 009C 5F34 5F24 0081 9F33 9F10 005A 5F20 009A 9F26 9F35 9F27 9F02 0082 9F34 9F1A 9F37 9F1E 9F21 0095 008A 9F6E";
        defaultTagList = defaultTagList.replace(" ", "");
        String masterTagList = "5F2A 0084 9F36 9F03 009C 5F34 9F33 9F10 009A 9F26 9F35 9F27 9F02 0082 9F34 9F1A 9F37 9F1E 0095";
        masterTagList = masterTagList.replace(" ", "");

        String cashbackTagList = "9F06 5F2A 9F09 0084 004F 9F36 9F03 9F07 009C 9F33 9F10 009A 9F26 9F35 9F27 9F02 0082 9F34 9F1A 9F37 9F1E 0095 9F41 5F34";
        cashbackTagList = cashbackTagList.replace(" ", "");

        String rupayTagList = "9F06 5F2A 9F09 0084 004F 9F36 9F03 9F07 009C 9F33 9F10 009A 9F26 9F35 9F27 9F02 0082 9F34 9F1A 9F37 9F1E 0095 9F41 9F24 DF7C 5F34";
        rupayTagList = rupayTagList.replace(" ", "");

        String aid=getAid();
        String s = Utils.getNetworkType(aid);

        // The values under tags 95 and 9B are stored in the session's tvr and tsi fields only when
        // present.
        String tagValue = getTagValue(0x95);
        String tagValue1 = getTagValue(0x9B);
        if (tagValue != null)
            mTransactionSession.tvr = tagValue;
        if (tagValue1 != null)
            mTransactionSession.tsi = tagValue1;
        // visa keeps the default tag list
        if (s.equals("master")) {
            defaultTagList = masterTagList;
        } else if (s.equals("rupay") || s.equals("diners") || s.equals("upi") || s.equals("jcb")) {
            defaultTagList = rupayTagList;
        }

        String tagList = defaultTagList;

        // These transaction types take the cashback list whatever the network.
        if (mTransactionSession.transactionType == RaltevikPaymentConstants.MICROATM || mTransactionSession.transactionType == RaltevikPaymentConstants.BALANCE_ENQUIRY) {
            tagList = cashbackTagList;
        }


        byte[] tagListBinary = Utils.hexString2Bytes(tagList);
        byte[] tagValues = new byte[1024];
        int[] tagValuesLen = new int[1];
        // Every list entry is two bytes, so the tag count is half the byte length; for example,
        // the 32-tag default list is 64 bytes.
        CommonApi.Common_GetMulTLV_Api(tagListBinary, tagListBinary.length / 2, tagValues, tagValuesLen);
        int offset = 0;
        byte[] newTLV = new byte[tagValuesLen[0]];
        System.arraycopy(tagValues, 0, newTLV, 0, tagValuesLen[0]);
        // each entry: 2-byte big-endian tag, 2-byte little-endian length, then the value
        while (offset != tagValuesLen[0]) {
            byte[] tempTag = new byte[2];
            byte[] maxLength = new byte[2];
            System.arraycopy(newTLV, offset, tempTag, 0, 2);
            offset += 2;
            int realTag = (tempTag[0] & 0xFF) << 8;
            realTag |= (tempTag[1] & 0xFF);
            System.arraycopy(newTLV, offset, maxLength, 0, 2);
            offset += 2;
            int realLength = (maxLength[1] & 0xFF) << 8;
            realLength |= (maxLength[0] & 0xFF);
            if (realLength > 0) {
                // %X drops leading zeros, so list entry 0084 comes out as 84 while 9F26 stays
                // 9F26. For example, a record starting with bytes 9F 26 08 00 yields 9F2608
                // followed by eight value bytes. Zero-length records are left out.
                icData += String.format("%X", realTag);
                icData += String.format("%02X", realLength);
                byte[] subTLV = new byte[realLength];
                System.arraycopy(newTLV, offset, subTLV, 0, realLength);
                offset += realLength;
                icData += Utils.bytes2HexString(subTLV);
            }
        }

        // Saved before the prefix and encryption, so the reversal builder can append to it.
        mTransactionSession.icDataStr = icData;
        icData = String.format("%03d", icData.length()) + icData;
        icData = Utils.str2HexStr(icData);
        Timber.i("ICDATASTR-FINAL length %d", icData.length());
        return Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(icData));
    }

    public String getEncryptedReversalICData() {
        String icData = mTransactionSession.icDataStr;
        if (mTransactionSession.scriptResults != null) {
            // Script results, when present, are appended as tag 9F5B with a one-byte length,
            // before the same prefix and encryption steps.
            icData += "9F5B" + String.format("%02X", mTransactionSession.scriptResults.length) + Utils.bytes2HexString(mTransactionSession.scriptResults);
        }
        icData = String.format("%03d", icData.length()) + icData;
        icData = Utils.str2HexStr(icData);
        return Utils.bytes2HexString(KeyManager.getInstance().getEncryptedData(icData));
    }
}
