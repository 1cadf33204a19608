/*
 * Registered as a broadcast receiver, but onReceive has an empty body, so delivered intents are
 * ignored.
 */
package com.velderex.kola.messenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, final Intent intent) {
  }
}
