// Stand-in for LitePal (org.litepal, not served by any registry): base class of stored models;
// save() inserts the object as a row (or updates its row once saved).
package org.litepal.crud;

public class LitePalSupport {
    transient long baseObjId;

    public boolean save() {
        return LitePalStore.save(this);
    }
}
