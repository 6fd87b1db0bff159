package in.gov.jalrelor.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

/**
 * Receives the SMS reply to a look-up and shows it on ShowSms. It is enabled only while a reply
 * is awaited: MainActivity enables it before each send, and ShowSms disables it on exit.
 */
public class SmsRead extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// A long reply arrives in several parts, which are joined in order.
		Object[] pdus = (Object[]) intent.getExtras().get("pdus");
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
		}

		Intent show = new Intent(context, ShowSms.class);
		show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		show.putExtra("msg", body.toString());
		context.startActivity(show);
	}
}
