// Stand-in for the SDK's bundled HTTP client (cc.sylerel.framework.dkmhttp): hands on to okhttp3.
package cc.sylerel.framework.dkmhttp;

import java.io.IOException;

public class Call {
    private final okhttp3.Call mCall;

    Call(okhttp3.Call call) {
        mCall = call;
    }

    public void enqueue(final Callback callback) {
        mCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                callback.onFailure(Call.this, e);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    callback.onResponse(Call.this, new Response(response));
                } finally {
                    response.close();
                }
            }
        });
    }
}
