// Stand-in for android-gif-drawable's GifDrawable: the library decodes GIFs in a native library,
// which this build has not, so the stand-in shows the GIF's first frame (decoded by the platform).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, BitmapFactory.decodeResource(res, id));
        // Non-GIF images pass here; the library rejects them.
        if (getBitmap() == null) {
            throw new IOException("not a GIF: " + res.getResourceEntryName(id));
        }
    }
}
