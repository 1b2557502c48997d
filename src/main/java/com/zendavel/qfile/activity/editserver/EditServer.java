/*
 * Builds a scrolling form in code, filled from the screen's selected server. On Save it writes the
 * fields back into that same server object and stores it through the server controller, as a new
 * entry or an existing one. It then returns the server to the caller under "server". The
 * "add_server" extra chooses between the two kinds of store, and a non-zero "error_code" adds a
 * line naming the login error above the fields.
 */
package com.zendavel.qfile.activity.editserver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfilehd.common.SystemConfig;

import java.util.UUID;

/**
 * Edits one NAS of the saved list: name, host, port and account. Opened with a server to edit,
 * or with none (or one found on the network) to add. Save stores it and closes the screen.
 */
public class EditServer extends CommonActivity {

	public static final String EXTRA_ADD_SERVER = "add_server";
	public static final String EXTRA_ERROR_CODE = "error_code";

	private boolean mAddServer;
	private EditText mName, mHost, mPort, mUsername, mPassword;
	private CheckBox mRememberPassword;

	/** addServer: save it as a new entry; errorCode: the login error that brought the user here (0: none). */
	public static Intent createIntent(Context context, Server server, boolean addServer, int errorCode) {
		Intent intent = new Intent(context, EditServer.class);
		if (server != null)
			intent.putExtra("server", (Parcelable) server);
		intent.putExtra(EXTRA_ADD_SERVER, addServer);
		intent.putExtra(EXTRA_ERROR_CODE, errorCode);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra defaults to true, so an intent not built by createIntent adds a new
		// entry.
		mAddServer = getIntent().getBooleanExtra(EXTRA_ADD_SERVER, true);
		// With no server selected, an empty one is made so that the fields below and save() have
		// an object to read and fill.
		if (SelServer == null)
			SelServer = new Server();
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int errorCode = getIntent().getIntExtra(EXTRA_ERROR_CODE, 0);
		if (errorCode != 0) {
			TextView error = new TextView(this);
			error.setText(getString(R.string.str_server_error_code, errorCode));
			form.addView(error);
		}
		mName = addField(form, R.string.name, SelServer.getName(), InputType.TYPE_CLASS_TEXT);
		mHost = addField(form, R.string.str_host_or_ip, SelServer.getHost(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
		mPort = addField(form, R.string.port, SelServer.getPort(), InputType.TYPE_CLASS_NUMBER);
		mUsername = addField(form, R.string.username, SelServer.getUsername(), InputType.TYPE_CLASS_TEXT);
		mPassword = addField(form, R.string.password, SelServer.getPassword(), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mRememberPassword = new CheckBox(this);
		mRememberPassword.setText(R.string.remember_password);
		// A new entry starts with the box checked; an existing one follows its stored flag, where
		// "1" means on.
		mRememberPassword.setChecked(mAddServer || "1".equals(SelServer.getDoRememberPassword()));
		form.addView(mRememberPassword);
		Button save = new Button(this);
		save.setText(R.string.save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		form.addView(save);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(form);
		setContentView(scroll);
	}

	/**
	 * Adds one field to the form, prefilled with value and with hint as its placeholder, and
	 * returns it so save() can read it later.
	 */
	private EditText addField(LinearLayout form, int hint, String value, int inputType) {
		EditText field = new EditText(this);
		field.setHint(hint);
		field.setInputType(inputType);
		field.setText(value);
		form.addView(field);
		return field;
	}

	private void save() {
		String host = mHost.getText().toString().trim();
		if (host.isEmpty()) {
			mHost.setError(getString(R.string.str_host_or_ip));
			return;
		}
		String name = mName.getText().toString().trim();
		SelServer.setName(name.isEmpty() ? host : name);
		SelServer.setHost(host);
		SelServer.setPort(mPort.getText().toString().trim());
		SelServer.setUsername(mUsername.getText().toString());
		SelServer.setPassword(mPassword.getText().toString());
		SelServer.setDoRememberPassword(mRememberPassword.isChecked() ? "1" : "0");
		ServerController controller = new ServerController(this);
		// A new entry gets a fresh random id, while an edit is stored under the server's existing
		// unique id.
		if (mAddServer)
			controller.newServerById(UUID.randomUUID().toString(), SelServer);
		else
			controller.updateServer(SelServer.getUniqueID(), SelServer);
		// Flags the saved server list as changed before the result is returned.
		SystemConfig.UPDATE_SERVERLIST = true;
		setResult(RESULT_OK, new Intent().putExtra("server", (Parcelable) SelServer));
		finish();
	}
}
