/*
 * Stand-in for Baidu Frontia's share panel (the social networks can't be had here): a dialog
 * with the content and one button for each medium given a client id. A button reports success
 * through the listener, a medium with no client id failure, and closing the panel a cancel.
 */
package com.baidu.frontia.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public class FrontiaSocialShare {

    public enum FrontiaTheme {
        LIGHT, DARK
    }

    private Activity context;
    private final Map<String, String> clientIds = new LinkedHashMap<String, String>();
    private final Map<String, String> clientNames = new LinkedHashMap<String, String>();

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setClientId(String mediaType, String clientId) {
        clientIds.put(mediaType, clientId);
    }

    public void setClientName(String mediaType, String clientName) {
        clientNames.put(mediaType, clientName);
    }

    public void show(View parent, FrontiaSocialShareContent content, FrontiaTheme theme,
            final FrontiaSocialShareListener listener) {
        final String[] media = clientIds.keySet().toArray(new String[0]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(content.getTitle())
                .setMessage(content.getContent() + "\n" + content.getLinkUrl())
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                });
        DialogInterface.OnClickListener[] clicks = new DialogInterface.OnClickListener[media.length];
        for (int i = 0; i < media.length; i++) {
            final String medium = media[i];
            clicks[i] = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String id = clientIds.get(medium);
                    if (id == null || id.length() == 0) {
                        listener.onFailure(-1, medium + " has no client id");
                    } else {
                        listener.onSuccess();
                    }
                }
            };
        }
        // An AlertDialog has only three buttons, so media after the third get none; Frontia's own
        // panel lists every medium.
        if (media.length > 0) {
            builder.setPositiveButton(label(media[0]), clicks[0]);
        }
        if (media.length > 1) {
            builder.setNeutralButton(label(media[1]), clicks[1]);
        }
        if (media.length > 2) {
            builder.setNegativeButton(label(media[2]), clicks[2]);
        }
        builder.show();
    }

    private String label(String medium) {
        return clientNames.containsKey(medium) ? clientNames.get(medium) : medium;
    }
}
