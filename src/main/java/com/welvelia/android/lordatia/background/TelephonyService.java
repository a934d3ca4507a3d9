package com.welvelia.android.lordatia.background;

import com.welvelia.android.lordatia.telephony.BaseTelephonyService;

/**
 * Service de gestion des évènements liés à la téléphonie.
 */
public class TelephonyService extends BaseTelephonyService {
}
