package com.welvelia.android.lordatia.alerting;

import android.content.Context;
import android.content.Intent;

import com.welvelia.android.alerting.BasePackageUpdateReceiver;

/**
 * Classe de réception pour package_replaced.
 */
public class PackageUpdateReceiver extends BasePackageUpdateReceiver {
	protected static final String TAG = PackageUpdateReceiver.class.getSimpleName();

	/**
	 * Getter du nom canonique de la base de données SQLite de l'alerting manager.
	 *
	 * @return Le nom de la base de données.
	 */
	@Override
	public final String getDatabaseName() {
		// Stays null while the inherited context is not yet set.
		String dbName = null;
		if (context != null) {
			 dbName = com.welvelia.android.lordatia.config.AlertingConfig.getAlertingDatabaseName(context);
		}
		return dbName;
	}

	/**
	 * Getter de la table des comptes SQLite de l'alerting manager.
	 *
	 * @return Le nom de la table des comptes.
	 */
	@Override
	public final String getAccountTableName() {
		String accountTableName = null;
		// The context is unused here, yet the name is still null when there is no context.
		if (context != null) {
			accountTableName = com.welvelia.android.lordatia.config.AlertingConfig.getAlertingAccountTableName();
		}
		return accountTableName;
	}

	/**
	 * Getter de la table des alarmes SQLite de l'alerting manager.
	 *
	 * @return Le nom de la table des alarmes.
	 */
	@Override
	public final String getAlarmTableName() {
		String alarmTableName = null;
		if (context != null) {
			alarmTableName = com.welvelia.android.lordatia.config.AlertingConfig.getAlertingAlarmTableName(context);
		}
		return alarmTableName;
	}

	/**
	 * @see BasePackageUpdateReceiver#onReceive(Context, Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Mail initialization runs first, so the base package-update handling sees an initialized
		// mail module.
		com.welvelia.android.lordatia.core.init.MailInitializer.initialize(context);
		super.onReceive(context, intent);
	}

}
