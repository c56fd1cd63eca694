/*
 * Screen for changing the name: it binds an image, a back button and a toolbar, and has no request
 * logic of its own. Incoming network messages go first to EditBaseActivity's handler. If that
 * handler declines a message, it is passed through extractResponse and still reported as handled.
 * Views are bound before super.onCreate so the toolbar title can be set.
 */
package com.pelletix.digitalhub.view;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.pelletix.digitalhub.R;

public class ChangeNameActivity extends EditBaseActivity {

    @BindView(R.id.update_name_image)
    ImageView imageView;

    @BindView(R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public boolean onMessageReceived(Message msg) {
        // A true result means the base class consumed the message.
        if(super.onMessageReceived(msg)){
            return true;
        }
        // The extracted response is discarded, so unmatched messages are swallowed here.
        extractResponse(msg);
        return true;
    }

    @OnClick(R.id.iv_back)
    public void onClick(){finish();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set and bound before toolbar is used; otherwise the bound field would
        // still be null.
        setContentView(R.layout.activity_change_name);

        ButterKnife.bind(this);
        toolbar.setTitle(R.string.title_activity_change_name);
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)     //状态栏颜色
                .statusBarDarkFont(true)                    //状态栏字体和图标是深色
                .init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

}
