/*
 * Renders one mail header as a list row and turns taps, long presses, the checkbox, the swipe
 * buttons and the overflow menu into calls on two listener interfaces. onFinishInflate looks up
 * the child views and wires every listener, so it must run before bind. bind then stores the mail
 * and its list position, and every later callback reads them. A row tap first closes any opened
 * swipe items through the SwipeListView, and a menu action runs as a Runnable handed to that list
 * when it closes this row. Which swipe buttons and menu entries appear depends on the mail's
 * folder and on its newsletter, unread and flagged state.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.data.model.MailAddress;
import com.welvelia.android.lordatia.data.model.MailHeader;
import com.welvelia.android.lordatia.utils.DateUtils;
import com.welvelia.android.lordatia.utils.ViewUtils;
import com.welvelia.android.lordatia.view.helper.MailDisplayHelper;
import com.welvelia.android.lordatia.widget.swipe.SwipeListView;
import com.welvelia.android.theme.actionbar.internal.widget.IcsListPopupWindow;
import com.welvelia.android.utils.ArrayUtils;

import java.util.ArrayList;

public class MailListItemView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = MailListItemView.class.getSimpleName();

    protected TextView titleView;

    protected TextView dateView;

    protected TextView senderView;

    protected TextView previewView;

    protected ImageView ispLogoView;

    protected ImageView newsletterLogoView;

    protected CheckBox selectCheckBox;

    protected View flagView;

    protected View moreButton;

    protected View deleteButton;

    protected View restoreButton;

    protected View spamButton;

    protected View hamButton;

    protected View unsubscribeButton;

    private SwipeListView swipeListView;

    private IcsListPopupWindow popupWindow;

    protected MailActionListener actionListener;

    protected MailItemListener itemListener;

    private MailHeader mail;

    private int position;

    public MailListItemView(Context context) {
        super(context);
    }

    public MailListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A logo id of 0 hides the icon with INVISIBLE, so it keeps its space in the row and the other
     * views do not shift.
     */
    public final void setIspLogo(int logo) {
        if (logo == 0) {
            ispLogoView.setVisibility(INVISIBLE);
        } else {
            ispLogoView.setImageResource(logo);
            ispLogoView.setVisibility(VISIBLE);
        }
    }

    /**
     * Each visual state below is set in both branches of its choice, so binding this view again to
     * another mail leaves nothing from the previous one. Needs the views found in onFinishInflate;
     * the checked flag comes from the caller, not from the mail.
     */
    public final void bind(MailHeader mail, int position, boolean checked) {
        this.mail = mail;
        this.position = position;

        String tmpValue = mail.subject;
        // A null subject and an empty subject both fall back to the placeholder string.
        if (TextUtils.isEmpty(tmpValue)) {
            titleView.setText(R.string.mail_empty_subject);
        } else {
            titleView.setText(tmpValue);
        }

        dateView.setText(DateUtils.formatDate(mail.date));

        // Logo Newsletter
        if (mail.isNewsletter()) {
            // The icon colour follows the unread state: blue for unread, grey for read.
            newsletterLogoView.setImageResource(mail.isUnread() ? R.drawable.lordatia_icn_newsletter_blue : R.drawable.lordatia_icn_newsletter_grey);
            newsletterLogoView.setVisibility(VISIBLE);
        } else {
            newsletterLogoView.setVisibility(INVISIBLE);
        }

        // Styles - start
        Context ctx = getContext();

        // Joint
        if (mail.hasAttachments()) {
            senderView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lordatia_icn_trombone, 0, 0, 0);
        } else {
            senderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Sender
        senderView.setTextAppearance(ctx, mail.isUnread() ? R.style.MailList_Item_Sender_Unread : R.style.MailList_Item_Sender_Read);

        // Date
        dateView.setTextAppearance(ctx, mail.isUnread() ? R.style.MailList_Item_Date_Unread : R.style.MailList_Item_Date_Read);

        // Subject
        titleView.setTextAppearance(ctx, mail.isUnread() ? R.style.MailList_Item_Title_Unread : R.style.MailList_Item_Title_Read);

        // Preview
        previewView.setTextAppearance(ctx, mail.isUnread() ? R.style.MailList_Item_Preview_Unread : R.style.MailList_Item_Preview_Read);
        // Styles - end

        // Sender
        tmpValue = null;

        // Pour certains mails, on affiche le destinataire à la place de l'expéditeur
        if (MailDisplayHelper.showsRecipients(mail)) {
            MailAddress[] addresses = mail.recipients;
            // The recipients are joined into one string; a null or empty array leaves tmpValue
            // null, so the placeholder below is shown.
            if (!ArrayUtils.isEmpty(addresses)) {
                tmpValue = MailAddress.join(addresses, null).toString();
            }
        } else {
            // A missing sender also leaves tmpValue null and falls through to the placeholder.
            MailAddress tmpSender = mail.sender;
            if (tmpSender != null) {
                tmpValue = tmpSender.getDisplayName();
            }
        }
        
        if (tmpValue == null) {
            senderView.setText(R.string.mail_empty_addressee);
        } else {
            senderView.setText(tmpValue);
        }

        // Preview
        if (mail.isNewsletter()) {
            // Only newsletters get a default preview text when theirs is empty; other mails show
            // their preview as it is, even if it is empty.
            if (TextUtils.isEmpty(mail.preview)) {
                previewView.setText(R.string.mail_newsletter_preview);
            } else {
                previewView.setText(mail.preview);
            }
        } else {
            previewView.setText(mail.preview);
        }

        // Flagged/Starred
        if (mail.isFlagged()) {
            flagView.setVisibility(VISIBLE);
        } else {
            flagView.setVisibility(GONE);
        }

        // CompoundButton fires its OnCheckedChangeListener when setChecked changes the state, so
        // rebinding can report onMailChecked for the newly stored mail.
        selectCheckBox.setChecked(checked);

        // At most one of these four buttons is shown, picked by category; the delete button is
        // never hidden here, and CATEGORY_SENDING shows none of the four. For example, a
        // newsletter in SF_JUNK counts as junk, so it gets the ham button rather than unsubscribe.
        int category = MailItemCategory.categoryOf(mail);
        spamButton.setVisibility(category == MailItemCategory.CATEGORY_INBOX ? VISIBLE : GONE);
        hamButton.setVisibility(category == MailItemCategory.CATEGORY_JUNK ? VISIBLE : GONE);
        unsubscribeButton.setVisibility(category == MailItemCategory.CATEGORY_NEWSLETTER ? VISIBLE : GONE);
        restoreButton.setVisibility(category == MailItemCategory.CATEGORY_TRASH ? VISIBLE : GONE);

        // A new menu adapter is built on each bind because its entries depend on this mail's
        // folder and flags.
        popupWindow.a(new MailActionMenuAdapter(getContext(), mail));
    }

    public final void setActionListener(MailActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public final void setItemListener(MailItemListener checkListener) {
        this.itemListener = checkListener;
    }

    public final void setSwipeListView(SwipeListView swipeListView) {
        this.swipeListView = swipeListView;
    }

    /**
     * The swipe buttons pass the bound mail to the action listener, and with no listener set they
     * do nothing. The more button reports the popup to the item listener before the popup itself
     * is called, so the listener sees it first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.swipe_btn_delete:
            if (actionListener != null) {
                actionListener.onDelete(mail);
            }
            break;
        case R.id.swipe_btn_restore:
            if (actionListener != null) {
                actionListener.onRestore(mail);
            }
            break;
        case R.id.swipe_btn_spam:
            if (actionListener != null) {
                actionListener.onMarkAsSpam(mail);
            }
            break;
        case R.id.swipe_btn_ham:
            if (actionListener != null) {
                actionListener.onMarkAsHam(mail);
            }
            break;
        case R.id.swipe_btn_unsubscribe:
            if (actionListener != null) {
                actionListener.onUnsubscribe(mail);
            }
            break;
        case R.id.swipe_btn_more:
            if (itemListener != null) {
                itemListener.onMoreMenuOpened(popupWindow);
            }
            popupWindow.c();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // While any swipe item is open, a tap only closes the opened items and does not open the
        // mail; the long press below makes the same check.
        findViewById(R.id.clickable_layout).setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (MailListItemView.this.swipeListView != null && MailListItemView.this.swipeListView.getOpenedItemCount() > 0) {
                    MailListItemView.this.swipeListView.closeOpenedItems();
                } else {
                    if (itemListener != null) {
                        itemListener.onMailClicked(mail, position);
                    }
                }
            }

        });
        findViewById(R.id.clickable_layout).setOnLongClickListener(new OnLongClickListener() {

            @Override
            public final boolean onLongClick(View v) {
                if (MailListItemView.this.swipeListView != null && MailListItemView.this.swipeListView.getOpenedItemCount() > 0) {
                    MailListItemView.this.swipeListView.closeOpenedItems();
                } else {
                    if (itemListener != null) {
                        // The listener's answer is returned as whether the long press was
                        // consumed; when items are closed instead, false is returned.
                        return itemListener.onMailLongClicked(mail);
                    }
                }
                return false;
            }

        });

        // Tapping the area around the checkbox toggles it, which reaches the item listener through
        // the checked-change listener set below.
        findViewById(R.id.checkable_layout).setOnClickListener(new OnClickListener() {

            @Override
            public final void onClick(View v) {
                selectCheckBox.toggle();
            }

        });

        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        senderView = (TextView) findViewById(R.id.sender);
        previewView = (TextView) findViewById(R.id.preview);
        ispLogoView = (ImageView) findViewById(R.id.isp_logo);
        newsletterLogoView = (ImageView) findViewById(R.id.newsletter_logo);
        selectCheckBox = (CheckBox) findViewById(R.id.select);
        flagView = findViewById(R.id.flag);
        selectCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (itemListener != null) {
                    itemListener.onMailChecked(mail, isChecked);
                }
            }

        });

        deleteButton = findViewById(R.id.swipe_btn_delete);
        restoreButton = findViewById(R.id.swipe_btn_restore);
        spamButton = findViewById(R.id.swipe_btn_spam);
        hamButton = findViewById(R.id.swipe_btn_ham);
        unsubscribeButton = findViewById(R.id.swipe_btn_unsubscribe);
        moreButton = findViewById(R.id.swipe_btn_more);

        // The delete, restore, spam, ham, unsubscribe and more buttons all share this view's
        // onClick, which tells them apart by id.
        deleteButton.setOnClickListener(this);
        spamButton.setOnClickListener(this);
        hamButton.setOnClickListener(this);
        unsubscribeButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        // The popup is created once per inflated view and reused across binds, with this view
        // passed as its item-click listener.
        popupWindow = new IcsListPopupWindow(getContext());
        popupWindow.b();
        popupWindow.a(moreButton);
        popupWindow.a((AdapterView.OnItemClickListener) this);
        // 230dp converted to pixels by screen density, e.g. 460 at density 2.0; the cast drops any
        // fraction.
        popupWindow.c((int) (230.0f * getResources().getDisplayMetrics().density)); // 230dp

        ViewUtils.setupTextView(previewView);
    }

    /**
     * The clicked entry's id is the menu item id returned by MailActionMenuAdapter.getItemId, so
     * id selects the action. The parameter position is the menu position and shadows the field;
     * this.position below is the row's list position.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
        popupWindow.d();

        // The action is wrapped in a Runnable and handed to the swipe list with this row's
        // position, so it runs only through closeItem; with no SwipeListView set, no menu action
        // reaches the listener.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (actionListener != null) {
                    switch ((int) id) {
                    case R.id.menu_swipe_reply:
                        actionListener.onReply(mail);
                        break;
                    case R.id.menu_swipe_reply_all:
                        actionListener.onReplyAll(mail);
                        break;
                    case R.id.menu_swipe_forward:
                        actionListener.onForward(mail);
                        break;
                    case R.id.menu_swipe_unsubscribe:
                        actionListener.onUnsubscribe(mail);
                        break;
                    case R.id.menu_swipe_move:
                        actionListener.onMove(mail);
                        break;
                    case R.id.menu_swipe_mark_as_read:
                        actionListener.onMarkAsRead(mail);
                        break;
                    case R.id.menu_swipe_mark_as_unread:
                        actionListener.onMarkAsUnread(mail);
                        break;
                    case R.id.menu_swipe_flag:
                        actionListener.onFlag(mail);
                        break;
                    case R.id.menu_swipe_unflag:
                        actionListener.onUnflag(mail);
                        break;
                    case R.id.menu_swipe_mark_as_spam:
                        actionListener.onMarkAsSpam(mail);
                        break;
                    case R.id.menu_swipe_mark_as_ham:
                        actionListener.onMarkAsHam(mail);
                        break;
                    default:
                        break;
                    }
                }
            }
        };

        if (swipeListView != null) {
            swipeListView.closeItem(this.position, new Runnable[] { r });
        }
    }

    /**
     * Lists the menu item ids allowed for one mail, fixed when it is built; getItemId returns the
     * id itself so that onItemClick can dispatch on it.
     */
    private static final class MailActionMenuAdapter extends BaseAdapter {

        private Context context;

        private ArrayList<Integer> menuItemIds;

        public MailActionMenuAdapter(Context ctx, MailHeader mail) {
            this.context = ctx;

            // A null folder makes all four flags false, so such a mail gets the same entries as
            // one in an ordinary folder.
            String folder = mail.getFolder();
            boolean inTrash = "SF_TRASH".equals(folder);
            boolean inJunk = "SF_JUNK".equals(folder);
            boolean inDrafts = "PF_DRAFT".equals(folder);
            boolean inOutbox = "SF_OUTBOX".equals(folder);

            menuItemIds = new ArrayList<Integer>();

            // Menu RPL/RPALL/FWD
            if (!inJunk && !inTrash && !inDrafts) {
                // Reply, reply all and forward are offered in every folder except junk, trash and
                // drafts.
                menuItemIds.add(R.id.menu_swipe_reply);
                menuItemIds.add(R.id.menu_swipe_reply_all);
                menuItemIds.add(R.id.menu_swipe_forward);
            }

            // Menu Move
            if (inOutbox || inTrash || inJunk) {
                // Move appears only in the outbox, trash and junk.
                menuItemIds.add(R.id.menu_swipe_move);
            }

            // Menu Read/unread
            if (mail.isUnread()) {
                menuItemIds.add(R.id.menu_swipe_mark_as_read);
            } else {
                menuItemIds.add(R.id.menu_swipe_mark_as_unread);
            }
            
            // Menu Désinscription/Spam
            if (mail.isNewsletter()) {
                // Newsletters get unsubscribe only in trash, and mark as spam only outside trash,
                // outbox, drafts and junk; other mails get neither. Example: an unread, unflagged
                // newsletter in any other folder lists reply, reply all, forward, mark as read,
                // mark as spam and flag, six entries.
                if (inTrash) {
                    menuItemIds.add(R.id.menu_swipe_unsubscribe);
                } else {
                    if (!inOutbox && !inDrafts && !inJunk) {
                        menuItemIds.add(R.id.menu_swipe_mark_as_spam);
                    }
                }
            }

            // Menu Flagged/unflagged
            if (mail.isFlagged()) {
                menuItemIds.add(R.id.menu_swipe_unflag);
            } else {
                menuItemIds.add(R.id.menu_swipe_flag);
            }
        }

        @Override
        public final int getCount() {
            return menuItemIds.size();
        }

        @Override
        public final Object getItem(int position) {
            return menuItemIds.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return menuItemIds.get(position);
        }

        /**
         * The item layout must contain a view for each id listed here, since each one is looked
         * up. A recycled view may still show another entry, so all of this adapter's ids are
         * hidden first and only the one at position is made visible.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.lordatia_mail_action_menu_item, parent, false);
            }

            for (Integer id : menuItemIds) {
                v.findViewById(id).setVisibility(View.GONE);
            }

            int id = menuItemIds.get(position);
            v.findViewById(id).setVisibility(View.VISIBLE);

            return v;
        }

    }

    /**
     * Maps a mail to one of five display categories, used to choose the swipe buttons.
     */
    private static final class MailItemCategory {

        public static final int CATEGORY_INBOX = 1;

        public static final int CATEGORY_JUNK = 2;

        public static final int CATEGORY_NEWSLETTER = 3;

        public static final int CATEGORY_TRASH = 4;

        public static final int CATEGORY_SENDING = 5;

        private static final int[] CATEGORIES = { CATEGORY_INBOX, CATEGORY_JUNK, CATEGORY_NEWSLETTER, CATEGORY_TRASH, CATEGORY_SENDING };

        protected MailItemCategory() {}

        /**
         * Checks run in the order trash, junk, newsletter, then outbox or drafts, else inbox, so
         * the folder wins over the newsletter flag only for trash and junk: a newsletter in
         * SF_OUTBOX counts as a newsletter, not as sending. TextUtils.equals accepts a null
         * folder, which ends as inbox unless the mail is a newsletter.
         */
        public static int categoryOf(MailHeader mail) {
            return TextUtils.equals(mail.getFolder(), "SF_TRASH") ? CATEGORY_TRASH : (TextUtils.equals(mail.getFolder(),
                    "SF_JUNK") ? CATEGORY_JUNK : (mail.isNewsletter() ? CATEGORY_NEWSLETTER : (TextUtils.equals(mail.getFolder(),
                    "SF_OUTBOX") || TextUtils.equals(mail.getFolder(), "PF_DRAFT") ? CATEGORY_SENDING : CATEGORY_INBOX)));
        }

    }

    /**
     * Callbacks for row-level events; the result of onMailLongClicked decides whether the long
     * press is consumed.
     */
    public interface MailItemListener {
        public abstract void onMailClicked(MailHeader mail, int position);

        public abstract boolean onMailLongClicked(MailHeader mail);

        public abstract void onMailChecked(MailHeader mail, boolean checked);

        public abstract void onMoreMenuOpened(IcsListPopupWindow popupWindow);
    }

    /**
     * Per-mail actions from the swipe buttons and the overflow menu; spam, ham and unsubscribe can
     * come from either one.
     */
    public interface MailActionListener {

        public void onReply(MailHeader mailHeader);

        public void onReplyAll(MailHeader mailHeader);

        public void onForward(MailHeader mailHeader);

        public void onMove(MailHeader mailHeader);

        public void onDelete(MailHeader mailHeader);

        public void onRestore(MailHeader mailHeader);

        public void onMarkAsRead(MailHeader mailHeader);

        public void onMarkAsUnread(MailHeader mailHeader);

        public void onFlag(MailHeader mailHeader);

        public void onUnflag(MailHeader mailHeader);

        public void onMarkAsSpam(MailHeader mailHeader);

        public void onMarkAsHam(MailHeader mailHeader);

        public void onUnsubscribe(MailHeader mailHeader);

    }
}
