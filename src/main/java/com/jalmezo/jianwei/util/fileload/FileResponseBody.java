/*
 * Passes content type and length through from the wrapped response's body and wraps that body's
 * source so that every read adds its byte count to a running total, then publishes {total, length}
 * on FileCallback.PROGRESS.
 */
package com.jalmezo.jianwei.util.fileload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps a response body and reports the bytes read so far to the waiting FileCallbacks.
 */
public class FileResponseBody extends ResponseBody {
    private final Response originalResponse;
    private BufferedSource bufferedSource;

    public FileResponseBody(Response originalResponse) {
        this.originalResponse = originalResponse;
    }

    @Override
    public MediaType contentType() {
        return originalResponse.body().contentType();
    }

    @Override
    public long contentLength() {
        return originalResponse.body().contentLength();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and cached, so the running count continues across
        // repeated source() calls.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(originalResponse.body().source()) {
                long bytesRead;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // -1 marks the end of the body, so nothing is counted or published for it.
                    if (n != -1) {
                        bytesRead += n;
                        // contentLength() can be -1 when no length is known; each report is a
                        // fresh array, so later events never overwrite one still waiting for the
                        // main thread.
                        FileCallback.PROGRESS.onNext(new long[]{bytesRead, contentLength()});
                    }
                    return n;
                }
            });
        }
        return bufferedSource;
    }
}
