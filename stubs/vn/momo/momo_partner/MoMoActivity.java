// Stand-in for the MoMo wallet app that the MoMo SDK opens (no wallet exists here): it shows nothing
// and at once answers every payment request unpaid, as the SDK reports a failure: RESULT_OK with
// status 1, an empty "data" (no token) and a "message".
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MoMoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("status", 1);
        answer.putExtra("data", "");
        answer.putExtra("message", "Không có ví MoMo: chưa thanh toán " + getIntent().getStringExtra("amount") + "đ");
        setResult(RESULT_OK, answer);
        finish();
    }
}
