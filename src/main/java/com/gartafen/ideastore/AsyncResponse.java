package com.gartafen.ideastore;

/**
 * Receives the body of a request made by MyHttp (null when the request failed) together with the
 * tag the request was started with.
 */
public interface AsyncResponse {
    void processFinish(StringBuilder output, String tag);
}
