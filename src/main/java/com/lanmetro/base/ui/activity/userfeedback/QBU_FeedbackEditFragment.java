/*
 * Builds a feedback form in code (a hint, a five-line text box and a Send button) and, on Send,
 * hands the text to a mail app through an ACTION_SENDTO intent. The body is the user's text
 * followed, when the host activity implements QBU_INASDetailInfo, by one line of NAS details.
 */
package com.lanmetro.base.ui.activity.userfeedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;

/**
 * The feedback page of the tablet screens: the user writes what happened and sends it by mail,
 * with the NAS details of the host ({@link QBU_INASDetailInfo}) when it has them.
 */
public class QBU_FeedbackEditFragment extends QBU_BaseFragment {
    private EditText input;

    @Override
    protected int getIdFragmentContentLayout() {
        // Returns 0 because no layout resource is used; onCreateView builds every view itself.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        // This is 16 dp in pixels: at density 2.0 it is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // The form is filled in before the root is returned, so input is set by the time the Send
        // button can be pressed.
        init(root);
        return root;
    }

    @Override
    protected boolean init(ViewGroup rootView) {
        TextView hint = new TextView(rootView.getContext());
        hint.setText(R.string.you_can_provide_more_detail_below);
        rootView.addView(hint);
        input = new EditText(rootView.getContext());
        input.setHint(R.string.please_do_not_include_any_personal_information);
        input.setMinLines(5);
        rootView.addView(input);
        Button send = new Button(rootView.getContext());
        send.setText(R.string.send);
        send.setOnClickListener(v -> sendFeedback());
        rootView.addView(send);
        return true;
    }

    @Override
    public String getActionBarTitleString() {
        return getString(R.string.qbu_help_and_feedback);
    }

    /** The mail body: the user's text, then the NAS details when the host has them. */
    String buildBody() {
        // If input is null because init has not run, the body starts empty instead of failing.
        StringBuilder body = new StringBuilder(input != null ? input.getText().toString() : "");
        if (getActivity() instanceof QBU_INASDetailInfo) {
            QBU_INASDetailInfo info = (QBU_INASDetailInfo) getActivity();
            // With text "Door stuck", display "Office", model "M1" and firmware "1.2", the body
            // becomes "Door stuck", a blank line, then "Office (M1) 1.2".
            body.append("\n\n").append(info.getNASDisplay()).append(" (").append(info.getNASModel()).append(") ")
                    .append(info.getFirmwareVersion());
        }
        return body.toString();
    }

    private void sendFeedback() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.qbu_help_and_feedback));
        mail.putExtra(Intent.EXTRA_TEXT, buildBody());
        // The mailto: data limits the handlers to mail apps; when none is found resolveActivity
        // returns null and the tap does nothing.
        if (mail.resolveActivity(requireContext().getPackageManager()) != null) startActivity(mail);
    }
}
