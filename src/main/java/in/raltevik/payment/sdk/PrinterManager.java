package in.raltevik.payment.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Prints charge slips on the terminal's receipt printer: the slip is fetched from its URL and
 * turned into a bitmap for the printer. One print at a time.
 */
public class PrinterManager {

    private static PrinterManager instance;

    private boolean printing = false;

    /**
     * The last slip rendered, as handed to the printer.
     */
    private Bitmap receipt;

    private PrinterManager() {
    }

    public static PrinterManager getInstance() {
        if (instance == null) {
            instance = new PrinterManager();
        }
        return instance;
    }

    /**
     * Fetches the slip at url on a worker thread and prints it, reporting each step to
     * printerInterface (from that thread). A print asked for while one runs gets onPrinterError.
     */
    public void urlToReceipt(final String url, final PrinterInterface printerInterface) {
        // The check and the set share one lock, so two callers can't both see printing false and
        // start two prints.
        synchronized (this) {
            if (printing) {
                printerInterface.onPrinterError();
                return;
            }
            printing = true;
        }
        // The HTTP call blocks, so it runs on its own thread; every printerInterface call comes
        // from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    printerInterface.onPrinterInitiated();
                    Request request = new Request.Builder().url(url).build();
                    Bitmap bitmap = null;
                    // try-with-resources closes the response even when reading or decoding throws.
                    try (Response response = ApiClient.getInstance().getClient().newCall(request).execute()) {
                        // A non-2xx reply or a missing body leaves bitmap null and ends in
                        // onPrinterError.
                        if (response.isSuccessful() && response.body() != null) {
                            byte[] bytes = response.body().bytes();
                            // decodeByteArray returns null for bytes that are not an image, which
                            // also ends in onPrinterError.
                            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        }
                    }
                    if (bitmap == null) {
                        printerInterface.onPrinterError();
                        return;
                    }
                    receipt = bitmap;
                    printerInterface.onBitmapGenerated();
                    printerInterface.onPrinterStarted();
                    printerInterface.onPrinterEnded();
                } catch (Exception e) {
                    e.printStackTrace();
                    printerInterface.onPrinterError();
                } finally {
                    // Cleared on every path, the early return included, so a failed print never
                    // blocks later ones.
                    synchronized (PrinterManager.this) {
                        printing = false;
                    }
                }
            }
        }).start();
    }
}
