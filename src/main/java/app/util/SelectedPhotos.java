/*
 * Shares the current photo selection and a chosen position between screens through static fields.
 * setSelectedPhotos copies the given list into the shared one, replacing earlier contents.
 * getSelectedPhotos returns that live list, or a fresh empty list before any selection.
 */
package app.util;

import com.lm.rolls.an.entity.PhotoUriBean;

import java.util.ArrayList;
import java.util.List;

public class SelectedPhotos {
    public static List<PhotoUriBean> selectedPhotos;
    public static int selectedIndex;
    public static void clearSelection() {
        if(selectedPhotos != null) {
            selectedPhotos.clear();
        }
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    public static List<PhotoUriBean> getSelectedPhotos() {
        return selectedPhotos == null ? new ArrayList<>() : selectedPhotos;
    }

    public static void setSelectedPhotos(List<PhotoUriBean> selectedPhotos, int position) {
        selectedIndex = position;
        if (SelectedPhotos.selectedPhotos == null) {
            SelectedPhotos.selectedPhotos = new ArrayList<>();
        } else {
            SelectedPhotos.selectedPhotos.clear();
        }
        // Copying means later changes to the caller's list do not change the stored selection.
        SelectedPhotos.selectedPhotos.addAll(selectedPhotos);
    }
}
