/*
 * Base for a Glide module that keeps manifest parsing on and leaves the options and components
 * hooks empty.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class AbstractGlideModule extends GlideComponents {

    /**
     * @return {@code true}
     */
    public boolean isManifestParsingEnabled() {
        return true;
    }

    public void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.c builder) {
    }
}
