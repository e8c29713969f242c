/* Stand-in for xUtils 2's MultipartEntity: a multipart/form-data body with text and file parts. */
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

import org.apache.http.entity.AbstractHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class MultipartEntity extends AbstractHttpEntity {

    private final String boundary = "----xutils" + Long.toHexString(System.nanoTime());
    private final List<FormBodyPart> parts = new ArrayList<FormBodyPart>();

    public MultipartEntity() {
        setContentType("multipart/form-data; boundary=" + boundary);
    }

    public void addPart(FormBodyPart part) {
        parts.add(part);
    }

    public void addPart(String name, ContentBody body) {
        addPart(new FormBodyPart(name, body));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (FormBodyPart part : parts) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(part.getName()).append('"');
            if (part.getBody().getFilename() != null) {
                head.append("; filename=\"").append(part.getBody().getFilename()).append('"');
            }
            head.append("\r\nContent-Type: ").append(part.getBody().getMimeType()).append("\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            part.getBody().writeTo(out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.flush();
    }

    @Override
    public InputStream getContent() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Override
    public long getContentLength() {
        // Always -1, unknown; httpmime's MultipartEntity, which xUtils 2 follows, returns the sum
        // of its parts' lengths when each of them is known.
        return -1;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean isStreaming() {
        return false;
    }
}
