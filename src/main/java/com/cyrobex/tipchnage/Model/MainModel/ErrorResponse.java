package com.cyrobex.tipchnage.Model.MainModel;

/**
 * The body of a refused request.
 */
public class ErrorResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
