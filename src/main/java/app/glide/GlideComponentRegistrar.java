/*
 * Declares the two hooks an implementation supplies to Glide: registering components with a
 * registry and request manager, and applying builder options.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.i_2;

@Deprecated
public interface GlideComponentRegistrar {

    void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.b_2 registry,
        @NonNull i_2 requestManager);

    void applyOptions(@NonNull Context context, @NonNull com.bumptech.glide.c builder);
}
