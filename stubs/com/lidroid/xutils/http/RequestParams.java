/*
 * Stand-in for xUtils 2's RequestParams: body parameters sent form-urlencoded (UTF-8), or a body
 * entity (a MultipartEntity) sent as it is.
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;

public class RequestParams {

    private final StringBuilder form = new StringBuilder();
    private HttpEntity bodyEntity;

    /**
     * Only body parameters are kept here; xUtils 2's RequestParams also has query-string, header
     * and file parameters.
     */
    public void addBodyParameter(String name, String value) {
        try {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(name, "UTF-8")).append('=')
                    .append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public String getContentType() {
        if (bodyEntity != null && bodyEntity.getContentType() != null) {
            return bodyEntity.getContentType().getValue();
        }
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public void writeTo(OutputStream out) throws IOException {
        if (bodyEntity != null) {
            bodyEntity.writeTo(out);
        } else {
            out.write(form.toString().getBytes("UTF-8"));
        }
    }
}
