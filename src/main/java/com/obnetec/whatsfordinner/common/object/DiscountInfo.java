/*
 * Read-only discount record that only deserialization can fill, since it has getters alone. All
 * six values, value and both dates included, are strings, so numeric or date use must parse them;
 * Serializable lets it travel in an Intent or Bundle.
 */
package com.obnetec.whatsfordinner.common.object;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
    private String id;
    private String name;
    private String code;
    private String value;
    private String affected_date;
    private String expired_date;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getAffected_date() {
        return affected_date;
    }

    public String getExpired_date() {
        return expired_date;
    }
}
