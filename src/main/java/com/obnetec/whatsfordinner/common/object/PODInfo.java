/*
 * A pickup point with id, name, code, address, flags, location, phone number and images. The first
 * six fields have setters, so a point can be built or edited on the device; latitude, longitude,
 * phone_number and images have getters only and come from deserialization.
 */
package com.obnetec.whatsfordinner.common.object;

import java.io.Serializable;

public class PODInfo implements Serializable {
    private String id;
    private String name;
    private String code;
    private String address;
    /**
     * isChoose and isActive are strings, not booleans, so checks on them must compare text.
     */
    private String isChoose;
    private String isActive;
    /**
     * Coordinates are strings; they must be parsed to double before Utils.distanceBetweenLatLng
     * can use them.
     */
    private String latitude;
    private String longitude;
    private String phone_number;
    private String images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(String isChoose) {
        this.isChoose = isChoose;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getImages() {
        return images;
    }
}
