/*
 * Hosts the contacts screens and forwards almost every activity callback to two collaborators: the
 * action bar helper, which owns menus, titles and the content view, and the screen manager, which
 * owns screen navigation and per-screen lifecycle. Each menu or key callback asks the helper first
 * and falls back to the framework only when the helper reports it did not handle the call. The
 * manager must be created at the start of onCreate, because the setContentView overrides hand the
 * view to it. After creation, onPostCreate applies the title and icon from the launch extras,
 * registers the contacts navigation group and opens "/contacts/list". Later intents carrying a
 * data Uri navigate to that Uri's path.
 */
package com.welvelia.android.contacts.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.welvelia.android.contacts.R;
import com.welvelia.android.contacts.view.navigation.ContactsNavigationGroup;
import com.welvelia.android.contacts.view.screen.ContactsScreen;
import com.welvelia.android.navigation.NavigationGroup;
import com.welvelia.android.theme.actionbar.ActionBarHelper;
import com.welvelia.android.theme.actionbar.ActionBarWrapper;
import com.welvelia.android.theme.actionbar.internal.view.menu.MenuBuilder;
import com.welvelia.android.theme.actionbar.internal.view.menu.MenuItemImpl;
import com.welvelia.android.theme.actionbar.menu.ActionBarMenuInflater;
import com.welvelia.android.theme.host.ActivityHost;
import com.welvelia.android.theme.screen.ScreenManager;

public class ContactsActivity extends Activity implements ContactsScreen.Host, ActionBarHelper.OnCreateMenuListener,
		ActionBarHelper.OnMenuItemSelectedListener, ActivityHost {

	public static final String EMPTY = "";

	/**
	 * Stays null until onCreateActionBarMenu runs, so getActionItem returns null before the menu
	 * has been inflated.
	 */
	MenuBuilder optionsMenu = null;
	/**
	 * Created during field initialisation, so the helper wraps this activity before onCreate runs.
	 */
	private final ActionBarHelper menuHelper = ActionBarHelper.wrap(this);
	/**
	 * Assigned at the start of onCreate; the methods that dereference it without a check assume
	 * onCreate has already begun.
	 */
	private ScreenManager delegate;
	private ActionBarWrapper actionBarWrapper;

	private void navigate(final String _path, final Bundle _args) {
		this.delegate.navigateTo(_path, _args);
	}

	@Override
	public final MenuItemImpl getActionItem() {
		return this.optionsMenu == null ? null : this.optionsMenu.findItem(R.id.contacts_action);
	}

	@Override
	public final void onEvent(int _code) {
	}

	@Override
	public final void onEvent(int _code, String _title, String _message) {
	}

	@Override
	public final boolean onCreateActionBarMenu(MenuBuilder _menu) {
		final ActionBarMenuInflater inflater = new ActionBarMenuInflater(this);
		inflater.inflate(R.menu.contacts, _menu);
		this.optionsMenu = _menu;
		// Called only after the menu is stored, so getActionItem already finds the item while this
		// hook runs.
		ContactsScreen.onOptionsMenuCreated(this);
		return true;
	}

	@Override
	public final boolean onActionBarItemSelected(MenuItemImpl _item) {
		boolean result = false;
		final int itemId = _item.getItemId();
		// Only the home item is handled; every other id returns false and is left to other
		// handlers.
		switch (itemId) {
			case android.R.id.home:
				result = this.delegate.onHomePressed();
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	@Override
	public void addContentView(View _view, ViewGroup.LayoutParams _params) {
		this.menuHelper.addContentView(_view, _params);
	}

	@Override
	public final ActionBarHelper getActionBarHelper() {
		return this.menuHelper;
	}

	@Override
	public final boolean onCreateOptionsMenu(final Menu _menu) {
		return this.menuHelper.dispatchCreateOptionsMenu(_menu);
	}

	@Override
	public void closeOptionsMenu() {
		// The framework menu is closed only when the helper reports it did not handle the close.
		if (!this.menuHelper.dispatchCloseOptionsMenu()) {
			super.closeOptionsMenu();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent _event) {
		if (this.menuHelper.dispatchKeyEvent(_event)) {
			return true;
		}
		return super.dispatchKeyEvent(_event);
	}

	@Override
	public View findViewById(int _id) {
		// Searches the activity's own hierarchy first and only then the screen manager's, so ids
		// inside screens still resolve.
		View result = super.findViewById(_id);
		if (result == null) {
			result = this.delegate.findViewById(_id);
		}
		return result;
	}

	@Override
	public void invalidateOptionsMenu() {
		this.menuHelper.dispatchInvalidateOptionsMenu();
	}

	@Override
	public final Activity getActivity() {
		return this;
	}

	@Override
	protected void onActivityResult(final int _requestCode, final int _resultCode, final Intent _intent) {
		this.delegate.onActivityResult(_requestCode, _resultCode, _intent);
	}

	@Override
	public void onConfigurationChanged(final Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
		this.menuHelper.dispatchConfigurationChanged(_newConfig);
		this.delegate.onConfigurationChanged(_newConfig);
	}

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		// Must precede setContentView below, because the setContentView override passes the
		// inflated view to this manager.
		this.delegate = ScreenManager.create(this, R.id.screen_container);
		this.actionBarWrapper = new ActionBarWrapper(this);
		setContentView(R.layout.contacts_activity);

		this.menuHelper.getActionBar().setup();

		// The superclass onCreate runs last, after the content view and action bar are already set
		// up.
		super.onCreate(_savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		this.delegate.onDestroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int _keyCode, KeyEvent _event) {
		if (this.delegate.onKeyDown(_keyCode, _event)) {
			return true;
		}
		return super.onKeyDown(_keyCode, _event);
	}

	@Override
	public final boolean onMenuOpened(final int _featureId, final Menu _menu) {
		if (this.menuHelper.dispatchMenuOpened(_featureId, _menu)) {
			return true;
		}
		return super.onMenuOpened(_featureId, _menu);
	}

	@Override
	public void onNewIntent(Intent _intent) {
		final Bundle args = _intent.getExtras();
		final Uri data = _intent.getData();
		// Intents without a data Uri are ignored; the Uri path becomes the navigation path and the
		// extras, possibly null, become its arguments.
		if (data != null) {
			this.navigate(data.getPath(), args);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem _item) {
		return this.menuHelper.dispatchOptionsItemSelected(_item);
	}

	@Override
	public void onPanelClosed(final int _featureId, final Menu _menu) {
		this.menuHelper.dispatchPanelClosed(_featureId, _menu);
		super.onPanelClosed(_featureId, _menu);
	}

	@Override
	protected void onPause() {
		// The helper pauses before the framework, and the screen manager after it.
		this.menuHelper.dispatchPause();
		super.onPause();
		this.delegate.onPause();
	}

	@Override
	protected void onPostCreate(final Bundle _savedInstanceState) {
		this.menuHelper.dispatchPostCreate();
		this.delegate.onPostCreate();
		super.onPostCreate(_savedInstanceState);

		Intent incoming = getIntent();

		// A custom title extra replaces the default title resource; both routes go through the
		// setTitle overrides to the action bar.
		if (incoming.getExtras() != null && incoming.getExtras().containsKey("contacts.custom_title")) {
			this.setTitle(incoming.getExtras().getString("contacts.custom_title"));
		} else {
			this.setTitle(R.string.contacts_title);
		}

		if (incoming.getExtras() != null && incoming.getExtras().containsKey("contacts.custom_icon_resid")) {
			this.menuHelper.getActionBar().setIcon(incoming.getExtras().getInt("contacts.custom_icon_resid"));
		}
		// Refreshes after the title and icon are set, so both changes are shown.
		this.menuHelper.getActionBar().refresh();

		// Registered before the navigate call below, which relies on the manager's navigation
		// groups.
		this.delegate.setNavigationGroups(new NavigationGroup[] { new ContactsNavigationGroup(this) });

		// Every launch starts on the list path and passes the launch extras on as arguments.
		this.navigate("/contacts/list", incoming.getExtras());

	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		this.menuHelper.dispatchPostResume();
	}

	@Override
	public final boolean onPrepareOptionsMenu(final Menu _menu) {
		return this.menuHelper.dispatchPrepareOptionsMenu(_menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.delegate.onResume();
	}

	@Override
	protected void onStop() {
		this.menuHelper.dispatchStop();
		super.onStop();
	}

	@Override
	protected void onTitleChanged(final CharSequence _title, final int _color) {
		this.menuHelper.dispatchTitleChanged(_title, _color);
		super.onTitleChanged(_title, _color);
	}

	@Override
	public void openOptionsMenu() {
		if (!this.menuHelper.dispatchOpenOptionsMenu()) {
			super.openOptionsMenu();
		}
	}

	@Override
	public final ContactsScreen.Controller getCurrentController() {
		// Guards against calls made before onCreate has assigned the manager.
		if (this.delegate != null) {
			return this.delegate.getCurrentController();
		} else {
			return null;
		}
	}

	@Override
	public void setContentView(int _resId) {
		// Inflates with no parent; the one-argument overload then adds MATCH_PARENT params, so all
		// three overloads end in the same two calls.
		setContentView(getLayoutInflater().inflate(_resId, null));
	}

	@Override
	public void setContentView(View _view) {
		setContentView(_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View _view, ViewGroup.LayoutParams _params) {
		this.menuHelper.setContentView(_view, _params);
		// The same view is also given to the screen manager.
		this.delegate.setContentView(_view);
	}

	@Override
	public void setTitle(int _titleId) {
		// Titles go only to the helper's action bar; Activity.setTitle is not called here.
		this.menuHelper.getActionBar().setTitle(_titleId);
	}

	@Override
	public void setTitle(CharSequence _title) {
		this.menuHelper.getActionBar().setTitle(_title);
	}

}
