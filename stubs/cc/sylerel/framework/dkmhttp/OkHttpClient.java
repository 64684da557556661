// Stand-in for the SDK's bundled HTTP client (cc.sylerel.framework.dkmhttp): hands on to okhttp3.
package cc.sylerel.framework.dkmhttp;

import java.util.concurrent.TimeUnit;

public class OkHttpClient {
    private final okhttp3.OkHttpClient mClient;

    public OkHttpClient() {
        this(new okhttp3.OkHttpClient());
    }

    private OkHttpClient(okhttp3.OkHttpClient client) {
        mClient = client;
    }

    public Builder newBuilder() {
        return new Builder(mClient.newBuilder());
    }

    public Call newCall(Request request) {
        return new Call(mClient.newCall(request.mRequest));
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder mBuilder;

        private Builder(okhttp3.OkHttpClient.Builder builder) {
            mBuilder = builder;
        }

        public Builder connectTimeout(long timeout, TimeUnit unit) {
            mBuilder.connectTimeout(timeout, unit);
            return this;
        }

        public Builder writeTimeout(long timeout, TimeUnit unit) {
            mBuilder.writeTimeout(timeout, unit);
            return this;
        }

        public Builder readTimeout(long timeout, TimeUnit unit) {
            mBuilder.readTimeout(timeout, unit);
            return this;
        }

        public OkHttpClient build() {
            return new OkHttpClient(mBuilder.build());
        }
    }
}
