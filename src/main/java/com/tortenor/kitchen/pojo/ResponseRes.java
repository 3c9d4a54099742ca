/*
 * Gson fills status from the reply's status key; when that key is absent, status stays null.
 */
package com.tortenor.kitchen.pojo;

public class ResponseRes {
    private String status;

    public String getStatus() {
        return status;
    }
}
