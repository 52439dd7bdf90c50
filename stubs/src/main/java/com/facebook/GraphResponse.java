// Stands in for com.facebook.GraphResponse (Facebook Android SDK 4.x): the answer to a Graph request.
package com.facebook;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    @Override
    public String toString() {
        return "GraphResponse error: " + error;
    }
}
