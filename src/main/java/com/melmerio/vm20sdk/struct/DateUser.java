package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * Reader date for SystemApi.SetTime_Api.
 */
public class DateUser {
    public short Year;
    public byte Mon;  // 1 to 12
    public byte Day;
    public byte Dow;  // Calendar.DAY_OF_WEEK

    public void setYear(short year) {
        this.Year = year;
    }

    public void setMon(byte mon) {
        this.Mon = mon;
    }

    public void setDay(byte day) {
        this.Day = day;
    }

    public void setDow(byte dow) {
        this.Dow = dow;
    }

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        // Year takes 2 bytes in the order CommonConvert.shortToBytes uses; toBean reads them back
        // with bytesToShort to match.
        System.arraycopy(CommonConvert.shortToBytes(Year), 0, b, i, 2);
        i = i + 2;
        b[i] = Mon;
        i = i + 1;
        b[i] = Day;
        i = i + 1;
        b[i] = Dow;
        i = i + 1;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // 2 + 1 + 1 + 1 = 5 bytes, padded to 8, so bytes 5 to 7 are zero.
        int i = 0;
        i = i + 2;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        if (i % 4 != 0) {
            i = i + (4 - i % 4);
        }
        return i;
    }

    /**
     * Reads the fields back in the order toBytes writes them; the current array lengths decide
     * how many bytes each array takes.
     */
    public void toBean(byte[] date) {
        int i = 0;
        // date needs at least 5 bytes; the padding is not read.
        byte[] tmp_Year = new byte[2];
        System.arraycopy(date, i, tmp_Year, 0, 2);
        Year = CommonConvert.bytesToShort(tmp_Year);
        i = i + 2;
        Mon = date[i];
        i = i + 1;
        Day = date[i];
        i = i + 1;
        Dow = date[i];
        i = i + 1;
    }
}
