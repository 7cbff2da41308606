package com.cyrobex.tipchnage.Model.MainModel;

/**
 * The server's answer to an update, or the image of one entry as Base64.
 */
public class ConnectionStringResponse {
    private String message;
    private String image;

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }
}
