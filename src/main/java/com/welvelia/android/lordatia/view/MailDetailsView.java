/*
 * Shows one mail: subject, date, flag and phishing markers, address rows, attachment rows and an
 * HTML body. bindMailHeader fills the header parts, or with null clears the recipient parts.
 * bindMailContent fills recipients and attachments and first loads the body into
 * checkImagesWebView, whose network images are blocked. reloadBody then renders the stored body
 * into a bodyWebView created on first use with the injected client. reset drops listeners, clears
 * row tags and destroys bodyWebView, and runs before binding another mail. setWebViewClient and
 * setDetailsListener are read during binding and loading, so they must be set first.
 */
package com.welvelia.android.lordatia.view;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.android.common.SdkVersion;
import com.welvelia.android.common.screen.ScreenUtils;
import com.welvelia.android.lordatia.MailPreferences;
import com.welvelia.android.lordatia.R;
import com.welvelia.android.lordatia.data.model.Mail;
import com.welvelia.android.lordatia.data.model.MailAddress;
import com.welvelia.android.lordatia.data.model.MailHeader;
import com.welvelia.android.lordatia.data.model.MailMessage.MailContent;
import com.welvelia.android.lordatia.utils.DateFormatter;
import com.welvelia.android.lordatia.utils.Strings;
import com.welvelia.android.lordatia.utils.ViewUtils;
import com.welvelia.android.lordatia.utils.WebViewPictureListener;
import com.welvelia.android.lordatia.view.helper.AttachmentHelper;
import com.welvelia.android.widget.SFRWebView;

/**
 * Mail details view
 *
 */
public class MailDetailsView extends LinearLayout implements View.OnTouchListener {

    /**
     * Null tag written to address rows when their group is cleared.
     */
    static final String EMPTY_TAG = null;

    // -- Constants --
    protected static final String BASE_URL = Strings.get("UM");

    // -- Fields --
    protected TextView dateView;
    protected ImageView phishingLogo;
    protected ImageView flagButton;

    protected TextView subjectView;
    protected AttachmentsExpandableView attachmentsView;

    protected View attachmentSeparator;
    protected TextView downloadImagesView;
    protected AddressExpandableView addressGroup;
    protected CheckedTextView addressExpander;
    protected View ccGroup;
    protected View bccGroup;
    /**
     * Created lazily by loadWebBody, then nulled and destroyed by reset. Between those two points
     * it stays null.
     */
    protected WebView bodyWebView;
    /**
     * Comes from the layout. It receives the body with network images blocked and answers
     * checkImages.
     */
    protected WebView checkImagesWebView;

    /**
     * Custom web client passed externally
     */
    private WebViewClient webViewClient;

    /**
     * @see MailContent#getBody()
     */
    private String bodyUrl;

    /**
     * Created at most once, on the first WebView creation where the workaround applies, and reused
     * for later WebViews.
     */
    private GestureDetector gestureDetector;

    // -- Events --
    private OnClickListener itemClickListener;

    // -- Variables --
    private MailDetailsListener detailsListener = null;
    /**
     * One LayoutParams shared by every address row; its bottom margin is filled in the
     * constructor.
     */
    private final LayoutParams addressItemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    /**
     * Fixed at construction. It enables zoom controls and disables the gesture workaround on large
     * screens.
     */
    private final boolean isLargeScreen;

    public MailDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        isLargeScreen = ScreenUtils.isLargeScreen(context);

        // Fill address layout list margin
        this.addressItemParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.mail_details_sep_margin_h);
    }

    /**
     * Rebuilds the group with one AddressItemView per address, and detailsListener fills each row.
     * Without a listener, the rows stay unbound. Calling it with no addresses only empties the
     * group, and an unknown group id does nothing.
     */
    private void addAddressRows(int groupId, MailAddress... addresses) {
        // TODO Optimisation: Reuse views instead of deleting and recreating
        ViewGroup group = clearAddressGroup(groupId);
        if (group == null) {
            return;
        }
        // clearAddressGroup has already dropped the old rows' tags and listeners before they are
        // removed here.
        group.removeAllViews();
        if (addresses != null) {
            for (MailAddress mailAddress : addresses) {
                // addressItemParams : reutilisation du meme objet plutôt que d'en créer 1 par adresse
                AddressItemView addressView = new AddressItemView(getContext());
                if (detailsListener != null) {
                    detailsListener.onBindAddress(mailAddress, addressView);
                }
                group.addView(addressView, addressItemParams);
            }
        }
    }

    /**
     * A null body loads nothing. The session cookie is pushed for BASE_URL before loading, so
     * requests from the page to that base can carry the session. checkImages selects the target
     * WebView.
     */
    private void loadBody(boolean checkImages, String body) {
        // Load html body
        if (body != null) {
            try {
                // Push user SID to webkit session
                final String domain = BASE_URL;
                final String cookie = MailPreferences.getSessionCookie(getContext());

                CookieManager.getInstance().setCookie(domain, cookie);
            } catch (IllegalStateException e) {
                // Cookie could not be set, load the body anyway
            }

            WebView webView;
            if (checkImages) {
                webView = checkImagesWebView;
            } else {
                webView = bodyWebView;
            }

            // Load body
            webView.loadDataWithBaseURL(BASE_URL, body, "text/html", "utf-8", "about:blank");
        }
    }

    /**
     * The first call, or the first after reset, creates an SFRWebView, wires the client and adds
     * it to the container. Later calls reuse that view and only refresh its settings before
     * loading.
     */
    private void loadWebBody(boolean preferOnlineImages, boolean wideViewPort, String body) {
        final Context context = getContext();
        WebView webView = bodyWebView;
        final boolean isFirstRun = webView == null;
        if (isFirstRun) {
            // Create webview first time
            webView = new SFRWebView(context);

            webView.setVerticalScrollBarEnabled(false);

            // Inject custom web view client
            webView.setWebViewClient(webViewClient);

            // Installed only on non-large screens whose client also implements OnGestureListener.
            // Touches then go through onTouch, which relies on gestureDetector having been created
            // here.
            if (!isLargeScreen && webViewClient instanceof GestureDetector.OnGestureListener) {
                // Gesture detection workaround
                // Inject gesture detector if web view client implements gesture support
                if (gestureDetector == null) {
                    gestureDetector = new GestureDetector(context, (GestureDetector.OnGestureListener) webViewClient);
                }
                webView.setOnTouchListener(this);
            }

            bodyWebView = webView;

            ViewGroup wvContainer = (ViewGroup) findViewById(R.id.webView_container);
            wvContainer.addView(webView);
        }
        final WebSettings settings = webView.getSettings();
        if (settings != null) {
            // For example, preferOnlineImages false with wideViewPort true blocks network images,
            // turns on wide viewport and overview mode, and shows the download-images prompt
            // below.
            settings.setBlockNetworkImage(!preferOnlineImages);
            settings.setBuiltInZoomControls(isLargeScreen);
            settings.setUseWideViewPort(wideViewPort);
            settings.setLoadWithOverviewMode(wideViewPort);
            // Allow mixed content on API 21+
            if (SdkVersion.get() >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
        }

        // The picture listener is attached only below API 18.
        if (SdkVersion.get() < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.setPictureListener(new WebViewPictureListener());
        }

        // Load html body
        loadBody(false, body);
        // The prompt appears only when images are blocked and wideViewPort is true. The empty-body
        // path passes (false, false), so the prompt stays hidden there.
        if (!preferOnlineImages && wideViewPort) {
            // if images are disabled
            downloadImagesView.setVisibility(View.VISIBLE);
        } else {
            // Hide text view
            downloadImagesView.setVisibility(View.GONE);
        }
    }

    /**
     * Clear address group container
     *
     * @param groupId group container id
     * @return viewgroup or null if not found
     */
    private ViewGroup clearAddressGroup(int groupId) {
        final View groupView = findViewById(groupId);
        final ViewGroup group;
        if (groupView == null) {
            group = null;
        } else {
            group = (ViewGroup) groupView;
            // Clear event handler data
            final int childCount = group.getChildCount();
            // Each row loses its tag and click listener, so it holds no earlier model object or
            // handler. The rows themselves stay until removeAllViews.
            for (int i = 0; i < childCount; i++) {
                final View child = group.getChildAt(i);
                child.setTag(EMPTY_TAG);
                child.setOnClickListener(null);
            }
        }
        return group;
    }

    private void setCcVisible(boolean visible) {
        final int visibility = visible ? VISIBLE : GONE;
        ccGroup.setVisibility(visibility);
    }

    private void setBccVisible(boolean visible) {
        final int visibility = visible ? VISIBLE : GONE;
        bccGroup.setVisibility(visibility);
    }

    /**
     * Reset view content before binding a new model
     */
    public final void reset() {
        bodyUrl = null;
        itemClickListener = null;
        detailsListener = null;
        downloadImagesView.setOnClickListener(null);
        phishingLogo.setOnClickListener(null);
        flagButton.setOnClickListener(null);

        clearAddressGroup(R.id.from_address_list);
        clearAddressGroup(R.id.dest_address_list);
        clearAddressGroup(R.id.cc_address_list);
        clearAddressGroup(R.id.bcc_address_list);

        // Only the lazily created body view is detached and destroyed; the next loadWebBody builds
        // a new one. checkImagesWebView belongs to the layout and is kept.
        final WebView webView = bodyWebView;
        if (webView != null) {
            bodyWebView = null;

            // GestureDetector workaround
            webView.setOnTouchListener(null);

            // 1/2 : Detach tree
            ViewUtils.removeFromParent(webView);

            // 2/2 : Free memory
            webView.destroy();
        }
    }

    /**
     * Update subject text view left icon
     *
     * @param iconRes icon resource
     */
    public final void setSubjectIcon(int iconRes) {
        subjectView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

    public final void checkImages(Message callback) {
        // Check if images are present in html body
        if (checkImagesWebView != null) {
            // WebView sends the callback Message with arg1 set to 1 when the loaded document has
            // images. Nothing is sent if the view is missing.
            checkImagesWebView.documentHasImages(callback);
        }
    }

    public final void setOnItemClickListener(OnClickListener clickListener) {
        // Set OnClick for mail details children (if any)
        itemClickListener = clickListener;
    }

    public final void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    /**
     * Bind mail header to view
     *
     * @param mailHeader mail header to bind
     */
    public final void bindMailHeader(MailHeader mailHeader) {
        // A null header hides the phishing logo, cc, bcc and attachments, and empties the to, cc
        // and bcc rows. The subject, date and from rows keep their earlier content.
        if (mailHeader != null) {
            // Update views with mail header
            String subject = mailHeader.title;
            if (TextUtils.isEmpty(subject)) {
                subjectView.setText(R.string.mail_empty_subject);
            } else {
                subjectView.setText(subject);
            }
            dateView.setText(DateFormatter.format(mailHeader.date, true));
            addAddressRows(R.id.from_address_list, mailHeader.from);
            // Attachment rows are cleared here, so bindMailContent, which adds rows, must run
            // after bindMailHeader.
            attachmentsView.clearAttachments();
            attachmentsView.setVisibility(mailHeader.hasAttachments() ? VISIBLE : GONE);
            setFlagged(mailHeader.isFlagged());
        } else {
            // Clear all
            phishingLogo.setVisibility(GONE);

            addAddressRows(R.id.dest_address_list);
            addAddressRows(R.id.cc_address_list);
            addAddressRows(R.id.bcc_address_list);
            setCcVisible(false);
            setBccVisible(false);
            attachmentsView.setVisibility(GONE);
        }
    }

    /**
     * Bind mail body to view
     *
     * @param mailBody mail body to bind
     */
    public final void bindMailContent(MailContent mailBody) {
        // Update views with mail body
        addAddressRows(R.id.dest_address_list, mailBody.getTo());
        MailAddress[] ccList = mailBody.getCc();

        boolean hasCc = false;
        if (ccList != null && ccList.length > 0) {
            addAddressRows(R.id.cc_address_list, ccList);
            hasCc = true;
        }

        // The flag is stored for later toggles, and the current visibility is set directly,
        // because AddressExpandableView applies flags only when its state changes. For example,
        // while collapsed with a cc list, cc stays hidden now and appears on expand.
        addressGroup.setShowCc(hasCc);
        if (addressGroup.isExpanded()) {
            setCcVisible(hasCc);
        } else {
            setCcVisible(false);
        }

        MailAddress[] bccList = mailBody.getBcc();

        boolean hasBcc = false;
        if (bccList != null && bccList.length > 0) {
            addAddressRows(R.id.bcc_address_list, bccList);
            setBccVisible(true);
            hasBcc = true;
        }

        addressGroup.setShowBcc(hasBcc);
        if (addressGroup.isExpanded()) {
            setBccVisible(hasBcc);
        } else {
            setBccVisible(false);
        }

        // The expander gets a listener and its arrow only when cc or bcc exist. Otherwise it keeps
        // the null listener set in onFinishInflate, unless an earlier binding set one.
        if (hasCc || hasBcc) {
            // Initialize contact group expander control
            // Add mail addresses click listener
            addressExpander.setOnClickListener(new ExpanderClickListener(addressGroup));
            // Show expand button
            addressExpander.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.lordatia_expander, 0);
        }

        Mail[] attachmentList = mailBody.getAttachments();
        // getAttachments is dereferenced, so it must not return null. Each row gets the part id
        // for its index from the header and is not deletable.
        final int count = attachmentList.length;
        MailHeader header = mailBody.getHeader();
        for (int i = 0; i < count; i++) {
            final Mail attachment = attachmentList[i];
            String partId = AttachmentHelper.getPartId(header, i);
            attachmentsView.addAttachment(attachment, partId, false, itemClickListener);
        }

        phishingLogo.setVisibility(mailBody.isPhishing() ? VISIBLE : GONE);

        // Initialize web client to check for images
        checkImagesWebView.setWebViewClient(webViewClient);
        final WebSettings settings = checkImagesWebView.getSettings();
        if (settings != null) {
            settings.setBlockNetworkImage(true);
        }

        // Load html body
        String body = mailBody.getBody();
        // An empty body loads the localized placeholder straight into the body view with images
        // off and no prompt. bodyUrl becomes null, so a later reloadBody loads nothing new.
        if (TextUtils.isEmpty(body)) {
            // Body is empty, build HTML body with IHM label
            body = getResources().getString(R.string.mail_empty_body);
            bodyUrl = null;
            // Disable image download button
            loadWebBody(false, false, body);
        } else {
            // Only the check view loads the body now. The visible body comes from reloadBody,
            // which passes this stored string.
            bodyUrl = body;
            loadBody(true, bodyUrl);
        }

    }

    public final void setDetailsListener(MailDetailsListener detailsListener) {
        this.detailsListener = detailsListener;
    }

    /**
     * true hides the body view. Before the body view exists, this does nothing.
     */
    public final void setBodyVisible(boolean hidden) {
        if (bodyWebView != null) {
            bodyWebView.setVisibility(hidden ? GONE : VISIBLE);
        }
    }

    public final void reloadBody(boolean preferOnlineImages, boolean wideViewPort) {
        // Reloads the stored bodyUrl with new image and viewport choices, creating the body view
        // if needed.
        loadWebBody(preferOnlineImages, wideViewPort, bodyUrl);
    }

    /**
     * Add callback to download images from html body
     *
     * @param listener listener to be called when image download button is clicked
     */
    public final void setOnDownloadImagesClickListener(OnClickListener listener) {
        downloadImagesView.setOnClickListener(listener);
    }

    public final void setFlagged(boolean isFlagged) {
        if (isFlagged) {
            flagButton.setImageResource(R.drawable.lordatia_icn_flag_enabled_v2);
        } else {
            flagButton.setImageResource(R.drawable.lordatia_icn_flag_disabled_v2);
        }
    }

    public final void setOnPhishingClickListener(OnClickListener listener) {
        phishingLogo.setOnClickListener(listener);
    }

    public final void setOnFlagClickListener(OnClickListener listener) {
        flagButton.setOnClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = (TextView) findViewById(R.id.date);
        phishingLogo = (ImageView) findViewById(R.id.phishing_logo);
        flagButton = (ImageView) findViewById(R.id.flag_btn);
        addressGroup = (AddressExpandableView) findViewById(R.id.group_addresses);
        // Starts collapsed with both flags off, so cc and bcc stay hidden until content is bound.
        addressGroup.collapse();
        addressGroup.setShowCc(false);
        addressGroup.setShowBcc(false);
        addressExpander = (CheckedTextView) addressGroup.findViewById(R.id.address_group_expander);
        addressExpander.setChecked(false);
        addressExpander.setOnClickListener(null); // Default: no action
        ccGroup = addressGroup.findViewById(R.id.group_cc);
        bccGroup = addressGroup.findViewById(R.id.group_bcc);
        subjectView = (TextView) findViewById(R.id.title);
        subjectView.setSelected(true);
        attachmentsView = (AttachmentsExpandableView) findViewById(R.id.group_attachments);
        attachmentsView.setAddEnabled(false);
        attachmentSeparator = findViewById(R.id.mail_attachment_separator);
        downloadImagesView = (TextView) findViewById(R.id.download_images);
        checkImagesWebView = (WebView) findViewById(R.id.check_images_webview);
    }

    /**
     * Returns the detector's result, consuming the touch when it is part of a recognized gesture.
     * It is registered only where gestureDetector was created.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Gesture detection workaround
        return gestureDetector.onTouchEvent(event);
    }
}
