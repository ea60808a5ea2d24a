/*
 * Stand-in for the game-services SDK's support dialog, whose support site can't be reached here.
 * It shows its link and texts in a dialog and tells the listener when it closes.
 */
package ru.mail.mrgservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

public class MRGSMyComSupportDialog extends Dialog {
    private final String mLink;
    private String mErrorTitle;
    private String mErrorMessage;
    private String mErrorButton;
    private String mCategory;

    public interface MyComListener {
        boolean onMyComSupportError(Exception exception);
        void onMyComSupportClose();
    }

    public MRGSMyComSupportDialog(Activity activity, String link, boolean landscape) {
        super(activity);
        mLink = link;
    }

    public void setErrorTitle(String title) {
        mErrorTitle = title;
    }

    public void setErrorMessage(String message) {
        mErrorMessage = message;
    }

    public void setErrorButton(String button) {
        mErrorButton = button;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    public void setFullscreen(boolean fullscreen) {
        if (fullscreen) getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setListener(final MyComListener listener) {
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onMyComSupportClose();
            }
        });
    }

    @Override
    public void show() {
        StringBuilder text = new StringBuilder(mLink);
        for (String value : new String[]{mCategory, mErrorTitle, mErrorMessage, mErrorButton}) {
            if (value != null) text.append('\n').append(value);
        }
        TextView view = new TextView(getContext());
        view.setText(text);
        setContentView(view);
        super.show();
    }
}
