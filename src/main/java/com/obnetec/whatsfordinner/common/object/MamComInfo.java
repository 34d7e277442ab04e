/*
 * Wraps one list of DishInfo read under the key dishs; it has no setter.
 */
package com.obnetec.whatsfordinner.common.object;

import java.io.Serializable;
import java.util.List;

public class MamComInfo implements Serializable {
    private List<DishInfo> dishs;

    public List<DishInfo> getDishs() {
        return dishs;
    }
}
