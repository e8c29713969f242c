/* Stand-in for the Easemob IM SDK's connection listener. */
package com.easemob.chat;

public interface ConnectionListener {

    void onConnected();

    void onDisConnected(String errorString);

    void onConnecting(String progress);

    void onReConnected();

    void onReConnecting();
}
