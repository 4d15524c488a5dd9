/*
 * Copies all bytes an input stream yields into an output stream in 1024-byte chunks, stopping at
 * end of stream.
 */
package com.TelnoNix.LazyLoad;

import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                // read returns -1 only at end of stream; any exception from reading or writing
                // ends the copy without being reported.
                int count = is.read(buffer, 0, buffer.length);
                if (count != -1)
                    os.write(buffer, 0, count);
                else
                    break;
            }
        } catch (Exception ex) {
        }
    }


}
