// Stand-in for the MoMo payment SDK's AppMoMoLib (the MoMo service is not served here): keeps the
// request settings and, like the SDK, starts the wallet with startActivityForResult(REQUEST_CODE_MOMO);
// the wallet here is MoMoActivity, which always answers unpaid.
package vn.momo.momo_partner;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class AppMoMoLib {

    public enum ENVIRONMENT { DEBUG, DEVELOPMENT, PRODUCTION }

    public enum ACTION { PAYMENT }

    public enum ACTION_TYPE { GET_TOKEN }

    public static final int REQUEST_CODE_MOMO = 1000;

    private static AppMoMoLib instance;

    private ENVIRONMENT environment = ENVIRONMENT.DEBUG;
    private ACTION action = ACTION.PAYMENT;
    private ACTION_TYPE actionType = ACTION_TYPE.GET_TOKEN;
    private String token = "";

    public static synchronized AppMoMoLib getInstance() {
        if (instance == null) instance = new AppMoMoLib();
        return instance;
    }

    public void setEnvironment(ENVIRONMENT environment) { this.environment = environment; }
    public void setAction(ACTION action) { this.action = action; }
    public void setActionType(ACTION_TYPE actionType) { this.actionType = actionType; }
    public void setToken(String token) { this.token = token; }

    /** Sends the request's values (as strings) and settings to the wallet; its answer reaches activity.onActivityResult. */
    public void requestMoMoCallBack(Activity activity, Map<String, Object> values) {
        Intent intent = new Intent(activity, MoMoActivity.class);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            intent.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
        }
        intent.putExtra("environment", environment.name());
        intent.putExtra("action", action.name());
        intent.putExtra("actionType", actionType.name());
        intent.putExtra("partnerToken", token);
        activity.startActivityForResult(intent, REQUEST_CODE_MOMO);
    }
}
