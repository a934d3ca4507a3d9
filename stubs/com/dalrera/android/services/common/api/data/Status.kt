// Stand-in for the maker's remote-status model (not served): the service status the maker's
// configuration SDK publishes; the app only passes it around.
package com.dalrera.android.services.common.api.data

class Status
