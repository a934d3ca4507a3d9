package com.welvelia.android.lordatia.background;

import com.welvelia.android.lordatia.telephony.BaseTelephonyReceiver;

/**
 * Receiver du service de gestion des évenments liés à la téléphonie.
 */
public class TelephonyReceiver extends BaseTelephonyReceiver {

}
