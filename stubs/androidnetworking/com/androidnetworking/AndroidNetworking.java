// Stand-in for the Fast Android Networking library (com.androidnetworking), written from the app's callers:
// multipart uploads, handed on to xUtils 3 (see common/ANRequest).
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
