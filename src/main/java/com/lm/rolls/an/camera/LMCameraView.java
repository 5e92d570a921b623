package com.lm.rolls.an.camera;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraView;

/**
 * The home screen's camera preview. HomeActivity opens, closes and destroys it itself.
 */
public class LMCameraView extends CameraView {

    public LMCameraView(@NonNull Context context) {
        super(context);
    }

    public LMCameraView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
