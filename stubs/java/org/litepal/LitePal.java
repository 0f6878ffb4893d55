// Stand-in for LitePal (org.litepal, not served by any registry): a small SQLite object store.
// initialize keeps the context; findAll reads a mapped class's rows back as objects.
package org.litepal;

import android.content.Context;

import org.litepal.crud.LitePalStore;

import java.util.List;

public final class LitePal {
    private LitePal() {
    }

    public static void initialize(Context context) {
        LitePalStore.initialize(context);
    }

    /** All rows (or the rows with the given ids) in id order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        return LitePalStore.findAll(modelClass, ids);
    }
}
