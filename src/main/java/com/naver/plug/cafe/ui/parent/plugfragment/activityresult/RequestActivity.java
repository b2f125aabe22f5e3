package com.naver.plug.cafe.ui.parent.plugfragment.activityresult;

import android.app.Activity;
import android.os.Bundle;

import com.naver.plug.cafe.ui.parent.plugfragment.activityresult.event.PermissionResultEvent;
import com.naver.plug.cafe.util.event.BusHelper;

/**
 * Asks for permissions for a context that is no activity: the action and the extra bundle
 * "REQ_PERMISSON" hold the permissions ("BUNDLE_REQ_PERMISSION") and the request code
 * ("BUNDLE_REQ_CODE"). The answer goes out as a PermissionResultEvent.
 */
public class RequestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("REQ_PERMISSON");
        if (!"REQ_PERMISSON".equals(getIntent().getAction()) || bundle == null) {
            finish();
            return;
        }
        requestPermissions(bundle.getStringArray("BUNDLE_REQ_PERMISSION"), bundle.getInt("BUNDLE_REQ_CODE"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BusHelper.post(new PermissionResultEvent(requestCode, permissions, grantResults));
        finish();
    }
}
