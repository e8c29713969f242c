/* Stand-in for xUtils 2's StringBody: a text part in the given charset. */
package com.lidroid.xutils.http.client.multipart.content;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {

    private final byte[] content;
    private final Charset charset;

    public StringBody(String text, Charset charset) throws UnsupportedEncodingException {
        if (text == null) {
            throw new IllegalArgumentException("Text may not be null");
        }
        this.charset = charset;
        // A null charset throws here, where httpmime's StringBody falls back to US-ASCII.
        this.content = text.getBytes(charset);
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getMimeType() {
        return "text/plain; charset=" + charset.name();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
