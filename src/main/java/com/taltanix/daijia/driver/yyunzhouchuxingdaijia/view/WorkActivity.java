/*
 * Driver work screen that starts the push service when it is created and shows network, notice and
 * work-car status in three text views. Each on* method only swaps the text of one view and is
 * called from outside, for example by ActivityStack for work-car changes. They depend on onCreate
 * having looked up the views first, because before that the fields are null.
 */
package com.taltanix.daijia.driver.yyunzhouchuxingdaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.taltanix.daijia.driver.yyunzhouchuxingdaijia.R;

import push.PushService;

/**
 * 司机工作页
 */
public class WorkActivity extends BaseActivity {
    private TextView netView;
    private TextView noticeView;
    private TextView workCarView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        netView = findViewById(R.id.tv_net);
        noticeView = findViewById(R.id.tv_notice);
        workCarView = findViewById(R.id.tv_work_car);
        startService(new Intent(this, PushService.class));
    }

    public void onNetDisconnected() {
        netView.setText(R.string.net_lost);
    }

    public void onNetConnected() {
        netView.setText(R.string.net_connected);
    }

    public void onNewNotice() {
        noticeView.setText(R.string.new_notice);
    }

    public void onLoseWorkCar() {
        workCarView.setText(R.string.work_car_lost);
    }

    public void onGetWorkCar() {
        workCarView.setText(R.string.work_car_got);
    }
}
