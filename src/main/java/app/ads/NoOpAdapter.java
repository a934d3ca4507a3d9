/*
 * Stub ad adapter whose getAdapter always returns null.
 */
package app.ads;

import androidx.annotation.Nullable;

class NoOpAdapter extends BaseAdLoader implements AdProvider {

    @Nullable
    public AdResult getAdapter() {
        return null;
    }

}
