/*
 * Plays the loading GIF through Glide while a request runs, and cannot be cancelled by the user,
 * so the caller must dismiss it.
 */
package youmi.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

import net.youmi.overseas.android.R;

public class RequestingDialog extends Dialog {

    public RequestingDialog(@NonNull Context context) {
        super(context, R.style.Youmi_DialogTheme);
        setContentView(R.layout.dialog_youmi_requesting);
        ImageView loadingImgView = findViewById(R.id.iv_loading);
        Glide.with(context)
                .asGif()
                .load(R.drawable.loading)
                .into(loadingImgView);
        // The back key and outside touches do not close the dialog.
        setCancelable(false);
    }

}
