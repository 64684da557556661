// Stand-in for the SDK's bundled HTTP client (cc.sylerel.framework.dkmhttp): hands on to okhttp3.
package cc.sylerel.framework.dkmhttp;

import okhttp3.ResponseBody;

public class Response {
    private final okhttp3.Response mResponse;

    Response(okhttp3.Response response) {
        mResponse = response;
    }

    public ResponseBody body() {
        return mResponse.body();
    }
}
