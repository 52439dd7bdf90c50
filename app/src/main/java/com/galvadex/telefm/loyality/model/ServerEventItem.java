/*
 * An item identified only by its id. equals accepts another item, or a plain String equal to the
 * id. hashCode uses the id too, so the id must be non-null before either is called.
 */
package com.galvadex.telefm.loyality.model;

public class ServerEventItem {
    public String id;
    public String name;
    public int time;

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (ServerEventItem.class.isInstance(o)) {
                result = id.equals(((ServerEventItem) o).id);
            } else if (String.class.isInstance(o)) {
                result = id.equals(o);
            }

        }
        return result;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
