/*
 * Presents the same two-tab login, with common and code login fragments in a ViewPager linked to a
 * TabLayout, as a dialog-styled screen that has a close icon instead of a header. finish is
 * overridden, so every exit, whether by the close icon, the back key or any other caller, plays
 * the dialog exit animation.
 */
package com.rm.bus100.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.rm.bus100.adapter.FragmentAdapter;
import com.rm.bus100.fragment.DConmonLoginFragment;
import com.rm.bus100.fragment.DDynamicLoginFragment;
import com.jalmevik.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginDActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageView closeIv;
    // ViewPager的适配器
    FragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
    }

    @Override
    protected void initView() {
        closeIv = (ImageView) findViewById(R.id.iv_dialog_guanbi);
        // The click listener is attached here rather than in initEvent, which is empty, so
        // initView alone makes the close icon active.
        closeIv.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_head);

    }

    @Override
    protected void initViewData() {

        // 初始化碎片
        DConmonLoginFragment commonFragment = DConmonLoginFragment.newInstance();
        DDynamicLoginFragment dynamicFragment = DDynamicLoginFragment.newInstance();
        // The index pairing with listTitle sets the tab order: 0 is common login and 1 is code
        // login.
        fragments.add(commonFragment);
        fragments.add(dynamicFragment);
        //设置第一个和第二个的标题
        List<String> listTitle = new ArrayList<>();
        listTitle.add("普通登录");
        listTitle.add("验证码登录");

        // 设置适配器
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(),fragments,listTitle);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);


    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

        if(closeIv == view){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_d);
        initView();
        initData();
        initViewData();
        initEvent();
        setActivityName("登录页面");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginDActivity.class);
        context.startActivity(intent);
    }


    //设置退出事件
    //捕捉返回键事件
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        int i = keyCode;
        if ( i == KeyEvent.KEYCODE_BACK )
        {
            finish();
            // No animation call is needed here because the overridden finish applies it, and
            // returning false skips super for the back key.
            return  false;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the transition applies to this exit, and every finish path
        // shares it.
        overridePendingTransition(R.anim.activity_dialog_exit, R.anim.activity_dialog_close);
    }
}
