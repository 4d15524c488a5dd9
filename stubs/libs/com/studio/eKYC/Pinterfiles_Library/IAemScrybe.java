// Stand-in for the AEM Scrybe Bluetooth printer SDK (IAemScrybe discovery callback).
package com.studio.eKYC.Pinterfiles_Library;

import java.util.ArrayList;

/**
 * Callback of the AEM Scrybe printer discovery.
 */
public interface IAemScrybe {
    void onDiscoveryComplete(ArrayList<String> aemPrinterList);
}
