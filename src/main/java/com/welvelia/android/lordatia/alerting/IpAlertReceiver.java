package com.welvelia.android.lordatia.alerting;

import com.welvelia.android.alerting.ip.BaseIpAlertReceiver;
import com.welvelia.android.lordatia.service.LordaTiaService;

/**
 * Receiver service pour les alertes de connection du service IP.
 */
public class IpAlertReceiver extends BaseIpAlertReceiver {


    /**
     * Constructeur par défaut.
     *
     */
    public IpAlertReceiver() {
        // Passes LordaTiaService as the service class this IP alert receiver works with.
        super(LordaTiaService.class);
    }
}
