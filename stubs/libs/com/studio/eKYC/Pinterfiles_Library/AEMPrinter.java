// Stand-in for the AEM Scrybe Bluetooth printer SDK (AEMPrinter): a device that keeps what it prints.
package com.studio.eKYC.Pinterfiles_Library;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Stand-in for an AEM Scrybe printer connection (a device): every line, feed and image it is
 * asked to print is appended to the printer's roll, {@link #printed}, and logged.
 */
public class AEMPrinter {
    /**
     * What the stand-in printers have printed, oldest first: text as given, "\n" for a carriage
     * return, "[image WxH]" for an image.
     */
    public static final ArrayList<String> printed = new ArrayList<>();

    private final String name;
    private final String address;

    public AEMPrinter(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public void print(String text) throws IOException {
        roll(text);
    }

    public void setCarriageReturn() throws IOException {
        roll("\n");
    }

    /**
     * mode is the SDK's image mode byte ('c' = 99 centres the image).
     */
    public void printImage(Bitmap bitmap, Context context, byte mode) throws IOException {
        if (bitmap == null) {
            throw new IOException("No image to print");
        }
        roll("[image " + bitmap.getWidth() + "x" + bitmap.getHeight() + "]");
    }

    private void roll(String what) {
        synchronized (printed) {
            printed.add(what);
        }
        Log.d("AEMPrinter", name + " " + address + ": " + what);
    }
}
