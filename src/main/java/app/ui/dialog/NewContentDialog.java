package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lm.rolls.an.R;

/**
 * Tells what is new in the app. HomeActivity decides when it shows.
 */
public class NewContentDialog extends Dialog {

    public NewContentDialog(@NonNull Activity activity) {
        super(activity, R.style.commonDialogStyle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_content);
        findViewById(R.id.tv_confirm).setOnClickListener(v -> dismiss());
    }
}
