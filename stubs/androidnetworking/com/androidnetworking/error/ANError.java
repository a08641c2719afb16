// Stand-in for the Fast Android Networking library (com.androidnetworking), written from the app's callers.
// getResponse() is the HTTP status ("HTTP 500") when the server answered, else null; getErrorDetail() is
// "connectionError", "responseFromServerError", "parseError" or "requestCancelledError"; getErrorBody()
// is the server's answer when there is one, else the cause's message.
package com.androidnetworking.error;

public class ANError extends Exception {
    private final String response;
    private final String errorDetail;
    private final String errorBody;

    public ANError(String response, String errorDetail, String errorBody, Throwable cause) {
        super(errorDetail, cause);
        this.response = response;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
    }

    public String getResponse() {
        return response;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }
}
