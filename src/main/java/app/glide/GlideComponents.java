/*
 * Supplies an empty default registerComponents hook for subclasses that add components to Glide.
 */
package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.i_2;

public abstract class GlideComponents {

    public void registerComponents(@NonNull Context context, @NonNull com.bumptech.glide.b_2 registry,
                                      @NonNull i_2 requestManager) {
    }
}
