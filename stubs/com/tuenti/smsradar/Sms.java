// Stand-in for smsradar's Sms: the sender and text of a received SMS.
package com.tuenti.smsradar;

public class Sms {

    private final String mAddress;
    private final String mMsg;

    public Sms(String address, String msg) {
        mAddress = address;
        mMsg = msg;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getMsg() {
        return mMsg;
    }
}
