/*
 * Lists the saved servers so the user can pick one as the photo auto-upload target, logs in to the
 * chosen server, and then opens the upload-path screen. onResume may first drop the current
 * session: for a "logout" action a worker thread saves the cleaned server record, and for a
 * "connecttutk" action it logs in again at once. It then starts AsyncGetServerListTask, which
 * waits up to 30 seconds on mThreadLock for that save before it reads, sorts and filters the list.
 * A list tap runs serverListOnItemClickProcess, which logs in directly when the password is
 * remembered and otherwise hands over to ManualLogin. login_listener records the new session and
 * posts to loginHandler, which shows an error dialog or starts the domain-list update and moves
 * on.
 */
package com.zendavel.qfile.activity.serverlogin;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.util.HttpRequestSSLUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.chooseuploadpathmode.ChooseUploadPathModeActivity;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.common.qtshttpapi.loginmanager.IPInfoItem;
import com.zendavel.qfilehd.common.component.NASLoginHandle;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.uicomponent.ServerListAdapter;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.ServerController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Ties the list UI, the login handle and a worker thread together through shared fields;
 * logingFlag gates whether a login result is still acted upon.
 */
public class ChoosePhotoAutoUploadServer extends CommonActivity {
    private ListView mServerListView = null;
    private ServerListAdapter mServerListAdapter = null;
    /**
     * Server last chosen or last returned by a login; the back key passes it to GlobalSettings.
     */
    private Server mCurrentServer = null;
    /**
     * Filled on a background thread by AsyncGetServerListTask and read in onPostExecute.
     */
    private ArrayList< Server > serverList = null;
    private Button mCancelButton = null;
    private ProgressDialog progressDialog = null;
    private Session mSession = null;
    private View view = null;
    private String serverID = null;
    /**
     * Kept so that loginHandler can interrupt it when a login is abandoned.
     */
    private Thread updateDomainListThread;
    private static final int ACTIVITY_REQUEST_CODE_MANUAL_LOGIN = 0;
    public final int SERVER_DELETE_CONTENT = 0;
    public final int SERVER_EDIT_CONTENT = 1;
    /**
     * True while a login started here is still wanted; cleared by the dialog cancel listener, by
     * login result 52 and at the end of every loginHandler message.
     */
    private boolean logingFlag = false;
    /**
     * Replaced with a new handle on each login attempt; loginHandler reads its error code and
     * closes its progress dialog.
     */
    private NASLoginHandle loginHangle = null;
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    /**
     * One listener is reused for list-tap logins, while serverLoginWithTUTK creates a fresh one.
     */
    private login_listener mLoginListener = new login_listener();
    /**
     * Monitor for the handshake between the logout save thread (which notifies) and
     * AsyncGetServerListTask (which waits).
     */
    private final Object mThreadLock = new Object();
    /**
     * Set by onResume after a logout save starts, so that the next list load waits for it; the
     * list task clears it.
     */
    private boolean mUpdateLogout = false;
    /**
     * Written only while holding mThreadLock; true once the cleaned server has been saved.
     */
    private boolean mUpdateDone = false;

    /**
     * When true, only servers whose isQGenie() is true are listed; when false, only the others.
     */
    private boolean chooseQGenieAutoUploadServer = false;

    /**
     * Reads the launch mode from the intent, builds the server controller and binds the views; the
     * list itself is loaded later in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_choose_photo_auto_upload_server);
        CommonResource.changTitlebarTheme(this, SelServer);

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is matched case-insensitively, so "qgenie" or "QGENIE" also selects the
            // filtered mode and the alternate heading text.
            chooseQGenieAutoUploadServer = intent.getStringExtra("chooseFrom") != null && intent.getStringExtra("chooseFrom").equalsIgnoreCase("QGenie");
            if (chooseQGenieAutoUploadServer) {
                String displayText = String.format(getString(R.string.please_select_the_server_to_upload), "QGenie");
                ((TextView) findViewById(R.id.chooseServerTextView)).setText(displayText);
            }
        }

        WindowManager w             =   getWindowManager();
        w.getDefaultDisplay();
        Locale locale               =   getResources().getConfiguration().locale;
        DebugLog.log("Locale:" + locale.toString());
        HttpRequestSSLUtil sslCheck =   new HttpRequestSSLUtil(this);
        sslCheck.allowAllSSL();
        // Installs a shared ServerController that the logout save thread and loginHandler later
        // fetch from ServerRuntimeDataManager.
        ServerRuntimeDataManager.setServerController(new ServerController(this));

        mServerListView = (ListView) findViewById(R.id.realServerListView);
        mCancelButton = (Button) findViewById(R.id.cancelButton);
        if (mCancelButton != null) {
            mCancelButton.setOnClickListener(onClickCancelButtonEvent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("requestCode: " + requestCode + ", resultCode: " + resultCode);

        // Only the manual-login request code is handled; a RESULT_OK return closes this picker as
        // well.
        switch (requestCode) {
            case ACTIVITY_REQUEST_CODE_MANUAL_LOGIN:
                if (resultCode == RESULT_OK) {
                    DebugLog.log("finishing...");
                    finish();
                }
                break;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of this activity forward and clears the
     * activities above it, instead of stacking a duplicate.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, ChoosePhotoAutoUploadServer.class);
        return intent;
    }

    /**
     * Each call starts a new task, so a resume followed by a configuration change loads the list
     * twice.
     */
    private void showServerList() {
        new AsyncGetServerListTask().execute();
    }

    /**
     * Loads the server list off the UI thread, with a loading dialog shown around the work.
     */
    class AsyncGetServerListTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // After a logout, the list must not be read until the cleaned server has been written
            // back, or the old session data would be shown.
            if (mUpdateLogout) { // wait for the logged-out server to be updated
                mUpdateLogout = false;
                // The flag is checked inside the lock, so a save that finished before this point
                // is not waited for; otherwise the wait ends on notifyAll or after 30000 ms (30
                // s), whichever comes first.
                synchronized (mThreadLock) {
                    try {
                        if (!mUpdateDone)
                            mThreadLock.wait(30000);
                    } catch (InterruptedException e) {
                        DebugLog.log(e);
                    }
                }
            }

            // Uses a new controller rather than the shared one from ServerRuntimeDataManager.
            serverList = new ServerController(ChoosePhotoAutoUploadServer.this).getServerList();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);

            // With a null or empty list the adapter is never set, so the view keeps whatever it
            // showed before.
            if (serverList != null && serverList.size() > 0) {
                // Sorted before filtering, so the filtered list keeps the same order.
                Collections.sort(serverList, new DateModifiedComparator());

                // Always returns a new list, which is empty when no server matches the mode.
                ArrayList<Server> chooseServerList = chooseServer(serverList, chooseQGenieAutoUploadServer);

                mServerListAdapter = new ServerListAdapter(ChoosePhotoAutoUploadServer.this, chooseServerList);
                mServerListAdapter.setClickItemNotifyHandler(clickServerItemHandler);
                mServerListView.setAdapter(mServerListAdapter);
                mServerListView.setVisibility(View.VISIBLE);
                mServerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                mServerListView.setOnItemClickListener(serverListOnItemClick);
                mServerListView.setOnItemSelectedListener(serverListOnItemSelected);
                mServerListView.setItemsCanFocus(true);
                // The adapter also reports taps through clickServerItemHandler, which leads to the
                // same processing as the item-click listener.
                mServerListAdapter.setMode(0);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Orders servers by their modified-time strings, compared case-insensitively, from largest to
     * smallest.
     */
    class DateModifiedComparator implements Comparator<Object> {
        @Override
        public int compare(Object o1, Object o2) {
            Server it1 = (Server) o1;
            Server it2 = (Server) o2;
            String s1 = it1.getModifiedTime();
            String s2 = it2.getModifiedTime();

            // The arguments are swapped to get descending order: with s1 "a" and s2 "b",
            // "b".compareTo("a") is positive, so o1 sorts after o2.
            return s2.toLowerCase().compareTo(s1.toLowerCase());
        }
    }

    /**
     * Popup a message dialog window with a single confirm button.
     */

    private void showMessageAlarm(String title, String message, View view)
    {
        // Not cancellable, so only the confirm button closes the dialog.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage( message )
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /* Cancel button listener for going back to the settings page */
    private View.OnClickListener onClickCancelButtonEvent = new View.OnClickListener() {
        // Returns to GlobalSettings with the SelServer value; if starting that screen throws, the
        // activity is still finished.
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("server", SelServer);
                intent.setClass(ChoosePhotoAutoUploadServer.this, GlobalSettings.class);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                DebugLog.log(e);
                finish();
            }
        }
    };

    /**
     * Clears logingFlag so that a late login result is ignored, then cancels the pending login.
     */
    private DialogInterface.OnClickListener loginCancelButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            logingFlag = false;
            if(loginHangle!=null)
                loginHangle.cancel();
        }
    };

    /**
     * Keeps each server whose isQGenie() equals chooseQGenie; a null or empty input gives an empty
     * list.
     */
    private ArrayList<Server> chooseServer(ArrayList<Server> serverList, boolean chooseQGenie) {

        ArrayList<Server> chooseServerList = new ArrayList<>();
        if (serverList != null && serverList.size() != 0) {
            for (Server server: serverList
                 ) {
                if (chooseQGenie) {
                    if (server.isQGenie()) {
                        chooseServerList.add(server);
                    }
                } else {
                    if (!server.isQGenie()) {
                        chooseServerList.add(server);
                    }
                }
            }
        }

        return chooseServerList;
    }

    /* Configuration Change Handler */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reloads the list on a rotation or similar change, because the activity handles the
        // change itself and is not recreated.
        showServerList();
        super.onConfigurationChanged(newConfig);
    }

    /* Activity Operation Handler */
    @Override
    protected void onResume() {
        // The action is read on every resume, and a handled action is reset to "" so that it does
        // not repeat on the next resume.
        super.onResume();

        Intent intentInfo = getIntent();

        // Neither the "connecttutk" nor the "logout" branch returns early, so the server list is
        // always reloaded at the end.
        if (intentInfo != null && intentInfo.getAction() != null) {
            if (intentInfo.getAction().equals("connecttutk")) {
                getIntent().setAction("");
                serverLoginWithTUTK();
            }
            else if (intentInfo.getAction().equals("logout")) {
                getIntent().setAction("");
                // All three values come from CommonResource.selectedSession, which must be
                // non-null here or the next line throws.
                mSession            = CommonResource.selectedSession;
                serverID            = CommonResource.selectedSession.getServer().getID();
                mCurrentServer      = CommonResource.selectedSession.getServer();

                if(mSession!= null) {
                    SessionManager.getSingletonObject().removeSession(mSession);
                }

                //clean server data
                synchronized (mThreadLock) {
                    // Reset before the save thread starts, so the list task cannot see a true
                    // value left over from an earlier logout.
                    mUpdateDone = false;
                }
                // Cleans the server's stored data and saves it off the UI thread, then wakes any
                // list task that is waiting.
                Thread updateThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mCurrentServer = CommonResource.cleanSever(mCurrentServer);

                        ServerController controller = ServerRuntimeDataManager.getServerController();
                        controller.updateServer(mCurrentServer.getID(),mCurrentServer);

                        synchronized (mThreadLock) {
                            mUpdateDone = true;
                            mThreadLock.notifyAll();
                        }
                    }
                });
                updateThread.start();
                // Set only after the thread starts; the list task that follows reads this flag and
                // decides whether to wait.
                mUpdateLogout = true;
            }
        }
        showServerList();
    }

    /**
     * Logs in again to the selected server through NASLoginHandle.NASLoginWithTUTK. The session is
     * removed and the server cleaned first, on the calling thread.
     */
    private void serverLoginWithTUTK() {
        try {
            logingFlag      = true;
            mSession        = CommonResource.selectedSession;
            serverID        = CommonResource.selectedSession.getServer().getID();
            mCurrentServer  = CommonResource.selectedSession.getServer();

            if (mSession!= null) {
                SessionManager.getSingletonObject().removeSession(mSession);
            }

            // Unlike the logout path, the cleaned server is not written back through the
            // controller here.
            mCurrentServer = CommonResource.cleanSever(mCurrentServer);

            if (loginHangle != null){
                loginHangle = null;
            }

            // The mode argument differs from the UDP login used by list taps, which passes 4.
            loginHangle  = new NASLoginHandle(ChoosePhotoAutoUploadServer.this,mCurrentServer,3);
            loginHangle.NASLoginWithTUTK(new login_listener(),mCurrentServer,new IPInfoItem());
        }
        catch(Exception e)
        {
            DebugLog.log(e);
            // Closing the progress dialog is posted to the UI thread, because the failure may
            // occur after the handle has shown it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginHangle != null)
                        loginHangle.disableProgressDialog();

                }
            });

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Back goes to GlobalSettings with the current server, and it is consumed, so the default back
     * handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            bRet = true;

            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Unlike the cancel button, this passes mCurrentServer, which may still be null if
            // nothing was chosen.
            intent.putExtra("server", mCurrentServer);
            intent.setClass(ChoosePhotoAutoUploadServer.this, GlobalSettings.class);
            startActivity(intent);
            finish();
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * Positions at or past the list's count are ignored, so a stale position sent by the adapter
     * handler does nothing.
     */
    private void serverListOnItemClickProcess(int position) {
        DebugLog.log("position: " + position);


        DebugLog.log("position: " + position);
        if( position  < this.mServerListView.getCount()	){
            Server serverData = (Server) this.mServerListView.getItemAtPosition(position);
            if(serverData != null) {

                mCurrentServer = serverData;
                SystemConfig.WEBDAV_PORT = serverData.getWebDavPort();
                // mCurrentServer and the global WebDAV port are set before the network check, so
                // they change even when no login follows.
                if (NetworkCheck.networkIsAvailable(this) == false) {
                    Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
                } else {
                    logingFlag = true;
                    serverID = serverData.getID();
                    // The server's connection lists are cleared before a new attempt starts.
                    serverData.CleanAlreadyConnectList();
                    serverData.CleanConnectList();

                    if (loginHangle != null) {
                        loginHangle = null;
                    }

                    // A stored value of "1" means log in straight away with the saved details; any
                    // other value sends the user to ManualLogin with the credentials so far and
                    // with this class and ChooseUploadPathModeActivity as the previous and next
                    // screens.
                    if (mCurrentServer.getDoRememberPassword().equals("1")) {
                        loginHangle = new NASLoginHandle(this, serverData, 4);

                        loginHangle.NASLoginWithUDP(mLoginListener, serverData, new IPInfoItem());
                    }
                    else {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("serverID", mCurrentServer.getID());
                        bundle.putString("userName", mCurrentServer.getUsername());
                        bundle.putString("password", mCurrentServer.getPassword());

                        Class classMe = ChoosePhotoAutoUploadServer.class;
                        DebugLog.log("classMe.getName(): " + classMe.getName());
                        bundle.putString("previousActivityClassName", classMe.getName());
                        // The next screen is given by its fully qualified class name as a string.
                        bundle.putString("nextActivityClassName", "com.zendavel.qfile.activity.chooseuploadpathmode.ChooseUploadPathModeActivity");

                        intent.putExtras(bundle);
                        intent.putExtra("server", mCurrentServer);
                        intent.setClass(this, ManualLogin.class);
                        startActivity(intent);
                        // This picker finishes at once, so onActivityResult is not reached through
                        // this path.
                        finish();
                    }
                }
            }
            }
    }

    /**
     * Touch selection of a list row.
     */
    AdapterView.OnItemClickListener serverListOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            serverListOnItemClickProcess(position);

        }
    };

    /**
     * Receives taps that the adapter reports, with the row position in arg1.
     */
    public Handler clickServerItemHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            int position = msg.arg1;

            serverListOnItemClickProcess(position);
        }
    };

    /**
     * Moves focus from the previously focused child to the newly selected row, for key or trackpad
     * navigation.
     */
    AdapterView.OnItemSelectedListener serverListOnItemSelected = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getFocusedChild() != null) {
                parent.getFocusedChild().setFocusable(false);
            }
            if (view != null) {
                view.setFocusable(true);
                view.requestFocus();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /*** Config NAS Server Handler and its listener ***/
    class login_listener implements LoginEventListener {
        /**
         * Runs when NASLoginHandle finishes. A result of 52 tears down the attempt; any other
         * result stores the session and defers the rest to loginHandler on the UI thread.
         */
        @Override
        public void loginFinished(int loginResult, Session session, ErrorHandlingContext errorHandlingContext) {
            if (loginResult == 52)
            {
                if(loginHangle!= null) {
                    loginHangle.cancel();
                    loginHangle.disableProgressDialog();
                }

                logingFlag = false;
            }
            else
            {
                // The session is dereferenced without a check here, so every result other than 52
                // must carry a session with a server.
                mSession        = session;
                serverID        = session.getServer().getID();
                mCurrentServer  = session.getServer();

                // A copy is stored globally, so later screens do not share this listener's session
                // object.
                CommonResource.selectedSession = new Session(session);
                // If the user cancelled while the login ran, the result is kept but no navigation
                // happens.
                if (logingFlag)
                {
                    loginHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Finishes a login on the UI thread: it closes the progress dialog, then shows an error, or
     * starts the domain update and opens the upload-path screen. logingFlag is cleared at the end
     * on every path.
     */
    public Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ServerController controller  = ServerRuntimeDataManager.getServerController();
            // loginHangle must be non-null here, because every path that posts to this handler
            // creates it first.
            loginHangle.disableProgressDialog();

            // The outer check skips all result handling once the login has been cancelled, and the
            // else branch cancels the handle and interrupts the domain thread.
            if (logingFlag) {//if cancel loging, it will be skip.
                // A login counts as failed when there is no session, the sid is empty, or the
                // handle reports a non-zero error code.
                if (null == mSession || mSession.getSid().equals("") || logingFlag == false ||
                        loginHangle.getErrorCode() != 0) {//login fail
                    DebugLog.log("Login failed");
                    DebugLog.log("loginHangle.getErrorCode(): " + loginHangle.getErrorCode());
                    // Error code 1 shows the no-network text, 3 the wrong-credentials text and 11
                    // the minimum-firmware text with "3.6.1"; 2, 13 and any other code show the
                    // generic connection-failed text.
                    switch (loginHangle.getErrorCode())
                    {
                        case 2:
                            showMessageAlarm(mSession.getServerName(), getResources().getString(R.string.str_connection_failed), view);
                            break;
                        case 3:
                            showMessageAlarm(mSession.getServerName(), getResources().getString(R.string.wrongUsernameorPassword),view);
                            break;
                        case 1:
                            showMessageAlarm(mSession.getServerName(), getResources().getString(R.string.noNetwork),view);
                            break;
                        default:
                            showMessageAlarm(mSession.getServerName(), getResources().getString(R.string.str_connection_failed), view);
                            break;
                        case 11:
                        {
                            DebugLog.log("FW version error");
                            showMessageAlarm(mSession.getServerName(), getResources().getString(R.string.str_only_support_nas_firmware_version_and_above, "3.6.1"), view);
                        }
                            break;
                        case 13:
                            showMessageAlarm(mSession.getServerName(), getResources().getString(R.string.str_connection_failed), view);
                            break;
                    }

                } else {
                    DebugLog.log("sid: " + mSession.getSid());

                    if( mCurrentServer != null && serverID != null && logingFlag ) {
                        // The domain-list update runs in the background and is not waited on; the
                        // activity finishes right after starting it.
                        updateDomainListThread = new Thread(new Runnable() {

                            String threadServerID = serverID;

                            @Override
                            public void run() {

                                // Reads serverID again when the thread runs, so it uses the
                                // field's value at that moment.
                                threadServerID = serverID;

                                Server server = controller.getServer(threadServerID);
                                String[] domains = ListController.getDomainList(mSession);
                                String errorMessage = "";

                                // The same-NAS check runs only when the session's server has not
                                // already passed it; otherwise errorMessage stays empty.
                                if (!mSession.getServer().isSameNasConfirmSuccess()) {
                                    errorMessage = CommonResource.checkIsSameNAS(ChoosePhotoAutoUploadServer.this, server, domains);
                                }

                                // An empty message saves the server list on yet another thread; a
                                // non-empty one asks the user to confirm through
                                // CommonResource.showConfirmDialog.
                                if (errorMessage.isEmpty()) {
                                    new Thread(new CommonResource.updateServerList(
                                            ChoosePhotoAutoUploadServer.this,
                                            server, mCurrentServer,
                                            mSession, serverID, domains)).start();
                                } else {
                                    // showConfirmDialog is called from this worker thread, not
                                    // from the UI thread.
                                    String title = ChoosePhotoAutoUploadServer.this.getResources().getString(R.string.warning);
                                    CommonResource.showConfirmDialog(
                                            ChoosePhotoAutoUploadServer.this,
                                            title, errorMessage,
                                            server, mCurrentServer,
                                            mSession, serverID,
                                            domains, 2);
                                }
                            }
                        });
                        updateDomainListThread.start();

                        // The outer condition already ensures mCurrentServer is non-null, so this
                        // branch always runs.
                        if(mCurrentServer != null) {
                            Intent intentChooseUploadPathModeActivity = new Intent();
                            intentChooseUploadPathModeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentChooseUploadPathModeActivity.setClass(ChoosePhotoAutoUploadServer.this, ChooseUploadPathModeActivity.class);
                            intentChooseUploadPathModeActivity.putExtra("server", mCurrentServer);
                            startActivity(intentChooseUploadPathModeActivity);

                            finish();
                        }
                    }
                }
            } else {//stop loging.
                // Reached only when logingFlag is false, which the cancel listener or result 52
                // sets.
                if (loginHangle != null)
                    loginHangle.cancel();
                if (updateDomainListThread != null)
                    updateDomainListThread.interrupt();
            }
            // Clears the flag after every message, so each login attempt is acted upon at most
            // once.
            logingFlag = false;
        }
    };

    /**
     * Shows or dismisses the loading dialog in response to the list task; messages are handled
     * only when running on the main looper.
     */
    private Handler progressDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                switch (msg.what) {
                    case PROGRESS_DIALOG_SHOW:
                        // A dialog that is already showing is reused, so repeated list loads do
                        // not stack dialogs.
                        if(progressDialog != null && progressDialog.isShowing()){
                            break;
                        }
                        CharSequence message = getString(R.string.loading);

        /* Create a progress dialog box and display a spinning circle */
                        progressDialog = new ProgressDialog(ChoosePhotoAutoUploadServer.this);
                        if (progressDialog != null) {
                            progressDialog.setMessage(message);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }
                        break;
                    case PROGRESS_DIALOG_DISMISS:
                        // Skips the dismiss while the activity is finishing.
                        if ((null != progressDialog) && progressDialog.isShowing() && !isFinishing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            }
        }
    };

}
