// Stand-in for smsradar's SmsListener: told of each SMS that arrives in the inbox.
package com.tuenti.smsradar;

public interface SmsListener {

    void onSmsReceived(Sms sms);
}
