// Stand-in for the SDK's bundled HTTP client (cc.sylerel.framework.dkmhttp): hands on to okhttp3.
package cc.sylerel.framework.dkmhttp;

public class Request {
    final okhttp3.Request mRequest;

    private Request(okhttp3.Request request) {
        mRequest = request;
    }

    public static class Builder {
        private final okhttp3.Request.Builder mBuilder = new okhttp3.Request.Builder();

        public Builder url(String url) {
            mBuilder.url(url);
            return this;
        }

        public Request build() {
            return new Request(mBuilder.build());
        }
    }
}
