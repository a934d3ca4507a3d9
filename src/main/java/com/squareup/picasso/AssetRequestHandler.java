package com.squareup.picasso;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
  /**
   * Length of the "file:///android_asset/" prefix.
   */
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Object lock = new Object();
  private final Context context;
  private AssetManager assetManager;

  AssetRequestHandler(Context context) {
    this.context = context;
  }

  static String getFilePath(Request request) {
    return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return ("file".equals(uri.getScheme())
        && !uri.getPathSegments().isEmpty()
        && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override public Result load(Request request, int networkPolicy) throws IOException {
    if (assetManager == null) {
      synchronized (lock) {
        // Checked again inside the lock so that when two threads race past the outer check, only
        // the first one assigns the field.
        if (assetManager == null) {
          assetManager = context.getAssets();
        }
      }
    }
    Source source = Okio.source(assetManager.open(getFilePath(request)));
    return new Result(source, Picasso.LoadedFrom.DISK);
  }
}
