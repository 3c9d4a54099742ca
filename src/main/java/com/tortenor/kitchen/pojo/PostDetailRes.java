/*
 * Holds the device and session details that MainModule.postDetail serializes to JSON. Gson writes
 * each field under its own name, such as api_token or restaurant_uuid. The default Gson omits null
 * fields, so any setter left uncalled leaves its key out of the body. The class has no getters, so
 * its values leave it only through Gson's reflection.
 */
package com.tortenor.kitchen.pojo;

public class PostDetailRes {
    /**
     * The field names are the JSON keys, so renaming one changes what the server receives.
     */
    private String api_token;
    private String brand;
    private String hardware;
    private String manufacturer;
    private String model;
    private String product;
    private String sdk;
    private String type;
    private String version_code;
    private String id;
    private String module;
    private String other;
    private String restaurant_uuid;

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setSdk(String sdk) {
        this.sdk = sdk;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setRestaurant_uuid(String restaurant_uuid) {
        this.restaurant_uuid = restaurant_uuid;
    }
}
