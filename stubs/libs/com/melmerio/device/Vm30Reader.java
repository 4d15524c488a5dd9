/*
 * Stand-in for the VM30 card reader, the Bluetooth (SPP) device that com.melmerio's library drives.
 * It answers the library's frames (STX, 2-byte length, 2-byte BCD command, parameters, LRC, ETX)
 * with frames computed from the commands: the terminal parameters and amounts it is given are
 * kept, the EMV kernel's steps run against its own test card (a Visa chip card, PIN 1234, that
 * the cardholder inserts when asked: insertCard), and card data and PIN blocks are sealed with Triple DES under its DUKPT key, whose key
 * serial number counts up. The key exchange's keys replace it: the transport key, the TMK sent under
 * it, the DUKPT initial key (decrypted under the TMK) and its KSN. The phone writes to fromPhone and
 * reads from toPhone: the host (the Bluetooth socket) hands these two streams to the library.
 */
package com.melmerio.device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Vm30Reader {
    /** The test card's tags (tag=value in hex). */
    private static final String[] CARD = {"4F=A0000000031010", "84=A0000000031010", "9F06=A0000000031010",
            "50=5649534120435245444954", "5A=4761739001010119", "57=4761739001010119D28122010000012345",
            "5F24=281231", "5F25=210101", "5F20=522F4B554D4152", "5F30=0201", "5F34=01", "82=1C00",
            "9F07=FF00", "9F09=008C", "9F10=06010A03A00000", "9F1A=0356", "5F2A=0356", "9F36=0001"};
    private static final String PIN = "1234";
    private static final byte[] KEY = hex("0123456789ABCDEFFEDCBA98765432100123456789ABCDEF");

    public final String serial = "VM30-0001";
    public final OutputStream fromPhone = new OutputStream() {
        @Override
        public void write(int b) {
            receive((byte) b);
        }
    };
    public final InputStream toPhone = new InputStream() {
        @Override
        public int available() {
            synchronized (Vm30Reader.this) {
                return replies.size();
            }
        }

        @Override
        public int read() {
            synchronized (Vm30Reader.this) {
                return replies.isEmpty() ? -1 : replies.poll() & 0xFF;
            }
        }
    };

    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    private final ArrayDeque<Byte> replies = new ArrayDeque<>();
    private final Map<Integer, byte[]> params = new HashMap<>();
    private final Map<Integer, byte[]> tags = new HashMap<>();
    private final byte[] ksn = hex("FFFF9876543210E00000");
    /** The PED's key slots, and the DUKPT key (Triple DES keys, 24 bytes). */
    private final Map<Integer, byte[]> keys = new HashMap<>();
    /**
     * This one key seals every transaction; DUKPT proper derives a fresh key from the KSN counter
     * each time.
     */
    private byte[] dukpt = KEY;
    /** The card detection waiting for a card (its command bytes), and whether a card is in the slot. */
    private byte[] detecting;
    private boolean inserted;

    /** The cardholder inserts the card; a waiting detection answers chip (4) and takes it. */
    public synchronized void insertCard() {
        inserted = true;
        if (detecting != null) {
            ByteBuffer out = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(4);
            inserted = false;
            send(detecting, out);
            detecting = null;
        }
    }

    private synchronized void receive(byte b) {
        frame.write(b);
        byte[] f = frame.toByteArray();
        int len = f.length < 3 ? -1 : ((f[1] & 0xFF) << 8 | (f[2] & 0xFF));
        if (f.length != len + 4) {
            return;
        }
        frame.reset();
        if (f[0] != 2 || f[len + 3] != 3 || lrc(f, len + 1) != f[len + 2]) {
            return;
        }
        int cmd = (f[3] >> 4 & 0xF) * 1000 + (f[3] & 0xF) * 100 + (f[4] >> 4 & 0xF) * 10 + (f[4] & 0xF);
        ByteBuffer in = ByteBuffer.wrap(f, 5, len - 3).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer out = ByteBuffer.allocate(2048).order(ByteOrder.LITTLE_ENDIAN);
        try {
            if (!answer(cmd, in, out)) {
                detecting = new byte[]{f[3], f[4]};
                return;
            }
        } catch (Exception e) {
            out.clear();
            out.putInt(-1);
        }
        send(new byte[]{f[3], f[4]}, out);
    }

    private void send(byte[] cmd, ByteBuffer out) {
        byte[] reply = new byte[out.position() + 7];
        reply[0] = 2;
        reply[1] = (byte) ((out.position() + 3) >> 8);
        reply[2] = (byte) (out.position() + 3);
        reply[3] = cmd[0];
        reply[4] = cmd[1];
        System.arraycopy(out.array(), 0, reply, 5, out.position());
        reply[reply.length - 2] = lrc(reply, reply.length - 3);
        reply[reply.length - 1] = 3;
        for (byte r : reply) {
            replies.add(r);
        }
    }

    /** Computes the reply parameters of one command (codes as the library sends them); false: later. */
    private boolean answer(int cmd, ByteBuffer in, ByteBuffer out) throws Exception {
        switch (cmd) {
            case 113: case 244: case 288: // EMV, common, PayPass parameters as last set
                out.put(params.getOrDefault(cmd, new byte[512]));
                return true;
            case 114: case 245: case 289:
                params.put(cmd - 1, rest(in));
                break;
            case 192: // firmware version
                out.put((byte) 0).put(new byte[]{0, 12}).put("MIS-VM30 1.0".getBytes());
                return true;
            case 23: // PIN pad serial: two ASCII length digits, then the serial
                out.put((byte) 0).put(String.format("%02d%s", serial.length(), serial).getBytes());
                return true;
            case 160: // card detection (chip allowed): the card in the slot, else the next one inserted
                if ((in.getInt() & 4) == 0 || !inserted) {
                    return false;
                }
                inserted = false;
                out.putInt(4);
                return true;
            case 6: // chip power-on: ATR, and a fresh transaction on the card
                tags.clear();
                for (String t : CARD) {
                    tags.put(Integer.parseInt(t.substring(0, t.indexOf('=')), 16), hex(t.substring(t.indexOf('=') + 1)));
                }
                byte[] atr = hex("3B6800000073C84013009000");
                out.put((byte) 0).put((byte) 0).put((byte) atr.length).put(atr);
                return true;
            case 152: // amount, other amount
                tags.put(0x9F02, fixed(in, 6));
                tags.put(0x9F03, fixed(in, 6));
                break;
            case 117: { // set a tag
                int tag = in.getInt();
                tags.put(tag, fixed(in, in.getInt()));
                break;
            }
            case 116: { // read a tag
                byte[] value = tags.get(in.getInt());
                if (value == null) {
                    out.putInt(-1);
                    return true;
                }
                out.putInt(0).putInt(value.length).put(value);
                return true;
            }
            case 253: { // read tags: 2-byte tag, 2-byte little-endian length, value each
                ByteBuffer list = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
                for (int n = in.getInt(); n > 0; n--) {
                    int tag = (in.get() & 0xFF) << 8 | (in.get() & 0xFF);
                    byte[] value = tags.getOrDefault(tag, new byte[0]);
                    list.put((byte) (tag >> 8)).put((byte) tag).putShort((short) value.length).put(value);
                }
                out.putInt(0).putInt(list.position()).put(list.array(), 0, list.position());
                return true;
            }
            case 17: // master key (the transport key): slot, type (3: 16 bytes), key
                keys.put((int) in.get(), triple(fixed(in, in.get() == 3 ? 16 : 8)));
                break;
            case 18: { // work key sent under a master key: master slot, slot, length (0x83: 16 bytes), key
                byte[] master = keys.get((int) in.get());
                keys.put((int) in.get(), triple(des(Cipher.DECRYPT_MODE, "ECB", master, fixed(in, (in.get() & 3) == 3 ? 16 : 8))));
                break;
            }
            case 21: { // DES under a slot's key: slot, mode, type (2: decrypt), 2-byte length, data
                byte[] key = keys.get((int) in.get());
                in.get();
                int mode = in.get() == 2 ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE;
                out.put((byte) 0).put(des(mode, "ECB", key, fixed(in, (in.get() & 0xFF) << 8 | (in.get() & 0xFF))));
                return true;
            }
            case 62: // DUKPT initial key: group, mode, length, key, KSN, flag
                in.position(in.position() + 2);
                dukpt = triple(fixed(in, in.get()));
                in.get(ksn);
                break;
            case 66: // next key serial number
                // This counts up by one; DUKPT proper skips counter values with more than ten one
                // bits.
                int counter = ((ksn[7] & 0x1F) << 16 | (ksn[8] & 0xFF) << 8 | (ksn[9] & 0xFF)) + 1;
                ksn[7] = (byte) (ksn[7] & 0xE0 | counter >> 16);
                ksn[8] = (byte) (counter >> 8);
                ksn[9] = (byte) counter;
                break;
            case 70:
                out.putInt(0).put(ksn);
                return true;
            case 65: { // Triple DES under the DUKPT key: id, mode, flag, KSN, data, direction
                in.position(in.position() + 11);
                byte[] data = fixed(in, in.getInt());
                out.putInt(0).put(ksn).put(des(in.get() == 1 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, "CBC", dukpt, data));
                return true;
            }
            case 165: { // cardholder verification: the cardholder keys the PIN (online PIN)
                in.position(in.position() + 4);
                String pan = new String(fixed(in, (in.get() & 0xFF) << 8 | (in.get() & 0xFF)));
                byte[] block = hex(String.format("%02d%s", PIN.length(), PIN) + "FFFFFFFFFFFFFFFF".substring(PIN.length() + 2));
                byte[] panBlock = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
                for (int i = 0; i < 8; i++) {
                    block[i] ^= panBlock[i];
                }
                tags.put(0x9F34, hex("420300"));
                tsi(0x40);
                out.putInt(0).putInt(0).put(des(Cipher.ENCRYPT_MODE, "ECB", dukpt, block)).put(ksn);
                return true;
            }
            case 128: // offline data authentication
                tsi(0x80);
                break;
            case 135: // terminal risk management: the floor limit is 0, so it goes online
                tags.put(0x95, hex("0000008000"));
                tsi(0x08);
                break;
            case 136: // terminal action analysis: the card asks to go online (ARQC)
                cryptogram(0x80);
                tsi(0x20);
                out.putInt(0).putInt(1);
                return true;
            case 129: { // host answer: online result, response code
                boolean approved = in.get() == 0 && "00".equals(new String(fixed(in, 2)));
                cryptogram(approved ? 0x40 : 0x00);
                out.putInt(approved ? 0 : -9);
                return true;
            }
            default:
                break;
        }
        out.putInt(0);
        return true;
    }

    /** The card's application cryptogram of the given type, over the amount and its counter. */
    private void cryptogram(int type) throws Exception {
        // The counter goes up on each cryptogram, so twice per transaction; an EMV card's counter
        // moves once per transaction.
        int atc = ((tags.get(0x9F36)[0] & 0xFF) << 8 | (tags.get(0x9F36)[1] & 0xFF)) + 1;
        tags.put(0x9F36, new byte[]{(byte) (atc >> 8), (byte) atc});
        tags.put(0x9F27, new byte[]{(byte) type});
        // A SHA-256 digest is used here; EMV cards compute the cryptogram as a MAC under a key
        // derived from the issuer's.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(tags.get(0x9F02));
        digest.update(tags.get(0x9F36));
        digest.update(tags.get(0x9F27));
        tags.put(0x9F26, Arrays.copyOf(digest.digest(KEY), 8));
    }

    private void tsi(int bit) {
        byte[] tsi = tags.getOrDefault(0x9B, new byte[2]);
        tsi[0] |= bit;
        tags.put(0x9B, tsi);
    }

    private static byte[] des(int mode, String chaining, byte[] tripleKey, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/" + chaining + "/NoPadding");
        SecretKeySpec key = new SecretKeySpec(tripleKey, "DESede");
        if ("CBC".equals(chaining)) {
            cipher.init(mode, key, new IvParameterSpec(new byte[8]));
        } else {
            cipher.init(mode, key);
        }
        return cipher.doFinal(data);
    }

    /** A single or double length key as Triple DES takes it (K1 K2 K1). */
    private static byte[] triple(byte[] key) {
        byte[] k = new byte[24];
        for (int i = 0; i < k.length; i++) {
            k[i] = key[i % key.length];
        }
        return k;
    }

    private static byte[] fixed(ByteBuffer in, int n) {
        byte[] b = new byte[n];
        in.get(b);
        return b;
    }

    private static byte[] rest(ByteBuffer in) {
        return fixed(in, in.remaining());
    }

    private static byte lrc(byte[] f, int n) {
        byte x = 0;
        for (int i = 1; i <= n; i++) {
            x ^= f[i];
        }
        return x;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
