package com.studio.eKYC.Pinterfiles_Library;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;

/**
 * Prints a text receipt on a connected AEM (Vriddhi) printer: HeaderName, then contextString,
 * then a few feeds so the receipt clears the tear bar. Callers set the two texts before printing.
 */
public class CallBluPrintDevice {
    /**
     * These are static, so every instance prints the texts set last until a caller changes them.
     */
    public static String HeaderName = "";
    public static String contextString = "";

    private final Context context;

    public CallBluPrintDevice(Context context) {
        this.context = context;
    }

    public void callVriddhiDevice(AEMPrinter aemPrinter) {
        // A null printer only shows a message; nothing is printed.
        if (aemPrinter == null) {
            Toast.makeText(context, "Printer not connected", Toast.LENGTH_SHORT).show();
            return;
        }
        // An IOException stops printing part-way, and the success message is not shown.
        try {
            aemPrinter.print(HeaderName);
            aemPrinter.setCarriageReturn();
            aemPrinter.print(contextString);
            aemPrinter.setCarriageReturn();
            aemPrinter.setCarriageReturn();
            aemPrinter.setCarriageReturn();
            Toast.makeText(context, "Receipt Printed", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(context, "Something Went Wrong while Printing", Toast.LENGTH_SHORT).show();
        }
    }
}
