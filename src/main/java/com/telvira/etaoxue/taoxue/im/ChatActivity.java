package com.telvira.etaoxue.taoxue.im;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.telvira.etaoxue.R;
import com.telvira.etaoxue.activity.BaseActivity;
import com.telvira.etaoxue.db.HistoryDB;

/**
 * 和老师聊天：extra "userId"是老师的环信号。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Easemob id of the teacher. It is also the key for the display name and the conversation.
	 */
	private String toChatUsername;
	private ArrayAdapter<String> adapter;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		title.setText(new HistoryDB(this).getUserName(toChatUsername));
		input = (EditText) findViewById(R.id.et_sendmessage);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		((ListView) findViewById(R.id.list)).setAdapter(adapter);
		findViewById(R.id.btn_send).setOnClickListener(this);
		showMessages();
	}

	/**
	 * Rebuilds the whole list from the conversation on each call. Messages from the teacher's id
	 * are labelled 老师, all others 我.
	 */
	private void showMessages() {
		adapter.clear();
		for (EMMessage message : EMChatManager.getInstance().getConversation(toChatUsername)) {
			adapter.add((toChatUsername.equals(message.getFrom()) ? "老师：" : "我：") + message.getText());
		}
	}

	@Override
	public void onClick(View v) {
		String text = input.getText().toString();
		// Empty input sends nothing, but text made only of spaces is still sent.
		if (!TextUtils.isEmpty(text)) {
			EMChatManager.getInstance().sendTextMessage(toChatUsername, text);
			// Clear and reload after sending so the new message shows up from the conversation,
			// not from a local copy.
			input.setText("");
			showMessages();
		}
	}
}
