/*
 * Stand-in for the Easemob IM SDK (an IM server and its sign-in, which can't be had here): any
 * non-empty account signs in; the connection listeners hear of it. Callbacks come on the main
 * looper. Conversations are kept in memory, one per other account.
 */
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ConnectionListener> listeners = new ArrayList<ConnectionListener>();
    private final Map<String, List<EMMessage>> conversations = new HashMap<String, List<EMMessage>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    public void addConnectionListener(ConnectionListener listener) {
        listeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void login(final String username, final String password, final EMCallBack callBack) {
        // Callbacks here run on the main looper; Easemob's own login calls back on a background
        // thread.
        main.post(new Runnable() {
            @Override
            public void run() {
                if (username == null || username.length() == 0 || password == null || password.length() == 0) {
                    callBack.onError(-1, "empty account");
                    return;
                }
                currentUser = username;
                callBack.onSuccess();
                for (ConnectionListener listener : new ArrayList<ConnectionListener>(listeners)) {
                    listener.onConnected();
                }
            }
        });
    }

    /** The IM server drops the connection, e.g. with "conflict" when the account signs in elsewhere. */
    public void disconnect(String error) {
        for (ConnectionListener listener : new ArrayList<ConnectionListener>(listeners)) {
            listener.onDisConnected(error);
        }
    }

    public void logout() {
        currentUser = null;
    }

    /**
     * Empty here: nothing is stored, where Easemob's loads the conversations saved on the device.
     */
    public void loadAllConversations() {
    }

    /** The messages between the signed-in account and the other one, oldest first. */
    public List<EMMessage> getConversation(String username) {
        List<EMMessage> messages = conversations.get(username);
        if (messages == null) {
            messages = new ArrayList<EMMessage>();
            conversations.put(username, messages);
        }
        return messages;
    }

    public void sendTextMessage(String to, String text) {
        getConversation(to).add(new EMMessage(currentUser, to, text));
    }
}
