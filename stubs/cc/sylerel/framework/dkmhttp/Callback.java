// Stand-in for the SDK's bundled HTTP client (cc.sylerel.framework.dkmhttp): hands on to okhttp3.
package cc.sylerel.framework.dkmhttp;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
