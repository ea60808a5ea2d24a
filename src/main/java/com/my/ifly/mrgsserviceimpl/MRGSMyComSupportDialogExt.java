package com.my.ifly.mrgsserviceimpl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import ru.mail.mrgservice.MRGSMyComSupportDialog;

/**
 * Support dialog that keeps the host activity's system UI visibility when it is shown.
 */
public class MRGSMyComSupportDialogExt extends MRGSMyComSupportDialog 
{
	private Activity mActivity;
	
	@Override
	public void show()
	{
		// Set with itself as the mask, so the window's other flags stay unchanged.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();

		// This work-around sets the flag FLAG_NOT_FOCUSABLE, hence the OS
		// will assume that you don't need to get input events from keys on the
		// device, including the volume keys. Consequently, after calling show(),
		// we want to copy the system UI visibility flags from the Activity to the dialog.
		copySystemUiVisibility();

		// Set the dialog to focusable again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	 

  public MRGSMyComSupportDialogExt(Activity context, String link, boolean landscape)
  {
	  super(context, link, landscape);
	  mActivity = context;
  }

  @SuppressLint("NewApi")
  private void copySystemUiVisibility() {
     // System UI flags are copied only on API 19 and above.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        getWindow().getDecorView().setSystemUiVisibility(
           mActivity.getWindow().getDecorView().getSystemUiVisibility());
     }
  } 

}
