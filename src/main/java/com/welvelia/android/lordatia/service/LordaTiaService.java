/*
 * Runs the app's background mail sync service. Static helpers start the service with action
 * strings, and handleIntent turns each action into a numeric operation queued on a SyncScheduler.
 * onSyncRequest, the SyncRequestExecutor method this service gives the scheduler, starts the
 * matching MailDataManager call. Results come back through onSuccess and onError, which finish the
 * request via forwardToCallback, report to the single ISyncCallback registered over the binder,
 * and may queue follow-up operations or retries. Incoming alerts are parsed in processAlert into a
 * Bundle that either triggers a fetch or goes to showMailNotification, which keeps a running list
 * of notification lines in MailPreferences.
 */
package com.welvelia.android.lordatia.service;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.ab;
import android.support.v4.app.ad;
import android.support.v4.app.s;
import android.text.TextUtils;
import android.widget.Toast;

import com.welvelia.android.lordatia.MailPreferences;
import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.LordaTiaApplication;
import com.welvelia.android.lordatia.activity.LordaTiaMain;
import com.welvelia.android.lordatia.data.manager.DataCallback;
import com.welvelia.android.lordatia.data.manager.MailDataManager;
import com.welvelia.android.lordatia.data.model.MailHeader;
import com.welvelia.android.lordatia.data.model.MessageList;
import com.welvelia.android.lordatia.service.sync.SyncRequest;
import com.welvelia.android.lordatia.service.sync.SyncRequestExecutor;
import com.welvelia.android.lordatia.service.sync.SyncScheduler;
import com.welvelia.android.lordatia.view.screen.MailListScreen;
import com.welvelia.android.lordatia.view.screen.MailReadScreen;
import com.welvelia.android.theme.widget.ThemedToast;

/**
 * Service Android pour les emails, se charge des taches de synchronisation en arrière plan.
 */
public class LordaTiaService extends com.welvelia.android.alert.service.BaseAlertService
        implements DataCallback, SyncRequestExecutor {

    private static final String TAG = null;

    /**
     * Set in onCreate and unregistered and cleared in onDestroy, so it lives exactly as long as
     * the service; the null check in onCreate keeps it from being registered twice.
     */
    private ConnectivityReceiver connectivityReceiver = null;

    /**
     * Returned from onBind to bound clients. It holds one callback slot, so a second
     * registerCallback replaces the first.
     */
    protected final ISyncService.Stub binder = new ISyncService.Stub() {
        @Override
        public final void registerCallback(ISyncCallback callback) throws RemoteException {
            LordaTiaService.this.callback = callback;
        }

        @Override
        public final void unregisterCallback(ISyncCallback callback) throws RemoteException {
            // Clears the slot whatever callback is passed, so unregistering a stale callback also
            // drops the current one.
            LordaTiaService.this.callback = null;
        }

        @Override
        public final int[] getPendingOperations() throws RemoteException {
            // syncScheduler is final and set at construction; the guard still returns an empty
            // array rather than null.
            if (syncScheduler != null) {
                return syncScheduler.getPendingOperations();
            } else {
                return new int[0];
            }
        }

        @Override
        public final void requestSync() throws RemoteException {
            // Queues operation 1, which onSyncRequest turns into an inbox refresh, then sends the
            // reschedule action so handleIntent calls syncScheduler.reschedule().
            syncScheduler.schedule(1);
            rescheduleService(LordaTiaService.this);
        }
    };

    /**
     * Given this service as its SyncRequestExecutor; onSyncRequest below is that executor method.
     */
    protected final SyncScheduler syncScheduler = new SyncScheduler(this);

    /**
     * Read into a local copy before each use, so a concurrent unregister between the null check
     * and the call cannot leave a null reference.
     */
    protected ISyncCallback callback;

    public LordaTiaService() {
        super(R.drawable.lordatia_icn_alert_notification);
    }

    /**
     * All helpers except clearNotifications go through here. Each one starts this service with an
     * explicit component and only an action, and handleIntent matches on that action string.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent();
        intent.setClass(context, LordaTiaService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    /**
     * Sends six separate start requests in this order: delete, spam, move, read, flagged, send.
     * handleIntent maps them to operations 6, 7, 8, 3, 4 and 10.
     */
    public static void syncAll(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_DELETE");
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_SPAM");
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_MOVE");
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_READ");
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_FLAGGED");
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_SEND");
    }

    public static void rescheduleService(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
    }

    public static void shakeService(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SHAKE");
    }

    public static void getPushedMail(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_GET_PUSHED_MAIL");
    }

    public static void cancelService(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_CANCEL");
    }

    public static void syncRead(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_READ");
    }

    public static void syncFlagged(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_FLAGGED");
    }

    public static void syncDelete(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_DELETE");
    }

    public static void syncSpam(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_SPAM");
    }

    public static void syncMove(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_MOVE");
    }

    public static void syncSend(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_SYNC_SEND");
    }

    public static void startGetMailInfo(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_INFO_GET_MAIL_START");
    }

    public static void endGetMailInfo(Context context) {
        sendAction(context, "com.android.email.intent.action.MAIL_SERVICE_INFO_GET_MAIL_END");
    }

    /**
     * Also resets the stored notification lines, so the next showMailNotification starts a fresh
     * list instead of appending to the old one.
     */
    public static void clearNotifications(Context context) {
        ab.a(context).b();
        MailPreferences.resetNotificationLines(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();
            // Listens for connectivity broadcasts for as long as the service exists.
            registerReceiver(connectivityReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Nulling the field keeps a repeated onDestroy from unregistering twice, which Android
        // rejects with an exception.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected final String getNotificationTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected final Uri getNotificationSoundUri(String soundId) {
        // The literal "default" maps to a null Uri. Any other id becomes a raw-resource URI under
        // the app package, so "chime" would point at raw/chime.
        if (soundId.equals("default")) {
            soundId = null;
        } else {
            soundId = "android.resource://com.welvelia.android.lordatia/raw/" + soundId;
        }
        return (soundId == null) ? null : Uri.parse(soundId);
    }

    @Override
    protected final synchronized boolean handleIntent(final Intent intent) {
        String action = intent.getAction();
        boolean intentHandled = true;
        LordaTiaApplication app = (LordaTiaApplication) getApplication();
        if ("com.android.email.intent.action.MAIL_SERVICE_CANCEL".equals(action)) {
            syncScheduler.cancel();
        } else if ("com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE".equals(action)) {
            // Without the application object the reschedule is dropped, but the intent still
            // counts as handled.
            if (app == null) {
                return true;
            }
            syncScheduler.reschedule();
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SHAKE".equals(action)) {
            // Shake, pushed mail and inbox/outbox each queue an operation and then send RESCHEDULE
            // back to this service, so rescheduling happens in a later handleIntent call rather
            // than inline.
            syncScheduler.schedule(1);
            sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SYNC_READ".equals(action)) {
            syncScheduler.schedule(3);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SYNC_FLAGGED".equals(action)) {
            syncScheduler.schedule(4);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SYNC_DELETE".equals(action)) {
            syncScheduler.schedule(6);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SYNC_SPAM".equals(action)) {
            syncScheduler.schedule(7);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SYNC_MOVE".equals(action)) {
            syncScheduler.schedule(8);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_SYNC_SEND".equals(action)) {
            syncScheduler.schedule(10);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_CONNECTION_INIT".equals(action)) {
            syncScheduler.schedule(0);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_GET_PUSHED_MAIL".equals(action)) {
            syncScheduler.schedule(11);
            sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
        } else if ("com.android.email.intent.action.MAIL_SERVICE_CHECK_UNREAD_COUNT".equals(action)) {
            // Reschedules only when schedule returns true; a false result leaves the schedule
            // untouched.
            if (syncScheduler.schedule(12)) {
                sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
            }
        } else if ("com.android.email.intent.action.MAIL_SERVICE_INFO_GET_MAIL_START".equals(action)) {
            // onSyncRequest starts nothing for operation 9; that request is finished only when the
            // matching END action arrives below.
            if (syncScheduler.schedule(9)) {
                sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
            }
        } else if ("com.android.email.intent.action.MAIL_SERVICE_INFO_GET_MAIL_END".equals(action)) {
            // Takes the scheduler's current request and finishes it. forwardToCallback ignores
            // null, so an END with no current request reports nothing.
            SyncRequest request = syncScheduler.takeCurrentRequest();
            forwardToCallback(request);
        } else if ("com.android.email.intent.action.MAIL_SERVICE_INBOX_OUTBOX".equals(action)) {
            syncScheduler.schedule(2);
            sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
        } else if (Intent.ACTION_DEVICE_STORAGE_LOW.equals(action)) {
            if (app != null) {
                // Shared flag on the application, set and cleared by the system storage
                // broadcasts.
                app.deviceStorageLow.set(true);
            }
        } else if (Intent.ACTION_DEVICE_STORAGE_OK.equals(action)) {
            if (app != null) {
                app.deviceStorageLow.set(false);
            }
        } else {
            intentHandled = super.handleIntent(intent);
        }

        return intentHandled;
    }

    @Override
    protected final void onAlertReceived(String id, String text, String link, Bundle extras,
            String sound, long postedTimestamp) {
        // Every alert from the base service goes straight to processAlert.
        processAlert(id, text, link, extras, sound, postedTimestamp);
    }

    /**
     * Gestionnaire de connectivité.
     */
    public class ConnectivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action is handled, and intents without extras are ignored.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                Bundle b = intent.getExtras();

                if (b != null) {

                    NetworkInfo netInfo = (NetworkInfo) b.get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    // CONNECTED sends pending mail and reschedules. DISCONNECTED cancels sync only
                    // when the extra says no network remains at all, so losing one network while
                    // another takes over does nothing. Other states are ignored.
                    switch (netInfo.getState()) {
                        case CONNECTED:
                            LordaTiaService.syncSend(context);
                            LordaTiaService.rescheduleService(context);
                            break;
                        case DISCONNECTED:
                            if (b.getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                                LordaTiaService.cancelService(context);
                            }
                            break;
                        default:
                            break;
                    }

                }
            }
        }
    }

    @Override
    protected final void processAlert(String id, String text, String link, Bundle extras,
            String sound, long postedTimestamp) {
        // Tracking runs before the preference checks, so it happens even for alerts dropped below.
        com.welvelia.android.tracking.AlertTracker.trackAlert(this, id);
        boolean mailNotifications = MailPreferences.isNotificationEnabled(this);
        boolean bSync = MailPreferences.isSyncEnabled(this);
        // Both notifications and sync must be enabled; otherwise the alert stops here.
        if (!mailNotifications || !bSync) {
            return;
        }

        // The email id is the link's last path segment: ".../inbox/123" gives "123", and a link
        // with no slash gives "".
        int lastSlash = link.lastIndexOf('/');
        String sender = "";
        String subject = "";
        String emailId = ((lastSlash >= 0) ? link.substring(lastSlash + 1) : "");
        // "\\n" is the two characters backslash and n, not a newline. Text "Ann" + that pair +
        // "Hello" splits at index 3 into sender "Ann" and a subject starting at 3+2, "Hello".
        // Without the pair, sender and subject both stay empty.
        int idx = text.indexOf("\\n");
        if (idx >= 0) {
            sender = text.substring(0, idx);
            if (idx < text.length() - 1) {
                subject = text.substring(idx + 2, text.length());
            }
        }
        // These keys are what showMailNotification reads back; the sound is stored alongside them.
        Bundle data = new Bundle();
        data.putString("alert.id", id);
        data.putString("alert.email.id", emailId);
        data.putString("alert.email.sender", sender);
        data.putString("alert.email.subject", subject);
        data.putString("alert.notif.sound", sound);

        LordaTiaApplication app = (LordaTiaApplication) getApplication();
        // Fetches the full mail when fetch-on-alert is on, or when the user is logged in and no
        // new login is required, passing the bundle as the callback parameter. Otherwise it stores
        // the header locally, notifies at once and queues an unread-count refresh.
        if (MailPreferences.isFetchOnAlertEnabled(getApplicationContext())
                || (app != null && (!app.isLoginRequired() && app.isLoggedIn()))) {
            app.getMailDataManager().fetchAlertMail(emailId, subject, sender, new Object[]{data});
        } else {
            app.getMailDataManager().storeAlertMail(emailId, subject, sender, data);
            // show notification
            showMailNotification(data);
            // refresh unread count
            sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_CHECK_UNREAD_COUNT");
        }
    }

    /**
     * Any parse failure, including null or non-numeric text, yields 0: "123" gives 123, while
     * "abc" or "" gives 0. The result serves as a request code and as a per-mail id below.
     */
    private static int toIntOrZero(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The numeric email id is the request code, so replies to different mails get distinct pending
     * intents, and FLAG_UPDATE_CURRENT refreshes the extras when an id is reused. Ids that don't
     * parse all share request code 0.
     */
    private static PendingIntent composeReplyIntent(Context context, String emailId) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("lordatia://jump/compose"));
        it.putExtra("app.from.alert", true);
        it.putExtra("com.welvelia.android.mail.extra_reply_mail_id", emailId);
        PendingIntent intent =
            PendingIntent.getActivity(context, toIntOrZero(emailId), it,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return intent;
    }

    /**
     * Combines the reply pending intent, a voice-reply input keyed by the extra name, and a label
     * formatted with sender and subject, where empty values become "".
     */
    private static s.a buildReplyNotification(Context context, String sender, String subject, String emailId) {
        PendingIntent intent = composeReplyIntent(context, emailId);
        ad remoteInput = new ad.a("com.welvelia.android.mail.extra_voice_reply")
                .a(context.getResources().getString(R.string.mail_compo_reply)).a();
        return new s.a.a_2(context.getString(R.string.mail_compo_reply_notification,
                TextUtils.isEmpty(sender) ? "" : sender,
                        TextUtils.isEmpty(subject) ? "" : subject), intent)
                .a(remoteInput).a();
    }

    /**
     * Decodes the wearable background image on each call and attaches the action only when one is
     * given; the multi-mail branch passes null for its shared entry.
     */
    private static s.q buildWearExtender(Context context, s.a action) {
        s.q extender = new s.q()
                .a(BitmapFactory.decodeResource(context.getResources(), R.drawable.lordatia_wear_bg));
        if (action != null) {
            extender.a(action);
        }
        return extender;
    }

    /**
     * Reads the bundle built by processAlert or onSuccess; a key that is absent, such as alert.id
     * for pushed mail, comes back null.
     */
    private void showMailNotification(Bundle data) {
        boolean withSound = MailPreferences.isSoundEnabled(this);
        String alertId = data.getString("alert.id");
        String emailId = data.getString("alert.email.id");
        String sender = data.getString("alert.email.sender");
        String subject = data.getString("alert.email.subject");

        // check if the previous notification has been received less
        // than 10 seconds ago
        long now = System.currentTimeMillis();
        long lastNotificationTime = MailPreferences.getLastNotificationTime(this);
        // Within 10 seconds of the previous notification, withSound, withSystemVibrate and
        // withLight all end up false. The timestamp is updated on every call, so mails arriving 5
        // seconds apart keep each other silent indefinitely.
        boolean silentNotification = now - lastNotificationTime < 10000;
        MailPreferences.setLastNotificationTime(this, now);
        if (silentNotification) {
            withSound = false;
        }

        ab notificationManager = ab.a(this);
        Resources res = getResources();

        boolean withSystemVibrate = !silentNotification;
        boolean withLight = !silentNotification;
        int iAlID = toIntOrZero(emailId);

        String sTitle;
        // If both sender and subject are empty the title is a single space, so the line is still
        // counted below. With a subject it is "sender - subject"; otherwise it is just the sender.
        if (TextUtils.isEmpty(sender) && TextUtils.isEmpty(subject)) {
            sTitle = " ";
        } else if (!TextUtils.isEmpty(subject)) {
            sTitle = sender + " - " + subject;
        } else {
            sTitle = sender;
        }
        // Prepends the new line to the stored history using ";#£" as the separator, then writes it
        // back. Stored "A - x" plus sender "B" and subject "y" gives "B - y;#£A - x".
        if (MailPreferences.getNotificationLines(this) != null) {
            sTitle += ";#\u00a3" + MailPreferences.getNotificationLines(this);
        }

        MailPreferences.setNotificationLines(this, sTitle);

        s.f inboxStyle = new s.f();
        // count is the number of non-empty lines, that is, the mails notified since the lines were
        // last reset; it drives the branches below.
        String sTabTmp[] = sTitle.split(";#\u00a3");
        int count = 0;
        for (String sMailNotif : sTabTmp) {
            if (sMailNotif != null) {
                if (!sMailNotif.equalsIgnoreCase("")) {
                    inboxStyle.c(sMailNotif);
                    count++;
                }
            }
        }
        // The first mail is saved so that, when a second one arrives, it can be reposted as its
        // own entry.
        if (count == 1) {
            MailPreferences.PendingNotification.save(this,
                    new MailPreferences.PendingNotification(emailId, sender, subject));
        }

        String intentLink = "lordatia://jump";
        Intent intent = null;
        // One mail opens its read screen; several open the list screen with fetch.mode 3.
        if (count == 1) {
            intentLink = intentLink + MailReadScreen.getJumpPath(emailId);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentLink));
        } else {
            intentLink = intentLink + MailListScreen.getJumpPath((String) null);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentLink));
            intent.putExtra("fetch.mode", 3);
        }

        intent.putExtra("app.from.alert", true);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        s.d meBuilder = new s.d(this);
        meBuilder.b().a()
                .a((CharSequence) sender)
                .b(subject)
                .a(pendingIntent);

        // In both branches below, sumupBuilder's result is passed with the constant 42, while
        // meBuilder's goes with the mail's numeric id.
        s.d sumupBuilder = new s.d(this);
        // Notification flags
        if (withSystemVibrate) {
            sumupBuilder.a(2);
        }

        if (withSound) {
            // Builds the android.resource Uri from the reception sound's package, type and entry
            // names.
            sumupBuilder.a(Uri.parse("android.resource://"
                    + res.getResourcePackageName(R.raw.lordatia_reception) + "/"
                    + res.getResourceTypeName(R.raw.lordatia_reception) + "/"
                    + res.getResourceEntryName(R.raw.lordatia_reception)));
        }
        if (withLight) {
            sumupBuilder.a(4);
        }

        inboxStyle.b(MailPreferences.getNotificationSummary(this));

        // The plural form is chosen from count; for example, count 3 selects the plural form with
        // 3 inserted.
        inboxStyle.a(
                res.getQuantityString(R.plurals.notification_ticker_title, count, count));
        s.d notification = sumupBuilder.c().b().a();

        switch (count) {
            case -1:
                notification.c(res.getString(R.string.notification_ticker_unknown));
                break;
            case 0:
                notification.c(res.getString(R.string.notification_ticker_none));
                break;
            default:
                notification.c(String
                        .format(res.getQuantityString(R.plurals.notification_ticker, count), count));
                break;
        }

        notification.a(pendingIntent);

        // For a single mail, the reply action is attached directly and, together with the wearable
        // extender, sender, subject and inbox lines, goes out under 42.
        if (count == 1) {
            s.a replyAction = buildReplyNotification(this, sender, subject, emailId);
            s.q extender = buildWearExtender(this, replyAction);

            PendingIntent intent2 = composeReplyIntent(this, emailId);

            sumupBuilder.a(new s.a.a_2(getString(R.string.mail_compo_reply), intent2).a())
                    .a(extender)
                    .a((CharSequence) sender).b(subject).a(inboxStyle).a(false);
            notificationManager.a(42, sumupBuilder.d());
        } else {
            // On the second mail, the saved first mail is loaded and the saved slot cleared. It is
            // then reposted under its own numeric id in the shared group with its own reply
            // action, so both mails appear separately.
            if (count == 2) {
                notificationManager.a();
                MailPreferences.PendingNotification pendingNotification =
                        MailPreferences.PendingNotification.load(this);
                MailPreferences.PendingNotification.save(this, new MailPreferences.PendingNotification());
                s.a replyAction =
                        buildReplyNotification(this, pendingNotification.sender, pendingNotification.subject,
                                pendingNotification.emailId);
                s.q extender = buildWearExtender(this, replyAction);
                s.d meBuilder2 = new s.d(this);
                meBuilder2.b().a()
                        .a((CharSequence) pendingNotification.sender)
                        .b(pendingNotification.subject)
                        .a(pendingIntent)
                        .a(extender)
                        .a("com.welvelia.android.mail.group")
                        .a(false);
                notificationManager.a(toIntOrZero(pendingNotification.emailId), meBuilder2.d());
            }

            // With two or more mails, the current mail goes out under its numeric id in the group.
            // The entry under 42 gets no reply action and is titled with the plural count over the
            // inbox lines.
            meBuilder
                    .a(buildWearExtender(this, buildReplyNotification(this, sender, subject, emailId)))
                    .a("com.welvelia.android.mail.group").a(false);
            sumupBuilder
                    .a(buildWearExtender(this, null))
                    .a("com.welvelia.android.mail.group")
                    .a((CharSequence)
                            getResources().getQuantityString(
                                    R.plurals.notification_ticker_title, count, count)).a(inboxStyle)
                    .a(true);
            notificationManager.a(iAlID, meBuilder.d());
            notificationManager.a(42, sumupBuilder.d());
        }
    }

    /**
     * Envoie vers la callback (si existante) les données de l'evenement en cours.
     *
     * @param request l'evenement / la requete de synchro
     */
    private void forwardToCallback(SyncRequest request) {
        // Null requests are ignored. Otherwise the request is marked complete in the scheduler
        // before the client hears onSyncFinished, and a RemoteException from a dead client is
        // swallowed so the completion still stands.
        if (request != null) {
            SyncScheduler.complete(request);
            int op = request.getOperation();
            ISyncCallback callback = this.callback;
            if (callback != null) {
                try {
                    callback.onSyncFinished(op);
                } catch (RemoteException e) {
                    // ignore
                }
            }
        }
    }

    /* Services de synchronisation */

    @Override
    public final void onSyncRequest(final SyncRequest request) {
        // A registered client sees onSyncStarted before any onSyncFinished for the request, even
        // when the request is finished at once below.
        int requestId = request.getOperation();
        ISyncCallback callback = this.callback;
        if (callback != null) {
            try {
                callback.onSyncStarted(requestId);
            } catch (RemoteException e) {
                // ignore
            }
        }
        MailDataManager dataManager = null;
        switch (requestId) {
            // The inbox refresh (1) and the pushed-mail fetch (11) run only when both the sync and
            // push preferences are on. Otherwise the request is finished immediately so it does
            // not stay pending.
            case 1:
                boolean forPushMode = MailPreferences.isSyncEnabled(this);
                boolean forCar = MailPreferences.isPushEnabled(this);
                if (forPushMode && forCar) {
                    ((LordaTiaApplication) getApplication()).getMailDataManager()
                            .refreshInbox(this, new Object[]{request});
                } else {
                    forwardToCallback(request);
                }
                break;
            case 3:
                // For 3, 4 and 7, the same request is handed to two server calls, one for each
                // direction.
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.markReadOnServer(this, request);
                dataManager.markUnreadOnServer(this, request);
                break;
            case 4:
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.flagOnServer(this, request);
                dataManager.unflagOnServer(this, request);
                break;
            case 5:
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.sendPendingMails(this, request);
                break;
            case 6:
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.deleteOnServer(this, request);
                break;
            case 7:
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.markSpamOnServer(this, request);
                dataManager.markNotSpamOnServer(this, request);
                break;
            case 8:
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.moveOnServer(this, request);
                break;
            // Nothing starts for 9; the request is finished by the INFO_GET_MAIL_END action.
            case 9:
                break;
            case 10:
                // Operation 10 only counts pending mails; onSuccess turns a positive count into
                // operation 5. A SYNC_SEND therefore runs 10 and then 5.
                dataManager = ((LordaTiaApplication) getApplication()).getMailDataManager();
                dataManager.countPendingMails(this, request);
                break;
            case 11:
                boolean forPushModeCPM = MailPreferences.isSyncEnabled(this);
                boolean forCarCPM = MailPreferences.isPushEnabled(this);
                if (forPushModeCPM && forCarCPM) {
                    ((LordaTiaApplication) getApplication()).getMailDataManager().fetchPushedMail(this, request);
                } else {
                    forwardToCallback(request);
                }
                break;
            case 12:
                ((LordaTiaApplication) getApplication()).getFolderManager()
                        .refreshUnreadCount(this, request, Integer.valueOf(1));
                break;
            // Codes with no case, such as 0 from connection init and 2 from inbox/outbox, are
            // finished right away.
            default:
                forwardToCallback(request);
                break;
        }
    }

    /* callbacks */

    @Override
    public final void onActionEvent(com.welvelia.android.net.task.TaskEvent action, Object source, Object[] params) {

    }

    @Override
    public final void onSuccess(Object result, Object... params) {
        // params[0] must be the SyncRequest that started the call. It is finished before any
        // result handling.
        if (params != null && params.length > 0) {
            SyncRequest request = (SyncRequest) params[0];
            forwardToCallback(request);
            switch (request.getOperation()) {
                case 5:
                    // For SEND_MAIL_OK, one of two toasts is shown depending on the
                    // inbox-oversized flag, and the send sound plays if enabled. For
                    // SEND_MAIL_TO_DRAFT, an error entry opening the main activity is passed with
                    // the constant 43.
                    if (result != null) {
                        MailDataManager.SendMailResult sendMailResult = (MailDataManager.SendMailResult) result;
                        if (sendMailResult == MailDataManager.SendMailResult.SEND_MAIL_OK) {
                            if (MailPreferences.isInboxOversized(getApplication())) {
                                ThemedToast.makeText(this, R.string.mail_sent_but_not_saved, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                ThemedToast.makeText(this, R.string.mail_sent, Toast.LENGTH_SHORT).show();
                            }
                            if (MailPreferences.isSoundEnabled(this)) {
                                com.welvelia.android.lordatia.media.SoundPlayer.play(this, R.raw.lordatia_envoi);
                            }

                        } else if (sendMailResult == MailDataManager.SendMailResult.SEND_MAIL_TO_DRAFT) {
                            Context context = getApplicationContext();

                            String notificationTitle = context.getApplicationContext().getString(
                                    R.string.error_send_mail_notif_title);
                            String notificationMessage = context.getApplicationContext().getString(
                                    R.string.error_send_mail_notif);

                            ab mNotificationManager =
                                    ab.a(context);
                            int notifId = 43;

                            s.d mBuilder =
                                    new s.d(context);
                            mBuilder.a();
                            mBuilder.c();
                            mBuilder.b();
                            s.f bigTextStyle =
                                    new s.f();

                            Intent notificationIntent = new Intent(context, LordaTiaMain.class);
                            PendingIntent notificationPIntent =
                                    PendingIntent.getActivity(context, 0, notificationIntent, 0);

                            mBuilder.a(notificationPIntent);
                            bigTextStyle.a(notificationMessage);

                            mBuilder.a((CharSequence) notificationMessage);
                            mBuilder.a(bigTextStyle);
                            mBuilder.c(notificationTitle);
                            mNotificationManager.a(notifId, mBuilder.d());
                        }
                    }
                    break;
                case 6:
                    // Deleting one message shows the singular toast and any other size the plural
                    // one. The delete also clears both inbox-size warning flags.
                    if (result instanceof MessageList) {
                        int resId = ((MessageList) result).size() == 1 ? R.string.mail_delete_one
                                : R.string.mail_delete_many;
                        ThemedToast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
                        if (MailPreferences.isInboxNearlyFull(getApplication())) {
                            MailPreferences.setInboxNearlyFull(getApplication(), false);
                        }
                        if (MailPreferences.isInboxOversized(getApplication())) {
                            MailPreferences.setInboxOversized(getApplication(), false);
                        }
                    }
                    break;
                case 10:
                    // A positive pending count queues 5 and reschedules; zero ends the send chain.
                    if (((Integer) result).intValue() > 0) {
                        syncScheduler.schedule(5);
                        sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_RESCHEDULE");
                    }
                    break;
                case 11:
                    // Pushed mail is notified only while the main activity is not in the
                    // foreground. The bundle has no alert.id or sound entry.
                    if (!LordaTiaMain.isInForeground() && result != null) {
                        MailHeader msg = (MailHeader) result;

                        Bundle data = new Bundle();
                        data.putString("alert.email.id", msg.id);
                        data.putString("alert.email.sender", msg.sender.getDisplayName());
                        data.putString("alert.email.subject", msg.subject);

                        showMailNotification(data);
                        // refresh unread count
                        sendAction(this, "com.android.email.intent.action.MAIL_SERVICE_CHECK_UNREAD_COUNT");
                    }
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public final void onError(com.welvelia.android.lordatia.data.error.MailError error, Object[] params) {
        // The request is finished before any error handling, so a retry below queues a new
        // operation rather than reusing this request.
        if (params != null) {
            SyncRequest request = (SyncRequest) params[0];
            forwardToCallback(request);
            // A null error is treated as code 0, which falls through to the per-operation rules.
            int code = 0;
            if (error != null) {
                code = error.code;
            }
            switch (code) {
                // These codes are relayed to the client as onSyncError and end handling without a
                // retry; -5 ends handling silently.
                case -19:
                case 380:
                case 400:
                case 401:
                case 420: {
                    ISyncCallback callback = this.callback;
                    if (callback != null) {
                        try {
                            callback.onSyncError(code);
                        } catch (RemoteException e) {
                            // ignore
                        }
                    }
                    return;
                }
                case -5:
                    return;
                default:
                    break;
            }

            int operation = request.getOperation();
            // Only 3, 6, 7 and 8 are queued again with the same code; every other operation
            // returns without a retry. For 6 and 8, code 330 also shows the oversize toast once
            // and sets the flag, so later failures skip the toast. For example, a delete failing
            // with 330 shows the toast, sets the flag and requeues 6.
            switch (operation) {
                case 3:
                case 7:
                    break;
                case 6:
                case 8:
                    if (error != null && error.code == 330
                            && !MailPreferences.isInboxOversized(getApplication())) {
                        ThemedToast.makeText(this, R.string.error_inbox_oversized_toast,
                            Toast.LENGTH_SHORT).show();
                        MailPreferences.setInboxOversized(getApplication(), true);
                    }
                    break;
                default:
                    return;
            }
            syncScheduler.schedule(operation);
        }
    }
}
