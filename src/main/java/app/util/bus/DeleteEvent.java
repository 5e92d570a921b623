package app.util.bus;

import android.net.Uri;

/**
 * A photo was deleted in the viewer.
 */
public class DeleteEvent {
    public Uri filePath;

    public DeleteEvent(Uri filePath) {
        this.filePath = filePath;
    }
}
