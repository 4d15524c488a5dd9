// Stand-in for the gpfreetech "awesomescanner" QR library (not served): the callback that
// receives a decoded code.
package com.gpfreetech.awesomescanner.util;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
