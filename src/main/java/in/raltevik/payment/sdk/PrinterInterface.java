package in.raltevik.payment.sdk;

/**
 * Progress of a charge slip print, in the order the steps happen; the last call is one of ended,
 * error, paper not enough or printer hot.
 */
public interface PrinterInterface {
    void onPrinterInitiated();

    void onBitmapGenerated();

    void onPrinterStarted();

    void onPrinterEnded();

    /**
     * Also sent alone, with no onPrinterInitiated first, when a print is asked for while another
     * runs.
     */
    void onPrinterError();

    void onPaperNotEnough();

    void onPrinterHot();
}
