package com.TelnoNix.IciciHistory;

import com.TelnoNix.AePS.AEPSHistoryDetails;

/**
 * Details of one ICICI/RNFI AePS history row: the rows carry the same extras as the AePS history,
 * so they are shown the same way.
 */
public class RnfiAEPSHistoryDetails extends AEPSHistoryDetails {
}
