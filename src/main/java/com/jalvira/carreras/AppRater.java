/*
 * Counts app launches in a private rate_app preferences file and, once enough launches and days
 * have passed, shows a three-button dialog asking the user to rate the app. app_launched runs the
 * check and passes its editor to showRateDialog, whose button handlers later store the opt-out
 * flag or wipe the counters through that same editor.
 */
package com.jalvira.carreras;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class AppRater {
	private final static String APP_PACKAGE_NAME = "com.jalvira.carreras";
	private final static String APP_TITLE = " Carreras";
	private final static int DAYS_UNTIL_PROMPT = 2;
	private final static int LAUNCH_UNTIL_PROMPT = 3;


	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences("rate_app", Context.MODE_PRIVATE);
		// Once the accept or never button has stored this flag, launches are no longer counted and
		// nothing is written.
		if (prefs.getBoolean("dontshowagain", false)) { return ; }
		SharedPreferences.Editor editor = prefs.edit();
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// Get date of first launch (creamos nuevo objeto Long)
		Long date_firstLaunch = prefs.getLong("date_first_launch", 0);
		// A stored 0 means no start date exists yet, including after the later button cleared the
		// file, so the current time becomes the new start.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_first_launch", date_firstLaunch);
		}
		// Preguntar al usuario
		if (launch_count >= LAUNCH_UNTIL_PROMPT) {
			// Both conditions must hold: three launches on the first day do not prompt, but any
			// launch with a count of at least 3 at or after the start plus 2 days (172,800,000 ms)
			// does, and every such launch prompts again.
			if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS)) {
				showRateDialog(mContext, editor);
			}
		}
		// Dialog.show returns without waiting for a click, so this commit saves the new count and
		// date at once.
		editor.commit();
	}


	@SuppressWarnings("deprecation")
	public static void showRateDialog(final Context context, final Editor editor) {
		final Dialog dialog = new Dialog(context, R.style.MaterialDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rate_dialog);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.rate_titulo);
		tvTitle.setText(context.getString(R.string.to_titulo));
		TextView tvMarca = (TextView) dialog.findViewById(R.id.rate_msg);
		tvMarca.setText(context.getString(R.string.to_msg));

		Button bOut = (Button) dialog.findViewById(R.id.rat_aceptar); // btn_rate
		bOut.setBackgroundColor(Color.TRANSPARENT);
		bOut.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(context, R.string.to_si, Toast.LENGTH_LONG).show();
				Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + 
				APP_PACKAGE_NAME));
				context.startActivity(intent);
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				dialog.dismiss();
			}
		});

		Button bAfter = (Button) dialog.findViewById(R.id.rat_despues); // btn_rate_later
		bAfter.setBackgroundColor(Color.TRANSPARENT);
		bAfter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(context, R.string.to_despues, Toast.LENGTH_LONG).show();
				// Committing a clear removes every key in rate_app, so the count and start date
				// restart and the prompt returns after three more launches and two more days.
				editor.clear();
				editor.commit();
				dialog.dismiss();
			}
		});

		Button bNever = (Button) dialog.findViewById(R.id.rat_no); // btn_rate_never
		bNever.setBackgroundColor(Color.TRANSPARENT);
		bNever.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				Toast.makeText(context, R.string.to_no, Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
