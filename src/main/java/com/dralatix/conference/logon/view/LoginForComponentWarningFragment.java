/*
 * Shows a prompt that a component needs login, with one button that passes the component and this
 * fragment's arguments to the host activity. initData resolves the component from the component_id
 * argument, and bindContents builds the localized message from its title. The host must implement
 * LoginPromptFragmentListener, which onAttach checks.
 */
package com.dralatix.conference.logon.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public class LoginForComponentWarningFragment extends QMFragment {
    
    private QMComponent           mComponentToLogin;
    private LoginPromptFragmentListener mLoginPromptFragListener;
    private TextView        mInstructionTV;
    private Button          mLoginButton;
    
    /**
     * Stores only the component id and app id; initData looks the component up again in the
     * event's component map.
     */
    public static LoginForComponentWarningFragment newInstance(QMComponent comp) {
        LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
        Bundle bundle = new Bundle();
        bundle.putString("component_id", comp.getComponentId());
        bundle.putString("snapEventAppId", comp.getQMQuickEvent().getAppId());
        frag.setArguments(bundle);
        return frag;
    }
    
    /**
     * Arguments are set only for a non-null bundle.
     */
    public static LoginForComponentWarningFragment newInstance(Bundle bundle) {
        LoginForComponentWarningFragment frag = new LoginForComponentWarningFragment();
        if(bundle != null) {
            frag.setArguments(bundle);
        }
        return frag;
    }
    
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host that fails the cast gets an IllegalArgumentException naming the activity and
            // the required interface.
            mLoginPromptFragListener = (LoginPromptFragmentListener)activity;
        }
        catch(Exception e) {
            throw new IllegalArgumentException(ActivityUtility.getObjectTag(activity) + " must implement " + LoginPromptFragmentListener.class.getSimpleName());
        }
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        
        if(getArguments().containsKey("component_id")) {
            String componentId = getArguments().getString("component_id");
            // If no component is found, mComponentToLogin stays null and the prompt text stays
            // empty.
            mComponentToLogin = qmQuickEvent.getQMComponentsById().get(componentId);
        }
    }
    
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        
        // Views are found before styling and binding because both steps use them.
        setupFragment(mView);
        styleViews();
        bindContents();
    }
    
    
    
    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        mInstructionTV      = (TextView) view.findViewById(R.id.loginPromptInstructionTV);
        mLoginButton        = (Button) view.findViewById(R.id.loginPromptButton);
    }
    
    @Override
    protected void bindContents() {
        super.bindContents();
        
        mLoginButton.setOnClickListener(getLoginRequestOnClickListener());
        
        mLoginButton.setText(localer.getString(L.BUTTON_LOGIN));
        String message = "";
        if(mComponentToLogin != null) {
            message = localer.getString(L.ALERT_LOGIN_REQUIRED_MESSAGE, mComponentToLogin.getTitle());
            // A message that does not already end in "?" gets one appended, so "Login required for
            // Agenda" shows as "Login required for Agenda?".
            if(!message.endsWith("?")) {
                message += "?";
            }
        }
        
        TextUtility.setText(mInstructionTV, message);
        
    }
    
    private View.OnClickListener getLoginRequestOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes mComponentToLogin as it is, which is null when the lookup found nothing.
                mLoginPromptFragListener.requestLoginForComponent(mComponentToLogin, getArguments());
            }
        };
    }
    
    @Override
    protected void styleViews() {
        TextUtility.setTextStylePrimary(mInstructionTV, styleSheet);
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.login_component_warning;
    }
    
    /**
     * Implemented by the host activity, which performs the login the button asks for.
     */
    public interface LoginPromptFragmentListener {
        public void requestLoginForComponent(QMComponent comp, Bundle bundle);
    }
}
