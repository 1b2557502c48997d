package com.lanmetro.base.ui.activity.debuglog.autotest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanmetro.common.library.database.QCL_ServerListDatabaseManager;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Developer auto-test: signs in to every saved server in turn, logs each outcome on the page and
 * in the debug log, and drops the session after each. The sign-in itself is the subclass's:
 * {@link #startLogin} blocks until it ends.
 */
public abstract class QBU_AutoTestLoginFragment extends Fragment {

    /** Signs in to {@code server}, blocking; true on success. */
    public abstract boolean startLogin(@Nullable QCL_Server server);

    public abstract boolean cancelLogin();

    public abstract boolean removeSession(@Nullable QCL_Server server);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    private Thread worker;
    private TextView logView;

    /** The servers to test: every saved one. */
    protected List<QCL_Server> getTestServers() {
        ArrayList<QCL_Server> list = new QCL_ServerListDatabaseManager(requireContext()).getServerList();
        return list != null ? list : new ArrayList<>();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        Button start = new Button(inflater.getContext());
        start.setText(android.R.string.ok);
        start.setOnClickListener(v -> runTests());
        Button cancel = new Button(inflater.getContext());
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancelTests());
        root.addView(start);
        root.addView(cancel);
        logView = new TextView(inflater.getContext());
        ScrollView scroll = new ScrollView(inflater.getContext());
        scroll.addView(logView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onDestroyView() {
        cancelTests();
        logView = null;
        super.onDestroyView();
    }

    /** Runs the sign-ins on a worker thread; a second call while one runs does nothing. */
    public void runTests() {
        if (worker != null && worker.isAlive()) return;
        cancelled = false;
        final List<QCL_Server> servers = getTestServers();
        worker = new Thread(() -> {
            int passed = 0;
            for (QCL_Server server : servers) {
                if (cancelled) break;
                boolean ok = startLogin(server);
                if (ok) passed++;
                log(server.getName() + ": " + (ok ? "PASS" : "FAIL"));
                removeSession(server);
            }
            log((cancelled ? "cancelled, " : "done, ") + passed + "/" + servers.size() + " passed");
        }, "QBU_AutoTestLogin");
        worker.start();
    }

    public void cancelTests() {
        cancelled = true;
        cancelLogin();
    }

    private void log(String line) {
        DebugLog.log("QBU_AutoTestLoginFragment " + line);
        mainHandler.post(() -> {
            if (logView != null) logView.append(line + "\n");
        });
    }
}
