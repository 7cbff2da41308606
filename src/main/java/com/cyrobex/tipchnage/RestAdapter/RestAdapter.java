package com.cyrobex.tipchnage.RestAdapter;

/**
 * Builds the services that talk to the server. The server's address is the system property
 * "tipchnage.server", this machine's port 8080 when it is not set.
 */
public class RestAdapter {

    private final retrofit.RestAdapter restAdapter;

    private RestAdapter(retrofit.RestAdapter restAdapter) {
        this.restAdapter = restAdapter;
    }

    public static RestAdapter getRestAdapter() {
        return new RestAdapter(new retrofit.RestAdapter.Builder()
                .setEndpoint(System.getProperty("tipchnage.server", "http://localhost:8080"))
                .build());
    }

    public <T> T create(Class<T> service) {
        return restAdapter.create(service);
    }
}
