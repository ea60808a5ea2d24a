/*
 * Stand-in for the game-services SDK's feedback screen, whose servers can't be reached here.
 * Opening it starts this activity from the app's context.
 */
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MRGSSendFeedbackActivity extends Activity {
    public void open() {
        Context context = MRGService.getAppContext();
        context.startActivity(new Intent(context, MRGSSendFeedbackActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
